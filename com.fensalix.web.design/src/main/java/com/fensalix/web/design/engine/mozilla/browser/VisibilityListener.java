/*
 * Callback pair through which a browser reports being shown or hidden, each with a
 * VisibilityEvent.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.eclipse.swt.internal.SWTEventListener;

public abstract interface VisibilityListener extends SWTEventListener
{
  public abstract void show(VisibilityEvent event);

  public abstract void hide(VisibilityEvent event);
}
