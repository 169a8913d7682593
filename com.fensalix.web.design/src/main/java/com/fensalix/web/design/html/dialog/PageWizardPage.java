package com.fensalix.web.design.html.dialog;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class PageWizardPage extends WizardPage {

	DimensionsPanel content;

	/**
	 * Dialog Construct
	 */
	PageWizardPage() {
		super(decode(""), decode(""), null);
		setDescription(decode(""));
	}

	/**
	 * Content Construct
	 */
	public void createControl(Composite parent) {
		content = new DimensionsPanel(parent, 0, this);
		setControl(content);
	}

	/**
	 * Page Width
	 */
	int getPageWidth() {
		return content.rows;
	}

	/**
	 * Page Height
	 */
	int getPageHeight() {
		return content.columns;
	}

	/**
	 * Check the first option
	 */
	boolean isFirstOptionSet() {
		return content.getUseFirstFlag();
	}

	/**
	 * Check the second option
	 */
	boolean isSecondOptionSet() {
		return content.getUseSecondFlag();
	}

	/**
	 * Retrieve the first text value
	 */
	String getFirstText() {
		return content.getSuffix();
	}

	/**
	 * Retrieve the second text value
	 */
	String getSecondText() {
		return content.formatSize();
	}

	/**
	 * Finished?
	 */
	public boolean isPageComplete() {
		return content.isComplete();
	}

	/**
	 * Refresh the wizard buttons
	 */
	void refreshButtons() {
		getWizard().getContainer().updateButtons();
	}

	private static String decode(String a) {
		char[] s = a.toCharArray();
		for (int j = s.length, i = 0; i < j; i++)
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? '~' : i % 5 == 1 ? '\003' : i % 5 == 2 ? '\033' : i % 5 == 3 ? 'h'
					: 'P'));
		return new String(s);
	}
}
