/*
 * Stand-in for WST's org.eclipse.wst.html.core.internal.provisional.contenttype.ContentTypeIdForHTML
 * (bundle org.eclipse.wst.html.core, which no registry serves): the id of WST's HTML content type.
 */
package org.eclipse.wst.html.core.internal.provisional.contenttype;

public final class ContentTypeIdForHTML {

	public final static String ContentTypeID_HTML = "org.eclipse.wst.html.core.htmlsource";

	private ContentTypeIdForHTML() {
	}
}
