/*
 * Runs DialogAction with a DesignEditor whose only service is an EditorContainer proxy, and checks
 * that the window it opens holds a ContentEditorComposite as its first child. A display timer
 * reads the window's content and closes it. The timer is registered before run(), so it still
 * fires even if run() does not return until the window closes.
 */
package com.fensalix.web.design.engine.toolbar;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.junit.Test;

import com.fensalix.web.design.eclipse.ContentEditorComposite;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DesignEditorPage;
import com.fensalix.web.design.editor.EditorContainer;

public class DialogActionTest {

	/** The toolbar's dialog button opens the licence window over the editor's shell. */
	@Test
	public void opensTheLicenceWindowOverTheEditorShell() {
		Display display = Display.getDefault();
		Shell editorShell = new Shell(display);
		// Every call on this proxy, whatever its method, returns editorShell.
		Object container = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { EditorContainer.class }, (p, m, a) -> editorShell);
		DesignEditor context = new DesignEditor() {
			public Object getService(Class name) { return name == EditorContainer.class ? container : null; }
			public void registerService(Class name, Object service) { }
			public void unregisterService(Class name) { }
			public DesignEditorPage getPage() { return null; }
			public void dispose() { }
			public void save() { }
			public IEditorInput getEditorInput2() { return null; }
			public StructuredTextEditor getSourceEditor() { return null; }
			public String fileToUrl(File file) { return null; }
		};
		Object[] content = new Object[1];
		display.timerExec(500, () -> {
			// Takes the editor shell's first child shell, so the window is expected to be parented
			// to editorShell.
			Shell window = editorShell.getShells()[0];
			content[0] = window.getChildren()[0];
			window.close();
		});
		new DialogAction(context).run();
		// If the timer never ran, content[0] is still null and instanceof gives false, so that
		// case fails as well.
		assertTrue(content[0] instanceof ContentEditorComposite);
		editorShell.dispose();
	}
}
