package com.fensalix.web.design.engine.mozilla.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Point;

/**
 * The browser window is shown or hidden; when shown, where and how large it is.
 */
public class VisibilityEvent extends TypedEvent {
    private static final long serialVersionUID = 1L;
    public Point location;
    public Point size;
    public int leftInset;
    public int topInset;
    public int rightInset;
    public int bottomInset;

    public VisibilityEvent(Object source) {
        super(source);
    }
}
