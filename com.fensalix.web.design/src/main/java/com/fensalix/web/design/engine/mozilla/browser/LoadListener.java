package com.fensalix.web.design.engine.mozilla.browser;

import java.util.EventObject;

/**
 * Told when the browser has finished loading a document.
 */
public interface LoadListener {
    public void loadCompleted(EventObject event);
}
