/*
 * Base SWT composite on GTK for an embedded Mozilla browser, with subclasses supplying activation,
 * deactivation and resizing. getHandle lazily puts a horizontal GTK box inside the composite's own
 * handle as the native parent for the embedded widget, and findBrowser walks from that widget back
 * up to the composite. handleFocus activates the browser and installs one listener that
 * deactivates it when focus goes to another widget or the shell is deactivated. onDipose removes
 * that listener if it is still registered.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.mozilla.interfaces.nsIWebBrowser;

public abstract class MozillaBrowserPlatform extends Composite {
    public nsIWebBrowser webBrowser;
    public long embedHandle;

    public MozillaBrowserPlatform(Composite parent, int style) {
        super(parent, style);
    }

    public static MozillaBrowserPlatform findBrowser(long handle) {
        // The embedded widget sits in the box that getHandle puts inside the browser's own handle
        long parentHandle = GTK.gtk_widget_get_parent(GTK.gtk_widget_get_parent(handle));
        return (MozillaBrowserPlatform) Display.getCurrent().findWidget(parentHandle);
    }

    /**
     * The box is made once and cached in embedHandle, so later calls return the same native
     * parent.
     */
    public long getHandle() {
        if (embedHandle == 0) {
            embedHandle = GTK.gtk_box_new(GTK.GTK_ORIENTATION_HORIZONTAL, 0);
            GTK3.gtk_container_add(handle, embedHandle);
            GTK.gtk_widget_show(embedHandle);
        }
        return embedHandle;
    }

    /**
     * True from handleFocus until the focus listener runs and deactivates the browser.
     */
    public boolean hasFocus;

    public abstract void activate();

    public abstract void deactivate();

    public void handleFocus() {
        // Guard keeps activate from running twice and a second listener from being registered.
        if (hasFocus) return;
        hasFocus = true;
        activate();
        setFocus();
        // One listener serves both the display-wide FocusIn filter and the shell Deactivate event,
        // ignores focus landing on this composite, and unregisters itself from both so it acts
        // once.
        listener = new Listener() {
            public void handleEvent(Event event) {
                if (event.widget == MozillaBrowserPlatform.this) return;
                deactivate();
                hasFocus = false;
                Display display = getDisplay();
                display.removeFilter(SWT.FocusIn, this);
                Shell aShell = getShell();
                aShell.removeListener(SWT.Deactivate, this);
                listener = null;
            }
        };
        getDisplay().addFilter(SWT.FocusIn, listener);
        getShell().addListener(SWT.Deactivate, listener);
    }

    public void onShow(Event event) {
        // Resizing is deferred until pending events are handled; the widget may be disposed by the
        // time the runnable runs.
        event.display.asyncExec(new Runnable() {
            public void run() {
                if (isDisposed()) return;
                onResize();
            }
        });
    }

    public abstract void onResize();

    public void setNativeSize(int width, int height) {
        // Expects getHandle to have created the box, since embedHandle is 0 until then.
        GTK.gtk_widget_set_size_request(embedHandle, width, height);
    }

    /**
     * Non-null only while the focus listener is registered.
     */
    public Listener listener;

    public void onDipose() {
        if (listener != null) {
            getDisplay().removeFilter(SWT.FocusIn, listener);
            getShell().removeListener(SWT.Deactivate, listener);
            listener = null;
        }
    }
}
