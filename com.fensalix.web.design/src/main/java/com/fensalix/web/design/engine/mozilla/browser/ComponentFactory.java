/*
 * XPCOM factory that resolves interface queries through the Mozilla runtime and returns a new
 * BrowserComponent from every createInstance call, ignoring both of its arguments.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.mozilla.interfaces.nsIFactory;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

class ComponentFactory
implements nsIFactory
{
  public ComponentFactory()
  {
  }

  public nsISupports queryInterface(String aUID)
  {
    return Mozilla.queryInterface(this, aUID);
  }

  public nsISupports createInstance(nsISupports iSupports, String iid) {
    return new BrowserComponent();
  }

  public void lockFactory(boolean lock)
  {
  }
}
