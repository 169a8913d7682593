package com.fensalix.web.design.engine.mozilla.format;

/**
 * Interface for a class that can execute Runnable's on a particular thread
 */
public interface ThreadDispatcher {
    /**
     * Runs the given runnable on the dispatcher's thread
     */
    public void execute(Runnable runnable);
    /**
     * @return returns the thread that this interface can execute Runnable's  on.
     */
    public Thread getThread();
}
