package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorContainer;
import com.fensalix.web.design.palette.TemplateItem;

import org.eclipse.swt.widgets.Shell;

public class HyperlinkElement extends TemplateItem
{
	/**
	 * Never reassigned after construction, so every getText call starts from the same url and text
	 * rather than from earlier dialog edits.
	 */
	String url;
	String text;

    public HyperlinkElement(String url, String text)
    {
            // The same text goes to the superclass as its first argument and into the text field.
            super(text, null, decode(""));
            this.url = url;
            this.text = text;
    }

    @Override
    public String getText(DesignEditor editor, boolean preview)
    {
            if (preview)
            {
                    return resolveText(url, editor);
            }

            EditorContainer container = (EditorContainer)editor.getService(EditorContainer.class);
            Shell parent = container.getShell2();

            // The dialog receives text before url, the reverse of the constructor's argument
            // order.
            MultiLineTextDialog dialog = new MultiLineTextDialog(parent, text, url);
            // Only a return of 0 counts as confirmation; the dialog's text then replaces the
            // stored url in the result, while the fields stay unchanged.
            if (dialog.open() == 0)
            {
                    return resolveText(dialog.getText(), editor);
            }

            return null;
    }

    // Strings are stored XOR-scrambled with a repeating five-value key.
    private static String decode(String s)
    {
            char[] chars = s.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++)
            {
                    int key;
                    switch (i % 5)
                    {
                            case 0:
                                    key = 16;
                                    break;
                            case 1:
                                    key = 87;
                                    break;
                            case 2:
                                    key = 2;
                                    break;
                            case 3:
                                    key = 49;
                                    break;
                            default:
                                    key = 86;
                                    break;
                    }
                    chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars);
    }
}
