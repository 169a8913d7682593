/* Stand-in for the Gecko engine: an atom, a URI or a file, each known by its name, spec or path. */
package org.mozilla.xpcom;

import org.mozilla.interfaces.*;

class Named implements nsIAtom, nsIURI, nsIFile {
    final String name;

    Named(String name) {
        this.name = name;
    }

    public nsISupports queryInterface(String iid) {
        return this;
    }
}
