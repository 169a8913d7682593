/*
 * Answers interface queries for itself through the Mozilla runtime's generic queryInterface
 * helper, implementing only nsISupports.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

/**
 * The component that ComponentFactory creates.
 */
class BrowserComponent implements nsISupports {
    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }
}
