package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorContainer;
import com.fensalix.web.design.html.Escaper;
import com.fensalix.web.design.palette.TemplateItem;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;

public class ImageElement extends TemplateItem
{
    public ImageElement()
    {
        super(decode(""), null, decode(""));
    }
    
    @Override
    public String getText(DesignEditor editor, boolean apply)
    {
        if (apply)
        {
            return resolveText(decode(""), editor);
        }

        IPath directory = null;
		// Only file-backed editor inputs have a folder on disk; for any other input directory
		// stays null and null is passed to the dialog.
		if (editor.getEditorInput2() instanceof IFileEditorInput)
		{
			// The chain goes from the input's file to its parent container to that container's
			// filesystem location.
			directory = ((IFileEditorInput)editor.getEditorInput2()).getFile().getParent().getLocation();
		}

        EditorContainer container = (EditorContainer)editor.getService(EditorContainer.class);
        Shell parent = container.getShell2();

        PathEntryDialog dialog = new PathEntryDialog(parent, directory, "", "", true);
        if (dialog.open() == 0)
        {
            String path = dialog.getPath();
            // The path is escaped before it is spliced into the markup between the second and
            // third scrambled pieces.
            path = Escaper.escape(path);

            String text = decode("") + dialog.getName() + decode("") + path + decode("");
            return resolveText(text, editor);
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
                    key = 29;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
