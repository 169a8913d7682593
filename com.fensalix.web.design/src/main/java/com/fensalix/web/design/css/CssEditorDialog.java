/*
 * Edits a CSS declaration block through a DesignEditorPage. Callers set the CSS text, base
 * directory and editable flag before opening the dialog. createDialogArea reads all three to build
 * a CssContext, parses the text into its style and hands that style to the page. okPressed
 * serializes the edited style back into cssText for getCssText.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.cache.CssContext;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.css.CSSStyleDeclaration;

public class CssEditorDialog extends Dialog {

	String cssText;
	String baseDirectory = "";
	CssContext styleModel;
	boolean editable;

	public CssEditorDialog(Shell parent) {
		super(parent);
	}
	
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText(unscramble(""));

		// The context is rebuilt each time the dialog area is created, so edits live only in this
		// model until OK copies them out.
		styleModel = new CssContext(baseDirectory);
		styleModel.setActive(editable);
		final CSSStyleDeclaration style = styleModel.createStyleDeclaration();
		style.setCssText( cssText );
		styleModel.setStyle( style );
		
		final DesignEditorPage stylePanel = new DesignEditorPage(parent);
		stylePanel.setStyleSheet(styleModel);
		
		return stylePanel;
	}
	
	public String getCssText() {
		return cssText;
	}
	
	

	public void setCssText(String cssText) {
		this.cssText = cssText;
	}

	protected void okPressed() {
		// This is read before super.okPressed closes the dialog; cancelling leaves cssText as it
		// was set.
		cssText = styleModel.getStyle().getCssText();
		super.okPressed();
	}

	public String getBaseDirectory() {
		return baseDirectory;
	}

	/**
	 * The argument must not be null. A trailing separator is added only when missing, so "/site"
	 * becomes "/site/" on Unix and "/site/" stays as it is.
	 */
	public void setBaseDirectory(String baseDirectory) {
		if ( !baseDirectory.endsWith(File.separator) ) {
			baseDirectory += File.separator;
		}
		this.baseDirectory = baseDirectory;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * XORs each character with one of five constants chosen by index modulo 5. Applying it twice
	 * restores the input.
	 */
	private static String unscramble(String s) {
		final char[] value = s.toCharArray();
		int xorSource;
		for (int index = 0, length = value.length; index < length; index++) {
			switch(index%5) {
			case 0:
				xorSource = 0x0013;
				break;
			case 1:
				xorSource = 0x0033;
				break;
			case 2:
				xorSource = 0x0028;
				break;
			case 3:
				xorSource = 0x0050;
				break;
			default:
				xorSource = 0x007A;
				break;
			}
			value[index] ^= xorSource;
		}
		return new String(value);
	}

}
