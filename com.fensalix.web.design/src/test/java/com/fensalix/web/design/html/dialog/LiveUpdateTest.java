/*
 * Checks the entry dialogs' validation and size write-back while the static
 * DimensionsPanel.liveUpdate flag is on. Because the flag is static, tearDown switches it off
 * again so that later tests start without it.
 */
package com.fensalix.web.design.html.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The entry dialogs' checks while the live update flag is on. */
public class LiveUpdateTest {
	Shell shell;

	@Before
	public void setUp() {
		shell = new Shell();
		DimensionsPanel.liveUpdate = true;
	}

	@After
	public void tearDown() {
		DimensionsPanel.liveUpdate = false;
		shell.dispose();
	}

	@Test
	public void aTypedSizeIsWrittenBackOnce() throws Exception {
		PageWizard wizard = new PageWizard();
		// create() builds the wizard's pages and controls, and they must exist before the private
		// sizeText field can be read.
		new WizardDialog(shell, wizard).create();
		Field field = DimensionsPanel.class.getDeclaredField("sizeText");
		field.setAccessible(true);
		Text sizeText = (Text) field.get(wizard.page.content);
		// Typing 0120 must leave 120 in the field and store the number 120 in the panel's size.
		sizeText.setText("0120");
		assertEquals("120", sizeText.getText());
		assertEquals(120, wizard.page.content.size);
	}

	/** Both dialogs stop at their hidden title image (Known stops); their fields and buttons stand before it. */
	static Button create(org.eclipse.jface.dialogs.Dialog dialog) {
		// Any IllegalArgumentException from create() is swallowed, and the OK button is then taken
		// as the shell's default button.
		try {
			dialog.create();
		} catch (IllegalArgumentException titleImage) {
		}
		return dialog.getShell().getDefaultButton();
	}

	@Test
	public void emptyTextIsRefused() {
		TextEntryDialog dialog = new TextEntryDialog(shell);
		Button ok = create(dialog);
		dialog.textComposite.textField.setText("text");
		assertTrue(ok.isEnabled());
		// Clearing the text must disable OK again, so the check reruns on every change.
		dialog.textComposite.textField.setText("");
		assertFalse(ok.isEnabled());

		// The dialog starts with text already filled in, so OK must be enabled without any typing.
		MultiLineTextDialog area = new MultiLineTextDialog(shell, "", "text");
		ok = create(area);
		assertTrue(ok.isEnabled());
		area.textComposite.textField.setText("");
		assertFalse(ok.isEnabled());
	}

	@Test
	public void aCompleteResourceEntryIsAccepted() {
		ResourceEntryDialog dialog = new ResourceEntryDialog(shell, null, "", "");
		Button ok = create(dialog);
		dialog.form.sourceText.setText("name");
		// A source alone is not enough. OK is enabled only once the target is filled in too.
		assertFalse(ok.isEnabled());
		dialog.form.targetText.setText("path");
		assertTrue(ok.isEnabled());
	}
}
