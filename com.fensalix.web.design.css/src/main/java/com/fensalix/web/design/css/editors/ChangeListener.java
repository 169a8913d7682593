/*
 * Callback that the combo editors here call with an event whose source is the editor itself.
 */
package com.fensalix.web.design.css.editors;

import java.util.EventListener;
import java.util.EventObject;

public interface ChangeListener extends EventListener {
    void changed(EventObject e);
}
