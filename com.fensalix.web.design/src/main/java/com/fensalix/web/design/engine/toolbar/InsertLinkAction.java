/*
 * Push-button action that edits a link target on the editor's selection. run finds the folder
 * holding the edited file and opens a PathEntryDialog prefilled from an attribute of the selected
 * element. On confirmation it either replaces the selected text with the entered name or writes
 * the name into that attribute. The action is enabled only when the editor has a selection or
 * element, and run also advances ComboContributionItem.sharedFlag when
 * MozillaEditorPanel.layoutCount is non-zero.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.mozilla.interfaces.nsIDOMElement;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorContainer;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.HtmlEditor;
import com.fensalix.web.design.html.dialog.PathEntryDialog;

public class InsertLinkAction extends Action {
	MozillaEditorPanel editor;
	
	DesignEditor context;
	
	public InsertLinkAction(MozillaEditorPanel panel, DesignEditor editor) {
		super(decode(""), Action.AS_PUSH_BUTTON);
		
		this.editor = panel;
		this.context = editor;
		
		setToolTipText(decode(""));
		setImageDescriptor(
				WebDesignerPlugin.getImageDescriptor(
						decode("")));
	}
	
	public boolean isEnabled() {
		return editor.hasSelectionOrElement();
	}
	
	public void run() {
		int flag = ComboContributionItem.sharedFlag;
		
		IPath path = null;
		
		context.getPage();
		
		// The base path stays null unless the input is a workspace file; in that case it is the
		// file system location of the file's parent container.
		if (context.getEditorInput2() instanceof IFileEditorInput) {
			path = ((IFileEditorInput) context.getEditorInput2()).getFile().getParent()
					.getLocation();
		}
		
		// The container class is looked up by name once and cached in containerClass for later
		// runs.
		EditorContainer container = (EditorContainer)
			context.getService(containerClass == null ?
		(containerClass = loadClass(decode("")))
		:containerClass);
		
		Shell shell = container.getShell2();
		
		nsIDOMElement element = editor.getSelectedElement();
		
		HtmlEditor htmlEditor = (HtmlEditor) context.getPage();
		
		String value = "";
		
		if (element != null) {
			value = htmlEditor.getAttribute(element, decode(""));
		}
		
		PathEntryDialog dialog = new PathEntryDialog(shell, path, value,
				null, false);
		
		// Only a dialog result of 0 applies the entered name; any other result changes nothing.
		if (dialog.open() == 0) {
			
			String name = dialog.getName();
			
			if (element == null) {
				
				htmlEditor.replaceText(name, null, null);
				
				if (flag != 0) {
					htmlEditor.setAttribute(element, decode(""), name);
				}
			}
			else {
				
				htmlEditor.setAttribute(element, decode(""), name);
			}
		}
		
		// Writes back the sharedFlag value read at the start plus one, so any change made to it
		// during run is replaced.
		if (MozillaEditorPanel.layoutCount != 0) {
			flag++;
			ComboContributionItem.sharedFlag = flag;
		}
	}
	
static Class containerClass;
	
	static Class loadClass(String str) {
		
		try {
			return Class.forName(str);
		}
		catch (ClassNotFoundException exception) {
			
			// A missing class surfaces as an error, with the original exception kept as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(
				exception);
		}
	}
	
private static String decode(String encoded) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0, max = chars.length; i < max; i++) {
			
			int key;
			
			switch (i % 5) {
			case 0: key = 4; break;
			case 1: key = 26; break;
			case 2: key = 14; break;
			case 3: key = 61; break;
			default:
				key = 6;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars);
	}
}
