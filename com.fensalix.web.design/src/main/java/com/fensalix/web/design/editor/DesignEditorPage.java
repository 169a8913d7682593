/*
 * Page contract on top of EditorHost: it builds its control, saves content with a charset, gives
 * its text, dirty state and preferences, reloads, refreshes and takes begin/end edit calls.
 */
package com.fensalix.web.design.editor;

import java.nio.charset.Charset;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface DesignEditorPage extends EditorHost {
	
	Control createControl(Composite composite);

	void saveContent(String url, String content, Charset ch, String context);

	void setTitle(String title);
	
	String getText();
	
	void reload();

	boolean isDirty();
	
	String getPreference(String key);
	
	void beginEdit();

	void endEdit();

	void refreshView();

}
