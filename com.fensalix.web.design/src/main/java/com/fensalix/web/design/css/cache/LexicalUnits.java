/*
 * Turns SAC LexicalUnit chains from a CSS parser back into CSS text. joinUnits walks a chain
 * through getNextLexicalUnit and calls unitToString for each unit. unitToString calls joinUnits
 * again for function parameters and sub-expressions, so nested values are rendered by mutual
 * recursion. lastUnit walks the same chain to its tail.
 */
package com.fensalix.web.design.css.cache;

import org.w3c.css.sac.LexicalUnit;

public class LexicalUnits {
    private LexicalUnits() {
    }

    /**
     * unit must be non-null; it is returned itself when it has no successor.
     */
    public static LexicalUnit lastUnit(LexicalUnit unit) {
        LexicalUnit u = unit;
        while (u.getNextLexicalUnit() != null) {
            u = u.getNextLexicalUnit();
        }
        return u;
    }

    public static String joinUnits(LexicalUnit unit) {
        StringBuffer sb = new StringBuffer();
        LexicalUnit u = unit;
        // A null start skips the loop and yields an empty result.
        while (u != null) {
            // A space goes between consecutive units, except that none is inserted before a comma
            // unit.
            if (sb.length() > 0
                    && u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
                sb.append(" ");
            }
            sb.append(unitToString(u));
            u = u.getNextLexicalUnit();
        }
        return sb.toString();
    }

    public static String unitToString(LexicalUnit unit) {
        switch (unit.getLexicalUnitType()) {
        case LexicalUnit.SAC_OPERATOR_COMMA:
        case LexicalUnit.SAC_OPERATOR_PLUS:
        case LexicalUnit.SAC_OPERATOR_MINUS:
        case LexicalUnit.SAC_OPERATOR_MULTIPLY:
        case LexicalUnit.SAC_OPERATOR_SLASH:
        case LexicalUnit.SAC_OPERATOR_MOD:
        case LexicalUnit.SAC_OPERATOR_EXP:
        case LexicalUnit.SAC_OPERATOR_LT:
        case LexicalUnit.SAC_OPERATOR_GT:
            return "";
        case LexicalUnit.SAC_OPERATOR_LE:
        case LexicalUnit.SAC_OPERATOR_GE:
            return unscramble("");
        case LexicalUnit.SAC_OPERATOR_TILDE:
            return "";
        case LexicalUnit.SAC_INHERIT:
            return unscramble("");
        case LexicalUnit.SAC_INTEGER:
            // Written in base 10, with a leading minus sign when negative.
            int i = unit.getIntegerValue();
            return Integer.toString(i, 10);
        case LexicalUnit.SAC_REAL:
            float f = unit.getFloatValue();
            return String.valueOf(f);
        case LexicalUnit.SAC_EM:
        case LexicalUnit.SAC_EX:
        case LexicalUnit.SAC_PIXEL:
        case LexicalUnit.SAC_INCH:
        case LexicalUnit.SAC_CENTIMETER:
        case LexicalUnit.SAC_MILLIMETER:
        case LexicalUnit.SAC_POINT:
        case LexicalUnit.SAC_PICA:
        case LexicalUnit.SAC_PERCENTAGE:
        case LexicalUnit.SAC_DEGREE:
        case LexicalUnit.SAC_GRADIAN:
        case LexicalUnit.SAC_RADIAN:
        case LexicalUnit.SAC_MILLISECOND:
        case LexicalUnit.SAC_SECOND:
        case LexicalUnit.SAC_HERTZ:
        case LexicalUnit.SAC_KILOHERTZ:
        case LexicalUnit.SAC_DIMENSION:
            float fv = unit.getFloatValue();
            // Whole values print without a fraction: 12.0 px gives 12 followed by the unit text,
            // while 1.5 em gives 1.5 followed by it. The unit text comes from
            // getDimensionUnitText.
            if ((int) fv == fv) {
                return (new StringBuffer()).append((int) fv).append(
                        unit.getDimensionUnitText()).toString();
            }
            return (new StringBuffer()).append(fv).append(
                    unit.getDimensionUnitText()).toString();
        case LexicalUnit.SAC_URI:
            // The URI string from getStringValue is placed between two unscrambled pieces.
            return (new StringBuffer()).append(unscramble("")).append(
                    unit.getStringValue()).append(unscramble("")).toString();
        case LexicalUnit.SAC_COUNTER_FUNCTION:
        case LexicalUnit.SAC_COUNTERS_FUNCTION:
        case LexicalUnit.SAC_RGBCOLOR:
        case LexicalUnit.SAC_RECT_FUNCTION:
        case LexicalUnit.SAC_FUNCTION:
            // Function-like units, including rgb and rect, print their function name, then their
            // parameter chain rendered by joinUnits between two literal pieces.
            return (new StringBuffer()).append(unit.getFunctionName()).append(
                    "").append(joinUnits(unit.getParameters())).append(
                    "").toString();
        case LexicalUnit.SAC_IDENT:
            // Identifiers are written as they are, with no quoting or escaping.
            return unit.getStringValue();
        case LexicalUnit.SAC_STRING_VALUE:
            return (new StringBuffer()).append("").append(
                    unit.getStringValue()).append("").toString();
        case LexicalUnit.SAC_ATTR:
            return (new StringBuffer()).append(unscramble("")).append(
                    unit.getStringValue()).append("").toString();
        case LexicalUnit.SAC_UNICODERANGE:
            return unscramble("");
        case LexicalUnit.SAC_SUB_EXPRESSION:
            // Renders the sub-values through joinUnits, recursing into nested groups.
            return joinUnits(unit.getSubValues());
        default:
            // Any unit type not listed above falls back to a fixed unscrambled text.
            return unscramble("");
        }
    }

    /**
     * XOR helper that cycles five keys by char index modulo 5.
     */
    private static String unscramble(String value) {
        char[] c = value.toCharArray();
        int length = c.length;
        for (int i = 0; i < length; i++) {

            char ch = c[i];
            switch (i % 5) {
            case 0:
                ch ^= 108;
                break;
            case 1:
                ch ^= 74;
                break;
            case 2:
                ch ^= 66;
                break;
            case 3:
                ch ^= 99;
                break;
            case 4:
                ch ^= 110;
                break;
            }
            c[i] = ch;
        }
        value = new String(c);
        return value;
    }
}
