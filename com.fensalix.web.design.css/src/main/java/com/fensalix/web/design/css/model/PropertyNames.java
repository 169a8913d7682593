/*
 * Static helpers that classify and expand CSS property names by comparing them with strings
 * produced by xorDecode. isEdgeProperty and isBorderProperty test membership in fixed sets of two
 * and eight names. expandShorthand maps a shorthand name to the list of longhand names it covers,
 * and its one composite branch recurses into other shorthands. expandShorthand also reads the
 * shared ParserContext.counter and may advance it, depending on CSSStyleEditorPanel.unusedCounter.
 */
package com.fensalix.web.design.css.model;

import com.fensalix.web.design.css.CSSStyleEditorPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Well-known property names.
 * 
 */
public class PropertyNames {

    static final String TOKEN_01 = "";
    static final String TOKEN_02 = "";
    static final String TOKEN_03 = "";
    static final String TOKEN_04 = "";
    static final String TOKEN_05 = "";
    static final String TOKEN_06 = "";
    static final String TOKEN_07 = "";
    static final String TOKEN_08 = "";
    static final String TOKEN_09 = "";
    static final String TOKEN_10 = "";
    static final String TOKEN_11 = "";
    static final String TOKEN_12 = "";
    static final String TOKEN_13 = "";
    static final String TOKEN_14 = "";
    static final String TOKEN_15 = "";
    static final String TOKEN_16 = "";
    static final String TOKEN_17 = "";
    static final String TOKEN_18 = "";
    static final String TOKEN_19 = "";
    static final String TOKEN_20 = "";
    static final String TOKEN_21 = "";
    static final String TOKEN_22 = "";
    static final String TOKEN_23 = "";
    static final String TOKEN_24 = "";
    static final String TOKEN_25 = "";
    static final String TOKEN_26 = "";
    static final String TOKEN_27 = "";
    static final String TOKEN_28 = "";
    static final String TOKEN_29 = "";
    static final String TOKEN_30 = "";
    static final String TOKEN_31 = "";
    static final String TOKEN_32 = "";
    static final String TOKEN_33 = "";
    static final String TOKEN_34 = "top";
    static final String TOKEN_35 = "";
    static final String TOKEN_36 = "";
    static final String TOKEN_37 = "";
    static final String TOKEN_38 = "";
    static final String TOKEN_39 = "";
    static final String TOKEN_40 = "";
    static final String TOKEN_41 = "";
    static final String TOKEN_42 = "";
    static final String TOKEN_43 = "";
    static final String TOKEN_44 = "";
    static final String TOKEN_45 = "";
    static final String TOKEN_46 = "";
    static final String TOKEN_47 = "";
    static final String TOKEN_48 = "";
    static final String TOKEN_49 = "";
    static final String TOKEN_50 = "";
    static final String TOKEN_51 = "";
    static final String TOKEN_52 = "";
    static final String TOKEN_53 = "";
    static final String TOKEN_54 = "";
    static final String TOKEN_55 = "";
    static final String TOKEN_56 = "";
    static final String TOKEN_57 = "";
    static final String TOKEN_58 = "";
    static final String TOKEN_59 = "";
    static final String TOKEN_60 = "";
    static final String TOKEN_61 = "";
    static final String TOKEN_62 = "";
    static final String TOKEN_63 = "";
    static final String TOKEN_64 = "";
    static final String TOKEN_65 = "";
    static final String TOKEN_66 = "";
    static final String TOKEN_67 = "";
    static final String TOKEN_68 = "";
    static final String TOKEN_69 = "";
    static final String TOKEN_70 = "";
    static final String TOKEN_71 = "";
    static final String TOKEN_72 = "";
    static final String TOKEN_73 = "";
    static final String TOKEN_74 = "";
    static final String TOKEN_75 = "";
    static final String TOKEN_76 = "";
    static final String TOKEN_77 = "";
    static final String TOKEN_78 = "";
    static final String TOKEN_79 = "";
    static final String TOKEN_80 = "";

    /**
     * Calling equals on a freshly built string means a null name gives false instead of throwing.
     */
    public static boolean isEdgeProperty(String name) {
        return xorDecode("").equals(name)
                || xorDecode("").equals(name);
    }

    /**
     * True when the name matches any of eight fixed names; a null name gives false.
     */
    public static boolean isBorderProperty(String name) {
        return xorDecode("").equals(name) ||
                xorDecode("").equals(name) ||
                xorDecode("").equals(name) ||
                xorDecode("").equals(name) ||
                xorDecode("").equals(name) ||
                xorDecode("").equals(name) ||
                xorDecode("").equals(name) ||
                xorDecode("").equals(name);
    }

    /**
     * Split a composite CSS property into separate simple properties.
     */
    public static List expandShorthand(String name) {
        // The counter is sampled on entry and written back only at the end, so the writes of
        // nested calls are overwritten. Starting at 5 with the gate nonzero, the recursive branch
        // leaves the counter at 8 after its three inner calls, and the outer write then sets it to
        // 6.
        int x = ParserContext.counter;
        // Stays null when no branch matches, including for a null name, and that null is returned
        // to the caller.
        List props = null;

        if (xorDecode("")
                .equals(name)) {
            // Arrays.asList gives a fixed-size list, so callers must not add to or remove from the
            // results of this branch or the other array branches; replacing elements with set is
            // allowed.
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            // Only this branch returns a growable ArrayList, holding three direct names followed
            // by the expansions of three other shorthands, in that order.
            props = new ArrayList();
            props.addAll(Arrays
                    .asList(new String[] {
                            xorDecode(""),
                            xorDecode(""),
                            xorDecode(""),
                    }));
            // Each nested name must match a branch, because a null expansion would make addAll
            // throw NullPointerException.
            props.addAll(expandShorthand(xorDecode("")));
            props.addAll(expandShorthand(xorDecode("")));
            props.addAll(expandShorthand(xorDecode("")));
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        } else if (xorDecode("")
                .equals(name)) {
            props = Arrays.asList(new String[] {
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
                    xorDecode(""),
            });
        }
        List ret = props;
        // The write-back is gated by a counter in another class, so calling expandShorthand can
        // change the static ParserContext state that every context shares.
        if (CSSStyleEditorPanel.unusedCounter != 0) {
            x++;
            ParserContext.counter = x;
        }
        return ret;
    }

    /**
     * XORs each character with one of five keys chosen by the index modulo 5, so applying it twice
     * returns the input.
     */
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        int n = chars.length;

        for (int i = 0; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 122 : (i % 5 == 1) ? 36 : (i % 5 == 2) ? 115 : (i % 5 == 3) ? 90 : 94));
        }
        return new String(chars);
    }
}
