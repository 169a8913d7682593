/*
 * Shows a modal, blocking window that hosts a ColorPickerPanel and carries the chosen CSS color
 * string in result. Callers seed result with setResult before open(), which returns only after the
 * window closes; getResult then reads the choice.
 */
package com.fensalix.web.design.css.colorpicker;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ColorPickerDialog extends Window
{
	ColorPickerPanel panel;
	
	String result;

	public ColorPickerDialog(Shell parentShell)
	{
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		setBlockOnOpen(true);
	}
	
	protected Control createContents(Composite parent)
	{
		panel = new ColorPickerPanel(parent, this);
		getShell().setText(decodeString(""));
		return panel;
	}
	
	/**
	 * Sets the OK return code before close(), so open() reports OK; the panel's plain close button
	 * skips this step.
	 */
	void setResultAndClose(String result)
	{
		this.result = result;
		setReturnCode(OK);
		close();
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getResult()
	{
		return result;
	}

	/**
	 * XORs each character with one of five constants picked by its index modulo 5; applying it
	 * twice returns the input.
	 */
	private static String decodeString(String s0)
	{
		char[] c = s0.toCharArray();
		for (int i = 0, n = c.length; i < n; i++)
		{
			c[i] = (char) (c[i] ^ (char) ((i%5==0) ? 0x007e : (i%5==1) ? 0x0008 : (i%5==2) ? 0x0001 : (i%5==3) ? 0x000d : 0x004b));
		}
	
		/* convert to new String */
		return new String(c);
	}
}
