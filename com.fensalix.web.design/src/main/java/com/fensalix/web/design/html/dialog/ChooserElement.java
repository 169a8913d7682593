/*
 * Supplies a palette item whose getText either returns a fixed scrambled snippet or asks the user
 * for a line of text and wraps it between two scrambled pieces; both results pass through the
 * inherited resolveText.
 */
package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorContainer;
import com.fensalix.web.design.palette.TemplateItem;

import org.eclipse.swt.widgets.Shell;

public class ChooserElement extends TemplateItem
{
	public ChooserElement()
	{
		super(decode(""), null, decode(""));
	}

	@Override
	public String getText(DesignEditor editor, boolean apply)
	{
		// With apply set no dialog opens, so the result never depends on user input.
		if (apply)
		{
			return resolveText(decode(""), editor);
		}

		EditorContainer container = (EditorContainer)editor.getService(EditorContainer.class);
		Shell parent = container.getShell2();

		TextEntryDialog dialog = new TextEntryDialog(parent);
		// Any return value other than 0, such as from a cancelled dialog, makes the method return
		// null.
		if (dialog.open() == 0)
		{
			String text = decode("") + dialog.getText() + decode("");
			return resolveText(text, editor);
		}

		return null;
	}

	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		// The key choice repeats every five characters: index 7 gives 7 % 5 = 2, so key 67.
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 32;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
