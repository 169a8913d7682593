/*
 * Holds HTML tag and attribute names as string constants, with tags listed first in ascending
 * order and attributes after them in mostly descending order. It also fills a static map once, at
 * class initialization, with sixteen key and value pairs, each passed through unscramble. Nothing
 * can create an instance, so all use goes through the static members.
 */
package com.fensalix.web.design.html;

import java.util.HashMap;
import java.util.Map;

public class HtmlNames {

	/**
	 * Tag names begin here and run in ascending order from abbr to var; some entries between them
	 * are set to empty strings.
	 */
	public static final String tagBeforeAbbr = "";

	/**
	 * These are compile-time constants, so changing one requires recompiling every class that uses
	 * it.
	 */
	public static final String abbrTag = "abbr";

	public static final String acronymTag = "acronym";

	public static final String addressTag = "address";

	public static final String appletTag = "applet";

	public static final String areaTag = "area";

	public static final String tagAfterArea = "";

	public static final String baseTag = "base";

	public static final String basefontTag = "basefont";

	public static final String tagAfterBasefont = "";

	public static final String secondTagAfterBasefont = "";

	public static final String blockquoteTag = "blockquote";

	public static final String bodyTag = "body";

	public static final String tagAfterBody = "";

	public static final String buttonTag = "button";

	public static final String captionTag = "caption";

	public static final String centerTag = "center";

	public static final String citeTag = "cite";

	public static final String codeTag = "code";

	public static final String colTag = "col";

	public static final String colgroupTag = "colgroup";

	public static final String ddTag = "dd";

	public static final String delTag = "del";

	public static final String tagAfterDel = "";

	public static final String dirTag = "dir";

	public static final String divTag = "div";

	public static final String tagAfterDiv = "";

	public static final String secondTagAfterDiv = "";

	public static final String thirdTagAfterDiv = "";

	public static final String fieldsetTag = "fieldset";

	public static final String fontTag = "font";

	public static final String formTag = "form";

	public static final String frameTag = "frame";

	public static final String framesetTag = "frameset";

	public static final String tagAfterFrameset = "";

	public static final String secondTagAfterFrameset = "";

	public static final String thirdTagAfterFrameset = "";

	public static final String fourthTagAfterFrameset = "";

	public static final String fifthTagAfterFrameset = "";

	public static final String sixthTagAfterFrameset = "";

	public static final String headTag = "head";

	public static final String tagAfterHead = "";

	public static final String htmlTag = "html";

	public static final String tagAfterHtml = "";

	public static final String iframeTag = "iframe";

	public static final String imgTag = "img";

	public static final String inputTag = "input";

	public static final String tagAfterInput = "";

	public static final String isindexTag = "isindex";

	public static final String tagAfterIsindex = "";

	public static final String labelTag = "label";

	public static final String legendTag = "legend";

	public static final String tagAfterLegend = "";

	public static final String linkTag = "link";

	public static final String mapTag = "map";

	public static final String menuTag = "menu";

	public static final String metaTag = "meta";

	public static final String noframesTag = "noframes";

	public static final String noscriptTag = "noscript";

	public static final String objectTag = "object";

	public static final String tagAfterObject = "";

	public static final String optgroupTag = "optgroup";

	public static final String optionTag = "option";

	public static final String tagAfterOption = "";

	public static final String paramTag = "param";

	public static final String tagAfterParam = "";

	public static final String secondTagAfterParam = "";

	public static final String thirdTagAfterParam = "";

	public static final String sampTag = "samp";

	public static final String scriptTag = "script";

	public static final String selectTag = "select";

	public static final String smallTag = "samll";

	public static final String spanTag = "span";

	public static final String strikeTag = "strike";

	public static final String strongTag = "strong";

	public static final String styleTag = "style";

	public static final String subTag = "sub";

	public static final String tagAfterSub = "";

	public static final String tableTag = "table";

	public static final String tbodyTag = "tbody";

	public static final String tagAfterTbody = "";

	public static final String textareaTag = "textarea";

	public static final String tfootTag = "tfoot";

	public static final String tagAfterTfoot = "";

	public static final String theadTag = "thead";

	public static final String titleTag = "title";

	public static final String tagAfterTitle = "";

	public static final String ttTag = "tt";

	public static final String tagAfterTt = "";

	public static final String secondTagAfterTt = "";

	public static final String varTag = "var";

	/**
	 * Attribute names begin here, running downward in the alphabet from width to abbr.
	 */
	public static final String widthAttr = "width";

	public static final String vspaceAttr = "vspace";

	public static final String vlinkAttr = "vlink";

	public static final String versionAttr = "version";

	public static final String valuetypeAttr = "valuetype";

	public static final String valueAttr = "value";

	public static final String valignAttr = "valign";

	public static final String usemapAttr = "usemap";

	public static final String typeAttr = "type";

	public static final String titleAttr = "title";

	public static final String textAttr = "text";

	public static final String targetAttr = "target";

	public static final String tabindexAttr = "tabindex";

	public static final String summaryAttr = "summary";

	/**
	 * This value matches styleTag, and several other attribute constants, such as span, cite,
	 * code, dir, label, title, frame, object and link, match tag constants. A bare string cannot
	 * show whether it was a tag or an attribute.
	 */
	public static final String styleAttr = "style";

	public static final String startAttr = "start";

	public static final String standbyAttr = "standby";

	public static final String srcAttr = "src";

	public static final String spanAttr = "span";

	public static final String sizeAttr = "size";

	public static final String shapeAttr = "shape";

	public static final String selectedAttr = "selected";

	public static final String scrollingAttr = "scrolling";

	public static final String scopeAttr = "scope";

	public static final String schemeAttr = "scheme";

	public static final String rulesAttr = "rules";

	public static final String rowspanAttr = "rowspan";

	public static final String rowsAttr = "rows";

	public static final String attributeAfterRows = "";

	public static final String secondAttributeAfterRows = "";

	public static final String readonlyAttr = "readonly";

	public static final String promptAttr = "prompt";

	public static final String profileAttr = "profile";

	public static final String onunloadAttr = "onunload";

	public static final String onsubmitAttr = "onsubmit";

	public static final String onselectAttr = "onselect";

	public static final String onresetAttr = "onreset";

	public static final String onmouseupAttr = "onmouseup";

	public static final String onmouseoverAttr = "onmouseover";

	public static final String onmouseoutAttr = "onmouseout";

	public static final String onmousemoveAttr = "onmousemove";

	public static final String onmousedownAttr = "onmousedown";

	public static final String onloadAttr = "onload";

	public static final String onkeyupAttr = "onkeyup";

	public static final String onkeypressAttr = "onkeypress";

	public static final String onkeydownAttr = "onkeydown";

	public static final String onfocusAttr = "onfocus";

	public static final String ondblclickAttr = "ondblclick";

	public static final String onclickAttr = "onclick";

	public static final String onchangeAttr = "onchange";

	public static final String onblurAttr = "onblur";

	public static final String objectAttr = "object";

	public static final String nowrapAttr = "nowrap";

	public static final String noshadeAttr = "noshade";

	public static final String noresizeAttr = "noresize";

	public static final String attributeAfterNoresize = "";

	public static final String nameAttr = "name";

	public static final String multipleAttr = "multiple";

	public static final String methodAttr = "method";

	public static final String mediaAttr = "media";

	public static final String maxlengthAttr = "maxlength";

	public static final String marginwidthAttr = "marginwidth";

	public static final String marginheightAttr = "marginheight";

	public static final String longdescAttr = "longdesc";

	public static final String linkAttr = "link";

	public static final String languageAttr = "language";

	public static final String langAttr = "lang";

	public static final String labelAttr = "label";

	public static final String ismapAttr = "ismap";

	public static final String attributeAfterIsmap = "";

	/**
	 * Hyphenated attribute values become camel case in the constant name, as acceptCharsetAttr
	 * does too.
	 */
	public static final String httpEquivAttr = "http-equiv";

	public static final String hspaceAttr = "hspace";

	public static final String hreflangAttr = "hreflang";

	public static final String hrefAttr = "href";

	public static final String heightAttr = "height";

	public static final String headersAttr = "headers";

	public static final String frameborderAttr = "frameborder";

	public static final String frameAttr = "frame";

	public static final String forAttr = "for";

	public static final String faceAttr = "face";

	public static final String enctypeAttr = "enctype";

	public static final String disabledAttr = "disabled";

	public static final String dirAttr = "dir";

	public static final String deferAttr = "defer";

	public static final String declareAttr = "declare";

	public static final String datetimeAttr = "datetime";

	public static final String dataAttr = "data";

	public static final String coordsAttr = "coords";

	public static final String contentAttr = "content";

	public static final String compactAttr = "compact";

	public static final String colspanAttr = "colspan";

	public static final String codebaseAttr = "codebase";

	public static final String codeAttr = "code";

	public static final String clearAttr = "clear";

	public static final String classidAttr = "classid";

	public static final String classAttr = "class";

	public static final String citeAttr = "cite";

	public static final String checkedAttr = "checked";

	public static final String charsetAttr = "charset";

	public static final String charoffAttr = "charoff";

	public static final String charAttr = "char";

	public static final String cellspacingAttr = "cellspacing";

	public static final String cellpaddingAttr = "cellpadding";

	public static final String borderAttr = "border";

	public static final String bgcolorAttr = "bgcolor";

	public static final String backgroundAttr = "background";

	public static final String axisAttr = "axis";

	public static final String archiveAttr = "archive";

	public static final String attributeAfterArchive = "";

	public static final String alinkAttr = "alink";

	public static final String alignAttr = "align";

	public static final String actionAttr = "action";

	public static final String accesskeyAttr = "accesskey";

	public static final String acceptAttr = "accept";

	public static final String acceptCharsetAttr = "accept-charset";

	public static final String abbrAttr = "abbr";

	/**
	 * These last four attributes fall outside the descending order, after abbr.
	 */
	public static final String colsAttr = "cols";

	public static final String colorAttr = "color";

	public static final String codetypeAttr = "codetype";

	public static final String datapagesizeAttr = "datapagesize";

	/**
	 * A raw, mutable map that is not final and is visible to the package, so other classes in the
	 * package can read it or change it.
	 */
	static Map entityMap = new HashMap();
	static {
		// Each put runs once when the class initializes; if two keys are equal, the later line's
		// value wins.
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
		entityMap.put(unscramble(""), unscramble(""));
	}

	// Reverses the XOR scrambling of string literals.
	private static String unscramble(String encoded) {
		// Five keys cycle by index mod 5, and the first two are equal. For example, index 11 gives
		// 11 % 5 = 1, key 0x5f, and index 13 gives 3, key 0x7c.
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 0x5f;
				break;
			case 1:
				key = 0x5f;
				break;
			case 2:
				key = 0x0a;
				break;
			case 3:
				key = 0x7c;
				break;
			default:
				key = 0x72;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Private, so this class serves only as a holder of static names.
	 */
	private HtmlNames() {
	}
}
