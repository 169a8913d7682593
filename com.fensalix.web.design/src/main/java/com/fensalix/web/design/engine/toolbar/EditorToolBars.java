/*
 * Builds the design editor's cool bar out of four flat tool bars and refreshes all their items
 * afterwards. createCoolBar runs the four create methods in the order align, combo, action, style;
 * each one constructs its items, stores them in fields and adds them to a new ToolBarManager.
 * refreshItems then walks those fields and asks every item to update from the editor, so it can
 * only run once createCoolBar has assigned them. Every action and combo created here shares the
 * editor panel and design editor passed to the constructor.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class EditorToolBars {
    /**
     * Editor panel that every action and combo reads its state from and sends its commands to.
     */
    MozillaEditorPanel editor;

    /**
     * Design editor context; only the link action and the dialog action receive it.
     */
    DesignEditor context;

    /**
     * Items are kept as fields so refreshItems can reach them; each stays null until its create
     * method runs.
     */
    FontSizeComboItem fontSizeItem;

    FontFaceComboItem fontFaceItem;

    StyleComboItem styleItem;

    IContributionItem boldItem;

    IContributionItem fontItem;

    IContributionItem colorItem;

    IContributionItem italicItem;

    IContributionItem underlineItem;

    IContributionItem checkItem;

    IContributionItem listItem;

    IContributionItem insertLinkItem;

    IContributionItem subscriptItem;

    IContributionItem superscriptItem;

    IContributionItem removeFormatItem;

    IContributionItem highlightItem;

    IContributionItem indentItem;

    IContributionItem outdentItem;

    IContributionItem orderedListItem;

    IContributionItem unorderedListItem;

    IContributionItem clearFormatItem;

    IContributionItem editItem;

    IContributionItem undoItem;

    IContributionItem redoItem;

    IContributionItem dialogItem;

    IContributionItem alignItem;

    public EditorToolBars(MozillaEditorPanel editor, DesignEditor context) {
        this.editor = editor;
        this.context = context;
    }

    /**
     * The combo tool bar shows font face, style, then font size, although the items are built in a
     * different order.
     */
    private ToolBarManager createComboToolBar() {
        ToolBarManager toolbarManager = new ToolBarManager(SWT.FLAT);

        fontSizeItem = new FontSizeComboItem(editor);
        fontFaceItem = new FontFaceComboItem(editor);
        styleItem = new StyleComboItem(editor);

        toolbarManager.add(fontFaceItem);
        toolbarManager.add(styleItem);
        toolbarManager.add(fontSizeItem);

        return toolbarManager;
    }

    /**
     * Main formatting bar: link insertion, a separator, bold, font and color, another separator,
     * then italic, the check item, underline and list, and after a last separator subscript,
     * superscript, highlight and remove format.
     */
    private ToolBarManager createActionToolBar() {
        ToolBarManager toolbarManager = new ToolBarManager(SWT.FLAT);

        boldItem = new ActionContributionItem(new BoldAction(editor));
        fontItem = new ActionContributionItem(new FontAction(editor));
        colorItem = new ActionContributionItem(new ColorAction(editor));
        italicItem = new ActionContributionItem(new ItalicAction(editor));
        underlineItem = new ActionContributionItem(new UnderlineAction(editor));
        checkItem = new ActionContributionItem(new CheckableAction(editor));
        listItem = new ActionContributionItem(new ListAction(editor));
        subscriptItem = new ActionContributionItem(new SubscriptAction(editor));
        superscriptItem = new ActionContributionItem(
                new SuperscriptAction(editor));
        highlightItem = new ActionContributionItem(new HighlightAction(editor));
        removeFormatItem = new ActionContributionItem(
                new RemoveFormatAction(editor));
        // Only the link action also gets the design editor, because its run uses the page and the
        // editor input.
        insertLinkItem = new ActionContributionItem(new InsertLinkAction(
                editor, context));
        
        toolbarManager.add(insertLinkItem);
        toolbarManager.add(new Separator());
        
        toolbarManager.add(boldItem);
        toolbarManager.add(fontItem);

        toolbarManager.add(colorItem);

        toolbarManager.add(new Separator());

        toolbarManager.add(italicItem);

        toolbarManager.add(checkItem);
        toolbarManager.add(underlineItem);

        toolbarManager.add(listItem);

        toolbarManager.add(new Separator());
        toolbarManager.add(subscriptItem);
        toolbarManager.add(superscriptItem);
        toolbarManager.add(highlightItem);
        toolbarManager.add(removeFormatItem);

        return toolbarManager;
    }

    /**
     * Holds the dialog action, built from the design editor, followed by the alignment combo.
     */
    private ToolBarManager createAlignToolBar() {
        ToolBarManager toolbarManager = new ToolBarManager(SWT.FLAT);
        dialogItem = new ActionContributionItem(new DialogAction(context));
        alignItem = new AlignComboItem(editor);
        toolbarManager.add(dialogItem);
        toolbarManager.add(alignItem);
        return toolbarManager;
    }

    /**
     * editItem wraps IndentAction, while indentItem wraps IndentItemAction. The bar order is
     * indent, edit, separator, outdent, ordered list, undo, separator, unordered list, clear
     * format, redo.
     */
    private ToolBarManager createStyleToolBar() {
        ToolBarManager toolbarManager = new ToolBarManager(SWT.FLAT);

        editItem = new ActionContributionItem(new IndentAction(editor));

        undoItem = new ActionContributionItem(new UndoAction(editor));
        redoItem = new ActionContributionItem(new RedoAction(editor));
        indentItem = new ActionContributionItem(new IndentItemAction(editor));
        outdentItem = new ActionContributionItem(new OutdentAction(editor));
        orderedListItem = new ActionContributionItem(new OrderedListAction(
                editor));
        unorderedListItem = new ActionContributionItem(new UnorderedListAction(
                editor));
        clearFormatItem = new ActionContributionItem(new ClearFormatAction(
                editor));

        toolbarManager.add(indentItem);

        toolbarManager.add(editItem);

        toolbarManager.add(new Separator());

        toolbarManager.add(outdentItem);
        toolbarManager.add(orderedListItem);
        toolbarManager.add(undoItem);
        toolbarManager.add(new Separator());

        toolbarManager.add(unorderedListItem);
        toolbarManager.add(clearFormatItem);

        toolbarManager.add(redoItem);
        return toolbarManager;
    }

    /**
     * Tool bars are added in the order align, combo, action, style, so the cool bar shows them in
     * that order. The control is created under the given composite only after all four are added.
     */
    public Control createCoolBar(Composite composite) {
        CoolBarManager coolbarManager = new CoolBarManager(SWT.NONE);

        coolbarManager.add(createAlignToolBar());
        coolbarManager.add(createComboToolBar());
        coolbarManager.add(createActionToolBar());
        coolbarManager.add(createStyleToolBar());
        return coolbarManager.createControl(composite);
    }

    /**
     * Precondition: createCoolBar has already run, otherwise the item fields are still null.
     * sharedFlag is read before any item updates.
     */
    public void refreshItems() {
        int i = ComboContributionItem.sharedFlag;

        // Combo items are refreshed with the no-argument update; the other items get update with a
        // property id.
        fontSizeItem.update();
        fontFaceItem.update();
        styleItem.update();

        boldItem.update(decode(""));
        fontItem.update(decode(""));
        colorItem.update(decode(""));
        italicItem.update(decode(""));
        underlineItem.update(decode(""));
        checkItem.update(decode(""));
        listItem.update(decode(""));
        insertLinkItem.update(decode(""));
        subscriptItem.update(decode(""));
        superscriptItem.update(decode(""));
        highlightItem.update(decode(""));
        removeFormatItem.update(decode(""));
        editItem.update(decode(""));
        undoItem.update(decode(""));

        redoItem.update(decode(""));
        indentItem.update(decode(""));
        outdentItem.update(decode(""));
        orderedListItem.update(decode(""));
        unorderedListItem.update(decode(""));
        clearFormatItem.update(decode(""));
        dialogItem.update(decode(""));
        alignItem.update();
        // When sharedFlag was non-zero on entry, MozillaEditorPanel.layoutCount goes up by one.
        // InsertLinkAction.run does the reverse and raises sharedFlag when layoutCount is
        // non-zero, so the two static counters feed each other.
        if (i != 0) {
            i = MozillaEditorPanel.layoutCount;

            i++;

            MozillaEditorPanel.layoutCount = i;
        }
    }

    /**
     * XOR decoding with the five-key cycle 88, 117, 79, 20, 3; for example, a character at index 7
     * uses the key at position 2, which is 79.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        int max = chars.length;

        for (int i = 0; i < max; i += 1) {
            int key;

            switch (i % 5) {
            case 0:
                key = 88;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 79;
                break;
            case 3:
                key = 20;
                break;
            default:
                key = 3;
            }
            chars[i] ^= key;
        }

        return new String(chars);
    }
}
