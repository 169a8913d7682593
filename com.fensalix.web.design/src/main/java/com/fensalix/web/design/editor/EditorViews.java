/*
 * Supplies an editor's outline and property sheet pages and accepts an options map.
 */
package com.fensalix.web.design.editor;

import java.util.Map;

import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.properties.PropertySheetPage;

public interface EditorViews {

	public abstract ContentOutlinePage getOutlinePage();

	public abstract PropertySheetPage getPropertyPage();

	public abstract void setOptions(Map options);

}
