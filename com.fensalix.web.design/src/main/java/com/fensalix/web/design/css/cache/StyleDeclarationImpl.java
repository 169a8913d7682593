/*
 * Stores the declarations of a single CSS rule as a name-ordered map of CSSValue objects plus a
 * set of names flagged !important. Whole-text input goes through the context's SAC parser, which
 * calls PropertyReader once per declaration. Single values go through parsePropertyValue, and both
 * paths meet in put, which turns lexical units into primitive or list values through createValue
 * and createPrimitive. Reads always work, while removeProperty and setProperty first require
 * context.isActive(). setCssText restores the old contents if parsing fails.
 */
package com.fensalix.web.design.css.cache;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

/**
 * The declarations of one style rule, parsed with the context's SAC parser
 * into the values of this package. Editing needs an active context.
 */
public class StyleDeclarationImpl implements CSSStyleDeclaration {

	/**
	 * Supplies the parser for every parse, the separator text written between declarations, and
	 * the active flag that gates edits.
	 */
	private final CssContext context;
	/**
	 * Insertion order decides the order used by getCssText and item.
	 */
	private final Map properties = new LinkedHashMap();
	/**
	 * Holds the names whose last assignment was !important; a name is only present here while it
	 * also exists in properties.
	 */
	private final Set important = new HashSet();

	public StyleDeclarationImpl(CssContext context) {
		this.context = context;
	}

	/**
	 * Each entry becomes "name: value;" with " !important" before the semicolon when flagged, and
	 * context.getDefaultName() is placed between entries. For example, color=red and margin=0
	 * !important give "color: red;" followed by the separator and "margin: 0 !important;".
	 */
	public String getCssText() {
		StringBuffer sb = new StringBuffer();
		for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (sb.length() > 0)
				sb.append(context.getDefaultName());
			sb.append(name).append(": ").append(getPropertyValue(name));
			if (important.contains(name))
				sb.append(" !important");
			sb.append(';');
		}
		return sb.toString();
	}

	public void setCssText(String cssText) throws DOMException {
		Parser parser = context.createParser();
		parser.setDocumentHandler(new PropertyReader());
		// Copies of both collections are taken before clearing, because the parser fills
		// properties in place as it reads.
		Map oldProperties = new LinkedHashMap(properties);
		Set oldImportant = new HashSet(important);
		properties.clear();
		important.clear();
		try {
			// The parser calls PropertyReader.property for each declaration it reads, so the new
			// state is built by the same put used in setProperty.
			parser.parseStyleDeclaration(new InputSource(new StringReader(cssText)));
		} catch (CSSException e) {
			// On a parse failure, any declarations already read are thrown away and the earlier
			// contents come back before the DOMException is raised.
			restore(oldProperties, oldImportant);
			throw new DOMException(DOMException.SYNTAX_ERR, e.getMessage());
		} catch (IOException e) {
			restore(oldProperties, oldImportant);
			throw new DOMException(DOMException.SYNTAX_ERR, e.getMessage());
		}
	}

	private void restore(Map oldProperties, Set oldImportant) {
		properties.clear();
		properties.putAll(oldProperties);
		important.clear();
		important.addAll(oldImportant);
	}

	public String getPropertyValue(String propertyName) {
		CSSValue value = getPropertyCSSValue(propertyName);
		// A missing property yields "" rather than null.
		return value == null ? "" : value.getCssText();
	}

	public CSSValue getPropertyCSSValue(String propertyName) {
		return (CSSValue) properties.get(propertyName);
	}

	public String removeProperty(String propertyName) throws DOMException {
		// The active check runs before anything changes, so an inactive context leaves the maps
		// untouched. Removing a name that is absent returns "".
		checkActive(propertyName);
		String old = getPropertyValue(propertyName);
		properties.remove(propertyName);
		important.remove(propertyName);
		return old;
	}

	public String getPropertyPriority(String propertyName) {
		// Only the literal "important" or "" is returned.
		return important.contains(propertyName) ? "important" : "";
	}

	public void setProperty(String propertyName, String value, String priority)
			throws DOMException {
		checkActive(propertyName);
		LexicalUnit unit;
		try {
			unit = context.createParser().parsePropertyValue(
					new InputSource(new StringReader(value)));
		} catch (CSSException e) {
			throw new DOMException(DOMException.SYNTAX_ERR, e.getMessage());
		} catch (IOException e) {
			throw new DOMException(DOMException.SYNTAX_ERR, e.getMessage());
		}
		// Any non-empty priority string marks the property important; null or "" clears the flag.
		put(propertyName, unit, priority != null && priority.length() > 0);
	}

	public int getLength() {
		return properties.size();
	}

	public String item(int index) {
		List names = new ArrayList(properties.keySet());
		// The key set is copied on every call. An index at or beyond the size returns "" instead
		// of throwing.
		return index < names.size() ? (String) names.get(index) : "";
	}

	/**
	 * Declarations here are never linked to a rule object.
	 */
	public CSSRule getParentRule() {
		return null;
	}

	private void checkActive(String propertyName) {
		if (!context.isActive())
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, propertyName);
	}

	/* a shorthand replaces the properties it stands for */
	private void put(String name, LexicalUnit unit, boolean isImportant) {
		// A name with a longhand list from FontFamilies.getFontList first drops those names and
		// their important flags, so the shorthand alone holds the value.
		List longhands = FontFamilies.getFontList(name);
		if (longhands != null) {
			properties.keySet().removeAll(longhands);
			important.removeAll(longhands);
		}
		// Replacing an existing name keeps its original position in the LinkedHashMap, so
		// re-setting a property does not move it in getCssText.
		properties.put(name, createValue(name, unit));
		if (isImportant)
			important.add(name);
		else
			important.remove(name);
	}

	private CSSValue createValue(String name, LexicalUnit unit) {
		// A lone unit becomes one primitive value. A chain such as "Arial, serif" or "1px solid"
		// becomes a CssValueListImpl with one primitive per term, and comma operators are dropped.
		if (unit.getNextLexicalUnit() == null)
			return createPrimitive(unit);
		CssValueListImpl list = new CssValueListImpl(this, name);
		for (LexicalUnit u = unit; u != null; u = u.getNextLexicalUnit()) {
			if (u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA)
				list.add(createPrimitive(u));
		}
		return list;
	}

	private CSSValue createPrimitive(LexicalUnit unit) {
		LexicalUnit p = unit.getParameters();
		switch (unit.getLexicalUnitType()) {
		case LexicalUnit.SAC_INHERIT:
			// The keyword inherit is stored as the value from SimpleCssValue.createNone().
			return SimpleCssValue.createNone();
		case LexicalUnit.SAC_INTEGER:
			return PrimitiveCssValue.createFloat(unit.getIntegerValue(), CSSPrimitiveValue.CSS_NUMBER);
		case LexicalUnit.SAC_REAL:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_NUMBER);
		case LexicalUnit.SAC_PERCENTAGE:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_PERCENTAGE);
		case LexicalUnit.SAC_EM:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_EMS);
		case LexicalUnit.SAC_EX:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_EXS);
		case LexicalUnit.SAC_PIXEL:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_PX);
		case LexicalUnit.SAC_CENTIMETER:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_CM);
		case LexicalUnit.SAC_MILLIMETER:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_MM);
		case LexicalUnit.SAC_INCH:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_IN);
		case LexicalUnit.SAC_POINT:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_PT);
		case LexicalUnit.SAC_PICA:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_PC);
		case LexicalUnit.SAC_DEGREE:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_DEG);
		case LexicalUnit.SAC_RADIAN:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_RAD);
		case LexicalUnit.SAC_GRADIAN:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_GRAD);
		case LexicalUnit.SAC_MILLISECOND:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_MS);
		case LexicalUnit.SAC_SECOND:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_S);
		case LexicalUnit.SAC_HERTZ:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_HZ);
		case LexicalUnit.SAC_KILOHERTZ:
			return PrimitiveCssValue.createFloat(unit.getFloatValue(), CSSPrimitiveValue.CSS_KHZ);
		case LexicalUnit.SAC_DIMENSION:
			return PrimitiveCssValue.createFloatWithUnit(unit.getFloatValue(), unit.getDimensionUnitText());
		case LexicalUnit.SAC_IDENT:
			return new PrimitiveCssValue(unit.getStringValue(), CSSPrimitiveValue.CSS_IDENT);
		case LexicalUnit.SAC_STRING_VALUE:
			return new PrimitiveCssValue(unit.getStringValue(), CSSPrimitiveValue.CSS_STRING);
		case LexicalUnit.SAC_URI:
			return new PrimitiveCssValue(unit.getStringValue(), CSSPrimitiveValue.CSS_URI);
		case LexicalUnit.SAC_ATTR:
			return new PrimitiveCssValue(unit.getStringValue(), CSSPrimitiveValue.CSS_ATTR);
		case LexicalUnit.SAC_RGBCOLOR:
			// The rgb parameters arrive as r, comma, g, comma, b, so two steps skip each comma to
			// reach the next colour component.
			LexicalUnit g = p.getNextLexicalUnit().getNextLexicalUnit();
			LexicalUnit b = g.getNextLexicalUnit().getNextLexicalUnit();
			return PrimitiveCssValue.createRgbColor(new ColorValue((CSSPrimitiveValue) createPrimitive(p),
					(CSSPrimitiveValue) createPrimitive(g), (CSSPrimitiveValue) createPrimitive(b), false));
		case LexicalUnit.SAC_RECT_FUNCTION:
			List sides = new ArrayList();
			// Every non-comma parameter is collected, and the first four become the top, right,
			// bottom and left sides passed to RectValue in that order.
			for (LexicalUnit u = p; u != null; u = u.getNextLexicalUnit()) {
				if (u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA)
					sides.add(createPrimitive(u));
			}
			return new PrimitiveCssValue(new RectValue((CSSPrimitiveValue) sides.get(0), (CSSPrimitiveValue) sides.get(1),
					(CSSPrimitiveValue) sides.get(2), (CSSPrimitiveValue) sides.get(3)), CSSPrimitiveValue.CSS_RECT);
		case LexicalUnit.SAC_COUNTER_FUNCTION:
		case LexicalUnit.SAC_COUNTERS_FUNCTION:
			String separator = null;
			// For counters(item, ".", decimal), next first points at the comma, then moves to "."
			// as the separator, then to the comma before decimal, which becomes the list style.
			// For counter(item, roman), the list style is roman and the separator stays null. For
			// counter(item), both stay null.
			LexicalUnit next = p.getNextLexicalUnit();
			if (next != null && unit.getLexicalUnitType() == LexicalUnit.SAC_COUNTERS_FUNCTION) {
				next = next.getNextLexicalUnit();
				separator = next.getStringValue();
				next = next.getNextLexicalUnit();
			}
			String listStyle = next == null ? null : next.getNextLexicalUnit().getStringValue();
			return PrimitiveCssValue.createCounter(new CssCounter(p.getStringValue(), listStyle, separator));
		default:
			// Any other unit type is kept as an identifier holding the text from
			// LexicalUnits.unitToString.
			return PrimitiveCssValue.createIdent(LexicalUnits.unitToString(unit));
		}
	}

	/* receives the declarations of setCssText */
	private class PropertyReader implements DocumentHandler {
		/**
		 * Only declarations reach the model; the remaining SAC callbacks below ignore their input,
		 * so selectors, at-rules and comments in the text are dropped.
		 */
		public void property(String name, LexicalUnit value, boolean isImportant) {
			put(name, value, isImportant);
		}
		public void startDocument(InputSource source) {}
		public void endDocument(InputSource source) {}
		public void comment(String text) {}
		public void ignorableAtRule(String atRule) {}
		public void namespaceDeclaration(String prefix, String uri) {}
		public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) {}
		public void startMedia(SACMediaList media) {}
		public void endMedia(SACMediaList media) {}
		public void startPage(String name, String pseudoPage) {}
		public void endPage(String name, String pseudoPage) {}
		public void startFontFace() {}
		public void endFontFace() {}
		public void startSelector(SelectorList selectors) {}
		public void endSelector(SelectorList selectors) {}
	}
}
