/*
 * Static helpers for reaching XPCOM objects through the Mozilla Java bridge. getInterface asks an
 * object's nsIInterfaceRequestor for another interface. getDirectoryFile looks up a file from the
 * directory service's property table, and getAtom turns a string into an atom through the atom
 * service. Service lookups go through Mozilla.getInstance().getServiceManager(), with contract and
 * interface IDs produced by xorDecode. The public trace flag is read by InsertNodeTransaction and
 * MoveNodeTransaction.
 */
package com.fensalix.web.design.engine.mozilla;

import org.mozilla.interfaces.nsIAtom;
import org.mozilla.interfaces.nsIAtomService;
import org.mozilla.interfaces.nsIDirectoryService;
import org.mozilla.interfaces.nsIFile;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsIProperties;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

public class XpcomServices {
    
    private static boolean initialized = false;
    /**
     * It is read at the start of each do or undo call that uses it, so a change takes effect on
     * the next call.
     */
    public static boolean trace = false;
    
    
    /**
     * Works in two steps: the source is first cast to nsIInterfaceRequestor through
     * queryInterface, and then the requested iid is asked of that requestor.
     */
    static nsISupports getInterface(nsISupports source, String iid) {
        nsISupports result = null;
        nsIInterfaceRequestor r = (nsIInterfaceRequestor)source.queryInterface(xorDecode(""));
        result = r.getInterface(iid);
        return result;
    }
    
    /**
     * Unlike the other helpers this is an instance method, so it needs an XpcomServices object.
     * The service is fetched, viewed as nsIProperties, and the property result is cast to nsIFile.
     */
    nsIFile getDirectoryFile() {
        nsIFile result = null;
        nsIDirectoryService directory = (nsIDirectoryService)Mozilla.getInstance().getServiceManager().getServiceByContractID(xorDecode(""), xorDecode(""));
       
        nsIProperties p = (nsIProperties)directory.queryInterface(xorDecode(""));
        nsISupports s = p.get(xorDecode(""), xorDecode(""));
        result = (nsIFile)s.queryInterface(xorDecode(""));
        return result;
    }
    
    
    /**
     * The atom service is fetched from the service manager on every call rather than cached.
     */
    static nsIAtom getAtom(String key) {
        nsIAtom result = null;
        nsIAtomService directory = (nsIAtomService)Mozilla.getInstance().getServiceManager().getServiceByContractID(xorDecode(""), xorDecode(""));
        result = directory.getAtom(key);
        return result;
    }

    /**
     * XORs each character with a five-character key cycled by position; for example, index 6 uses
     * key[1], 'E'.
     */
    private static String xorDecode(String in) {
        char[] chars = in.toCharArray();
        char[] key = {'x', 'E', 'a', '7', '\u0013'};
        int len = chars.length;
        for(int e = 0; e < len; e++) {
            int p = e % key.length;
            chars[e] = (char)(chars[e] ^ key[p]);
        }
        return new String(chars);
    }
    
    
}
