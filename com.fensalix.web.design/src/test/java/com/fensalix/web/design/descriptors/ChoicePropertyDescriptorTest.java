/*
 * Checks that the editors made by a choice descriptor and a check descriptor hand back exactly the
 * string they were set with, on a shell that is disposed even when an assertion fails.
 */
package com.fensalix.web.design.descriptors;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.fensalix.web.design.html.properties.CheckPropertyDescriptor;

/** The cell editors give the property source attribute strings, whatever their widget holds. */
public class ChoicePropertyDescriptorTest {

	@Test
	public void editorsTakeAndGiveAttributeValues() {
		Shell shell = new Shell();
		try {
			CellEditor choice = new ChoicePropertyDescriptor("align", "Align", new String[] { "left", "right" })
					.createPropertyEditor(shell);
			choice.setValue("right");
			assertEquals("right", choice.getValue());
			// middle is not one of the two choices, yet the editor must give it back unchanged
			// rather than dropping it or mapping it to a position.
			choice.setValue("middle");
			assertEquals("middle", choice.getValue());

			CellEditor check = new CheckPropertyDescriptor("checked", "Checked").createPropertyEditor(shell);
			check.setValue("checked");
			assertEquals("checked", check.getValue());
			check.setValue("");
			assertEquals("", check.getValue());
		} finally {
			shell.dispose();
		}
	}
}
