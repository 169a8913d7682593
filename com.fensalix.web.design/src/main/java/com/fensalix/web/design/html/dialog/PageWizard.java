package com.fensalix.web.design.html.dialog;

import org.eclipse.jface.wizard.Wizard;

public class PageWizard extends Wizard {

	PageWizardPage page;

	int pageIndex;

	int pageCount;

	/**
	 * Dialog Construct
	 */
	public PageWizard() {
		super();
		setWindowTitle(decode(""));
	}

	/**
	 * Add pages
	 */
	public void addPages() {
		page = new PageWizardPage();
		addPage(page);
	}

	/**
	 * Finished task
	 * 
	 * @return true
	 */
	public boolean performFinish() {
		return true;
	}

	/**
	 * Cancel task
	 * 
	 * @return true or false
	 */
	public boolean performCancel() {
		return super.performCancel();
	}

	/**
	 * Retrieve the page width
	 */
	int getPageWidth() {
		return page.getPageWidth();
	}

	/**
	 * Retrieve the page height
	 */
	int getPageHeight() {
		return page.getPageHeight();
	}

	/**
	 * Check the second option
	 */
	boolean isSecondOptionSet() {
		return page.isSecondOptionSet();
	}

	/**
	 * Check the first option
	 */
	boolean isFirstOptionSet() {
		return page.isFirstOptionSet();
	}

	/**
	 * Retrieve the first text value
	 */
	String getFirstText() {
		return page.getFirstText();
	}

	/**
	 * Retrieve the second text value
	 */
	String getSecondText() {
		return page.getSecondText();
	}

	private static String decode(String a) {
		char[] s = a.toCharArray();
		for (int j = s.length, i = 0; i < j; i++)
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? '=' : i % 5 == 1 ? '\n' : i % 5 == 2 ? '\002' : i % 5 == 3 ? '}' : '{'));
		return new String(s);
	}
}
