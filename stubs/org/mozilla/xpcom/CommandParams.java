/* Stand-in for the Gecko engine: command parameters; a value never set is an error, as in the engine. */
package org.mozilla.xpcom;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.interfaces.*;

class CommandParams implements nsICommandParams {
    private final Map<String, Object> values = new HashMap<>();

    public nsISupports queryInterface(String iid) {
        return this;
    }

    public void setCStringValue(String name, String value) {
        values.put(name, value);
    }

    public String getCStringValue(String name) {
        return (String) get(name);
    }

    public boolean getBooleanValue(String name) {
        return (Boolean) get(name);
    }

    private Object get(String name) {
        if (!values.containsKey(name)) throw new XPCOMException("not set: " + name);
        return values.get(name);
    }
}
