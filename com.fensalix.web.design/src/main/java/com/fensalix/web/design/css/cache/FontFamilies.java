/*
 * Classifies font names as default or generic and maps a name to a list of font names, comparing
 * the input with literals that decode rebuilds on every call. getFontList walks an if-else chain,
 * returns a new list for the first name that matches, builds one entry by joining three nested
 * lookups, and returns null when nothing matches. After each lookup it raises the shared
 * CssContext.guard if MozillaEditorPanel.layoutCount is nonzero, and CssValueListImpl.getCssText
 * reads that counter.
 */
package com.fensalix.web.design.css.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class FontFamilies
{

    static final String FONT_NAME_1 = "";
    static final String FONT_NAME_2 = "";
    static final String FONT_NAME_3 = "";
    static final String FONT_NAME_4 = "";
    static final String FONT_NAME_5 = "";
    static final String FONT_NAME_6 = "";
    static final String FONT_NAME_7 = "";
    static final String FONT_NAME_8 = "";
    static final String FONT_NAME_9 = "";
    static final String FONT_NAME_10 = "";
    static final String FONT_NAME_11 = "";
    static final String FONT_NAME_12 = "";
    static final String FONT_NAME_13 = "";
    static final String FONT_NAME_14 = "";
    static final String FONT_NAME_15 = "";
    static final String FONT_NAME_16 = "";
    static final String FONT_NAME_17 = "";
    static final String FONT_NAME_18 = "";
    static final String FONT_NAME_19 = "";
    static final String FONT_NAME_20 = "";
    static final String FONT_NAME_21 = "";
    static final String FONT_NAME_22 = "";
    static final String FONT_NAME_23 = "";
    static final String FONT_NAME_24 = "";
    static final String FONT_NAME_25 = "";
    static final String FONT_NAME_26 = "";
    static final String FONT_NAME_27 = "";
    static final String FONT_NAME_28 = "";
    static final String FONT_NAME_29 = "";
    static final String FONT_NAME_30 = "";
    static final String FONT_NAME_31 = "";
    static final String FONT_NAME_32 = "";
    static final String FONT_NAME_33 = "";
    static final String TOP = "top";
    static final String FONT_NAME_34 = "";
    static final String FONT_NAME_35 = "";
    static final String FONT_NAME_36 = "";
    static final String FONT_NAME_37 = "";
    static final String FONT_NAME_38 = "";
    static final String FONT_NAME_39 = "";
    static final String FONT_NAME_40 = "";
    static final String FONT_NAME_41 = "";
    static final String FONT_NAME_42 = "";
    static final String FONT_NAME_43 = "";
    static final String FONT_NAME_44 = "";
    static final String FONT_NAME_45 = "";
    static final String FONT_NAME_46 = "";
    static final String FONT_NAME_47 = "";
    static final String FONT_NAME_48 = "";
    static final String FONT_NAME_49 = "";
    static final String FONT_NAME_50 = "";
    static final String FONT_NAME_51 = "";
    static final String FONT_NAME_52 = "";
    static final String FONT_NAME_53 = "";
    static final String FONT_NAME_54 = "";
    static final String FONT_NAME_55 = "";
    static final String FONT_NAME_56 = "";
    static final String FONT_NAME_57 = "";
    static final String FONT_NAME_58 = "";
    static final String FONT_NAME_59 = "";
    static final String FONT_NAME_60 = "";
    static final String FONT_NAME_61 = "";
    static final String FONT_NAME_62 = "";
    static final String FONT_NAME_63 = "";
    static final String FONT_NAME_64 = "";
    static final String FONT_NAME_65 = "";
    static final String FONT_NAME_66 = "";
    static final String FONT_NAME_67 = "";
    static final String FONT_NAME_68 = "";
    static final String FONT_NAME_69 = "";
    static final String FONT_NAME_70 = "";
    static final String FONT_NAME_71 = "";
    static final String FONT_NAME_72 = "";
    static final String FONT_NAME_73 = "";
    static final String FONT_NAME_74 = "";
    static final String FONT_NAME_75 = "";
    static final String FONT_NAME_76 = "";
    static final String FONT_NAME_77 = "";
    static final String FONT_NAME_78 = "";
    static final String FONT_NAME_79 = "";

    public FontFamilies()
    {
    }

    /**
     * Accepts two names; null or any other string gives false, since String.equals returns false
     * for null.
     */
    public static boolean isDefaultFontName(String name)
    {
        return decode("").equals(name) || decode("").equals(name);
    }

    /**
     * Compares against eight names in order and stops at the first match; null gives false.
     */
    public static boolean isGenericFontName(String name)
    {
        return decode("").equals(name) || decode("").equals(name) || decode("").equals(name) || decode("").equals(name) || decode("").equals(name) || decode("").equals(name) || decode("").equals(name) || decode("").equals(name);
    }

    public static List getFontList(String name)
    {
    	    // The shared counter is copied before any lookup, so the value written back at the end
    	    // is this copy plus one, not the counter's value at that moment.
    	    int guard = CssContext.guard;
        Object list = null;
        // Names are tested in order and the first match wins; each match builds a new list, so no
        // two calls return the same list object.
        if(decode("").equals(name))
        {
            // Arrays.asList gives a fixed-size list backed by the new array: set works, but add or
            // remove throws UnsupportedOperationException, so callers must copy the list before
            // growing it.
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            // An ArrayList is used because addAll has to grow it. The result is the three entries
            // below followed by the three nested lists in call order; with nested lists of 4, 4
            // and 3 entries the size is 3 + 11 = 14. Each nested name must match a branch other
            // than this one, because an unmatched name returns null, which addAll rejects with
            // NullPointerException.
            list = new ArrayList();
            ((List) (list)).addAll(Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode("")
            }))));
            ((List) (list)).addAll(getFontList(decode("")));
            ((List) (list)).addAll(getFontList(decode("")));
            ((List) (list)).addAll(getFontList(decode("")));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode("")
            })));
        } else
        if(decode("").equals(name))
        {
            // This is the last name in the chain; input that matches none of the names leaves list
            // null, and that null is returned.
            list = Arrays.asList(((Object []) (new String[] {
                decode(""), decode(""), decode(""), decode(""), decode("")
            })));
        }
        // The cast changes only the static type; list1 is the same object, or null.
        List list1 = ((List) (list));
        // Runs after every lookup, nested ones included, whether or not a name matched. With
        // layoutCount nonzero and the counter at 0, a plain lookup leaves it at 1. In the joining
        // branch the three nested calls raise it to 1, 2 and 3, then the outer call writes its own
        // earlier copy plus one, leaving 1.
        if(MozillaEditorPanel.layoutCount != 0)
        {
            guard++;
            CssContext.guard = guard;
        }
        return list1;
    }
    
    // Undoes the XOR masking of string literals with a five-character key.
    private static String decode(String s) {
	    char ac[] = s.toCharArray();
		int i = ac.length;
		// Position j is XORed with the key for j % 5, so position 6 uses key 100, as position 1
		// does; XOR undoes itself, so a second pass restores the input.
		for (int j = 0; j < i; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 73;
				break;
			}
			ac[j] ^= key;
		}

		return new String(ac);
	}

}
