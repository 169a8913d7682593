/*
 * Converts chains of SAC lexical units, as produced by a CSS parser, back into CSS text. textOf
 * walks a unit chain and joins the text that unitToText gives for each unit. unitToText calls
 * textOf again for function parameters and sub-expressions, so nested values are flattened
 * depth-first. last finds the tail of a chain. The class holds no state and cannot be
 * instantiated.
 */
package com.fensalix.web.design.css.model;

import org.w3c.css.sac.LexicalUnit;

public class LexicalUnits {
	
	/**
	 * Private so that the static helpers are used without instances.
	 */
	private LexicalUnits(){}

	/**
	 * Follows getNextLexicalUnit links until none remains; value must be non-null, and a unit with
	 * no successor returns itself.
	 */
	public static LexicalUnit last(LexicalUnit value) {
		LexicalUnit res = value;
		while(res.getNextLexicalUnit() != null){
			res = res.getNextLexicalUnit();
		}
		return res;
	}
	
	/**
	 * Walking stops at null, so a null argument yields no text; the loop reuses lu as its cursor.
	 */
	public static String textOf(LexicalUnit lu) {
		StringBuffer str = new StringBuffer();
		for(;lu != null; lu = lu.getNextLexicalUnit()){
			// The length check keeps a separator off the first unit, and comma units are appended
			// with no space before them.
			if(str.length() > 0 && lu.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA){
				str.append(" ");
			}
			str.append(unitToText(lu));
		}
		return str.toString();
	}
	
	/**
	 * Maps one unit to text by its type. Units reached through getNextLexicalUnit are not visited
	 * here, only the parameters and sub-values of this unit.
	 */
	public static String unitToText(LexicalUnit lexicalUnit) {
		switch(lexicalUnit.getLexicalUnitType()){
		case LexicalUnit.SAC_OPERATOR_COMMA:
			return "";
		case LexicalUnit.SAC_OPERATOR_PLUS:
			return "";
		case LexicalUnit.SAC_OPERATOR_MINUS:
			return "";
		case LexicalUnit.SAC_OPERATOR_MULTIPLY:
			return "";
		case LexicalUnit.SAC_OPERATOR_SLASH:
			return "";
		case LexicalUnit.SAC_OPERATOR_MOD:
			return "";
		case LexicalUnit.SAC_OPERATOR_EXP:
			return "";
		case LexicalUnit.SAC_OPERATOR_LT:
			return "";
		case LexicalUnit.SAC_OPERATOR_GT:
			return "";
		case LexicalUnit.SAC_OPERATOR_LE:
			return xorString("");
		case LexicalUnit.SAC_OPERATOR_GE:
			return xorString("");
		case LexicalUnit.SAC_OPERATOR_TILDE:
			return "";
		case LexicalUnit.SAC_INHERIT:
			return xorString("");
		case LexicalUnit.SAC_INTEGER:
			return Integer.toString(lexicalUnit.getIntegerValue(),10);
		case LexicalUnit.SAC_REAL:
			return String.valueOf(lexicalUnit.getFloatValue());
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
			// Whole values lose their fractional part: a 12.0 pixel unit gives "12px", while 1.5
			// em gives "1.5em". The cast truncates toward zero, and the equality test passes only
			// when nothing was truncated.
			final float valFloat = lexicalUnit.getFloatValue();
			int valInt = (int)valFloat;
			if(valInt == valFloat){
				return new StringBuffer().append(valInt).append(lexicalUnit.getDimensionUnitText()).toString();
			}else{
				return new StringBuffer().append(valFloat).append(lexicalUnit.getDimensionUnitText()).toString();
			}				
		case LexicalUnit.SAC_URI:
			return  new StringBuffer().append(xorString("")).append(lexicalUnit.getStringValue()).append(xorString("")).toString();
		case LexicalUnit.SAC_COUNTER_FUNCTION:
		case LexicalUnit.SAC_COUNTERS_FUNCTION:
		case LexicalUnit.SAC_RGBCOLOR:
		case LexicalUnit.SAC_RECT_FUNCTION:
		case LexicalUnit.SAC_FUNCTION:
			// Function-like units, rgb colours included, concatenate the function name with the
			// text of the parameter chain, built by the recursive textOf call.
			return new StringBuffer().append(lexicalUnit.getFunctionName()).append("").append(textOf(lexicalUnit.getParameters())).append("").toString();
		case LexicalUnit.SAC_IDENT:
			return lexicalUnit.getStringValue();
		case LexicalUnit.SAC_STRING_VALUE:
			return  new StringBuffer().append("").append(lexicalUnit.getStringValue()).append("").toString();
		case LexicalUnit.SAC_ATTR:
			return new StringBuffer().append(xorString("")).append(lexicalUnit.getStringValue()).append("").toString();
		case LexicalUnit.SAC_UNICODERANGE:
			return xorString("");
		case LexicalUnit.SAC_SUB_EXPRESSION:
			// Sub-expressions render as the text of their inner chain, spaced by textOf's own
			// rule.
			return textOf(lexicalUnit.getSubValues());
		default:
			return xorString("");
		}
	}
	
	// Decodes an obfuscated string literal
	private static String xorString(String inString) {
		// Each character is XORed with a key chosen by its index modulo 5, cycling through five
		// fixed keys.
		char[] chars = inString.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 91;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
