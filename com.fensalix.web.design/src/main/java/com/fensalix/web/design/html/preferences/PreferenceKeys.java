/*
 * Static access to boolean settings in the WebDesignerPlugin preference store, plus the key
 * constants and a counter read by HTMLPreferencePage. Every getter queries the store afresh on
 * each call, so values saved by the preference page are seen on the next call.
 */
package com.fensalix.web.design.html.preferences;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;

public class PreferenceKeys {
    public static final String showTitlesKey = ""; //$NON-NLS-1$
    public static final String showLinksKey = ""; //$NON-NLS-1$
    public static final String showImagesKey = ""; //$NON-NLS-1$
    public static final String showTablesKey = ""; //$NON-NLS-1$
    public static final String showScriptsKey = ""; //$NON-NLS-1$
    public static final String showFramesKey = ""; //$NON-NLS-1$
    
    /**
     * Like the other getters, returns false for a key with neither a stored value nor a default,
     * as IPreferenceStore.getBoolean does.
     */
    public static boolean isShowTitles() {
        return WebDesignerPlugin.getInstance().getPreferenceStore().getBoolean(decodeString("")); //$NON-NLS-1$
    }
    
    public static boolean isShowLinks() {
        return WebDesignerPlugin.getInstance().getPreferenceStore().getBoolean(decodeString("")); //$NON-NLS-1$
    }
    
    public static boolean isShowImages() {
        return WebDesignerPlugin.getInstance().getPreferenceStore().getBoolean(decodeString("")); //$NON-NLS-1$
    }
    
    public static boolean isShowTables() {
        return WebDesignerPlugin.getInstance().getPreferenceStore().getBoolean(decodeString("")); //$NON-NLS-1$
    }
    
    public static boolean isShowScripts() {
        return WebDesignerPlugin.getInstance().getPreferenceStore().getBoolean(decodeString("")); //$NON-NLS-1$
    }

    /** The page's "frames" choice: the one it stores that no other getter reads. */
    public static boolean useFileUrls() {
        // Reads the showFramesKey constant directly, where the other getters pass their key
        // through decodeString.
        return WebDesignerPlugin.getInstance().getPreferenceStore().getBoolean(showFramesKey);
    }

	/**
	 * HTMLPreferencePage.createContents increments MozillaEditorPanel.layoutCount whenever this is
	 * nonzero.
	 */
	public static int hookCount;

/**
 * XORs by index modulo 5 with five key characters; the length is unchanged.
 */
private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= 'f';break;
    case 1:array[i] ^= '\u001b';break;
    case 2:array[i] ^= 'p';break;
    case 3:array[i] ^= '\u0011';break;
    default:array[i] ^= 'f';break;
    }
  }
  return new String(array);
}
}
