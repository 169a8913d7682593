package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorContainer;
import com.fensalix.web.design.palette.TemplateItem;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class TableElement extends TemplateItem
{
    /**
     * Holds a wizard only while an interactive getText call runs; it is null at all other times.
     */
    PageWizard wizard;

    public TableElement()
    {
        super(decode(""), null, decode(""));
    }

    @Override
    public String getText(DesignEditor editor, boolean apply)
    {
        if (apply)
        {
            // template holds what buildHtml produced, so buildHtml must run before resolveText
            // reads it.
            buildHtml(apply);
            return resolveText(template, editor);
        }    
        EditorContainer container = (EditorContainer)editor.getService(EditorContainer.class);
        Shell parent = container.getShell2();

        wizard = new PageWizard();        
        try
        {
            WizardDialog dialog = new WizardDialog(parent, wizard);
            DialogRunner runner = new DialogRunner(dialog);
            // syncExec blocks until the runner finishes on the display thread, so getResult
            // already holds open's return value here.
            parent.getDisplay().syncExec(runner);
            if (runner.getResult() != WizardDialog.OK)
            {
                return null;
            }
            buildHtml(apply);
            return resolveText(template, editor);

        }
        finally
        {
            // Cleared in finally, so the field is null again after a cancel, a success or an
            // exception.
            wizard = null;
        }
    }

    @Override
    protected Object[] createChildren()
    {
        // Reports no child items.
        return null;
    }


    class DialogRunner implements Runnable
    {
            WizardDialog dialog;
            /**
             * Stays 0 until run executes.
             */
            int result;

            public DialogRunner(WizardDialog dialog)
            {
                    this.dialog = dialog;
            }

            public void run()
            {
                    result = dialog.open();
            }

            public int getResult()
            {
                    return result;
            }
    }

    protected void buildHtml(boolean apply)
    {
        boolean live = DimensionsPanel.liveUpdate;
        int columns;
        int rows;
        String header;
        String footer;
        boolean left;
        boolean right;
        // Only the non-live apply build uses the fixed 3 by 3 defaults with no header, footer or
        // side options; every other build reads the wizard.
        if (apply && !live)
        {
            columns = 3;
            rows = 3;
            left = false;
            right = false;
            header = "";
            footer = "";
        }
        else
        {
            columns = wizard.getPageWidth();
            rows = wizard.getPageHeight();
            // The names cross over here: getSecondText feeds header and getFirstText feeds footer.
            header = wizard.getSecondText();
            footer = wizard.getFirstText();
            left = wizard.isFirstOptionSet();
            right = wizard.isSecondOptionSet();
        }

        // An empty header leaves tableOptions empty, so the opening part carries no extra options.
        String tableOptions = header.length() == 0 ? "" : decode("") + header + "";
        template = decode("") + tableOptions + decode("");

        if (footer.length() > 0)
        {
            template += decode("") + footer + decode("");
        }

        if (left)
        {
            template += decode("");
            template += decode("");
            // With live updates on, only the first cell is written and its closing part is skipped.
            headerCells:
            {
                for (int i = 0; i < rows; i++)
                {
                    template += decode("");
                    if (live)
                    {
                        break headerCells;
                    }
                }
                template += decode("");
            }
            // This closing piece is still appended after an early break, since the break only
            // leaves the labeled block.
            template += decode("");
        }

        if (right)
        {
            template += decode("");
            template += decode("");
            footerCells:
            {
                for (int i = 0; i < rows; i++)
                {
                    template += decode("");
                    if (live)
                    {
                        break footerCells;
                    }
                }
                template += decode("");
            }
            template += decode("");
        }

        template += decode("");
        // Columns drive the outer loop and rows the inner one: with 3 and 3 that gives three
        // opening and three closing pieces around nine inner pieces.
        for (int i = 0; i < columns; i++)
        {
            template += decode("");
            if (live)
            {
                // Returning here skips the remaining columns and the two closing appends below,
                // leaving the first column's opening piece last in template.
                return;
            }
            for (int j = 0; j < rows; j++)
            {
                template += decode("");
            }
            template += decode("");
        }
        template += decode("");

        template += decode("");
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
                    key = 78;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
