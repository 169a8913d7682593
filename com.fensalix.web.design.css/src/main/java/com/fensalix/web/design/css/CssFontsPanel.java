/*
 * Builds an SWT panel for putting together an ordered list of font families. The chosen fonts
 * collect in fontList, and three source sections in a side column feed it: a fixed list filled by
 * populateFonts, a list of names from FileUtil.listFontNames, and a free-text field. Each source's
 * add button appends to the end of fontList and selects the new entry. A button bar under fontList
 * moves the selected entry up or down or removes it. The constructor must build every widget
 * before populateFonts fills the source lists.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * A panel that shows an editor for selecting font families for a css style.
 *
 */
public class CssFontsPanel extends Composite {

    /**
     * Two-column grid that holds, in creation order, familyLabel, columnsPanel, fontList and
     * buttonBar.
     */
    private Composite mainPanel = null;

    /**
     * Single-column stack of the family, group and right (text) sections; it spans two rows of
     * mainPanel.
     */
    private Composite columnsPanel = null;

    private Label familyLabel = null;

    /**
     * Ordered result list: every add button appends here and the button bar edits it. getListItems
     * and setListItems read and replace its contents.
     */
    private List fontList = null;

    private Composite familyPanel = null;

    private Composite familyButtonPanel = null;

    private Composite familyListPanel = null;

    private Button familyAddButton = null;

    /**
     * Source list that familyAddButton copies from; populateFonts gives it five fixed entries.
     */
    private List familySelectedList = null;

    private Composite groupPanel = null;

    private Composite groupButtonPanel = null;

    private Button groupAddButton = null;

    private Composite groupListPanel = null;

    /**
     * Source list filled from FileUtil.listFontNames; groupAddButton copies its selection into
     * fontList.
     */
    private List groupList = null;

    private Composite rightPanel = null;

    private Composite textButtonPanel = null;

    private Button textAddButton = null;

    private Composite textPanel = null;

    /**
     * Free text that textAddButton appends to fontList when non-empty.
     */
    private Text textInput = null;

    private Label textLabel = null;

    private Label groupLabel = null;

    private Label familyListLabel = null;

    private Composite buttonBar = null;

    private Button moveUpButton = null;

    private Button moveDownButton = null;

    private Button removeButton = null;

    private Label textButtonLabel = null;

    private Label groupButtonLabel = null;

    private Label familyButtonLabel = null;

    /**
     * Constructor
     * 
     * @param parent
     */
    public CssFontsPanel(Composite parent) {
        // initLayout has to run before populateFonts, because populateFonts writes into lists that
        // only exist once the layout methods have created them.
        super(parent, SWT.NONE);
        initLayout();
        populateFonts();
    }

    /**
     * Returns the chosen fonts in their current top-to-bottom order.
     */
    String[] getListItems() {
        return fontList.getItems();
    }

    void setListItems(String items[]) {
        fontList.setItems(items);
    }

    /**
     * setItems replaces whatever the family list held, so calling this twice does not duplicate
     * those entries; the group list is only appended to, so a second call would.
     */
    private void populateFonts() {
        // family
        familySelectedList.setItems(new String[] {
        		decrypt(""),
        		decrypt(""),
        		decrypt(""),
        		decrypt(""),
        		decrypt("")
        });

        // Group list order follows the collection's iteration order; an empty collection leaves
        // the list empty.
        Collection<String> l = FileUtil.listFontNames();
        for (String s : l) {
            groupList.add(s);
        }
    }

    /**
     * Initializes the layout for this panel.
     */
    private void initLayout() {

        // Gives mainPanel the whole area of this panel except a 5-pixel margin on the left and
        // right.
        FillLayout fillLayout = new FillLayout();
        fillLayout.marginWidth = 5;

        createMainLayout();
        this.setLayout(fillLayout);

        // Initial size only; a parent layout may resize the panel later.
        this.setSize(new Point(558, 381));

    }

    /**
     * Configures the main panel with the necessary children.
     * 
     */
    private void createMainLayout() {

        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;

        GridLayout mainLayout = new GridLayout();
        mainLayout.numColumns = 2;
        // Lets fontList fill its cell, take spare vertical space and ask for 200 pixels of width.
        GridData gridData9 = new GridData();
        gridData9.grabExcessVerticalSpace = true;
        gridData9.horizontalAlignment = GridData.FILL;
        gridData9.widthHint = 200;
        gridData9.verticalAlignment = GridData.FILL;
        mainPanel = new Composite(this, SWT.NONE);
        mainPanel.setLayout(mainLayout);
        familyLabel = new Label(mainPanel, SWT.NONE);
        familyLabel.setText(decrypt(""));

        familyLabel.setLayoutData(gridData);
        // GridLayout places children in creation order. columnsPanel takes column two for two
        // rows, so fontList lands in column one under the label and buttonBar lands in the row
        // below fontList.
        createColumns();

        fontList = new List(mainPanel, SWT.V_SCROLL | SWT.BORDER);

        fontList.setLayoutData(gridData9);
        createButtonBar();
    }

    /**
     * Configures and initializes the family, group and text sections of this panel.
     * 
     */
    private void createColumns() {

        // The two-row span keeps the columns beside both the label and fontList.
        GridData gd = new GridData();
        gd.verticalSpan = 2;

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        columnsPanel = new Composite(mainPanel, SWT.NONE);
        // Sections stack in creation order: family first, then group, then the right panel added
        // below.
        createFamilyPanel();
        createGroupPanel();
        columnsPanel.setLayout(layout);
        columnsPanel.setLayoutData(gd);
        createRightPanel();
    }

    /**
     * Creates and configures the widgets that allow the user to choose generic font families.
     * 
     */
    private void createFamilyPanel() {

        // familyPanel uses two columns, with the button panel on the left and the list panel on
        // the right.
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;

        GridLayout layout1 = new GridLayout();
        layout1.numColumns = 2;
        layout1.marginWidth = 0;
        layout1.marginHeight = 0;
        familyPanel = new Composite(columnsPanel, SWT.NONE);
        createFamilyAddButton();
        familyPanel.setLayout(layout1);
        familyPanel.setLayoutData(gridData1);
        createFamilyList();
    }

    /**
     * Configures and initializes the widgets that allow the user to click 'add'
     * 
     */
    private void createFamilyAddButton() {

        familyButtonPanel = new Composite(familyPanel, SWT.NONE);
        familyButtonPanel.setLayout(new GridLayout());
        familyButtonLabel = new Label(familyButtonPanel, SWT.NONE);

        familyButtonLabel.setText("");

        familyAddButton = new Button(familyButtonPanel, SWT.NONE);
        familyAddButton.setText("");
        // The icon is read from a class resource whose path comes from decrypt.
        familyAddButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));
        familyAddButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Appends every selected entry in order, with no check for duplicates, and leaves
                // the last one added selected. For example, with three items already in fontList
                // the new one goes to index 3 and is selected. With no selection nothing happens.
                String[] vals = familySelectedList.getSelection();
                for (int i = 0; i < vals.length; i++) {
                    fontList.add(vals[i]);
                    fontList.select(fontList.getItemCount() - 1);

                }

            }
        });
    }
    
    private void createFamilyList() {

        // Both the list panel and the list stretch horizontally, so the family list widens with
        // the column.
        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.grabExcessHorizontalSpace = true;
        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.grabExcessHorizontalSpace = true;
        GridLayout layout2 = new GridLayout();
        layout2.marginHeight = 0;
        layout2.marginWidth = 0;
        familyListPanel = new Composite(familyPanel, SWT.NONE);
        familyListPanel.setLayout(layout2);
        familyListPanel.setLayoutData(gridData4);
        familyListLabel = new Label(familyListPanel, SWT.NONE);
        familyListLabel.setText(decrypt(""));

        familySelectedList = new List(familyListPanel, SWT.BORDER);
        familySelectedList.setLayoutData(gridData3);
    }

    /**
     * Configuures and initializes the widgets that let the user choose fonts by group.
     * 
     */
    private void createGroupPanel() {

        // Only the side margins are zeroed here; the default top and bottom margins stay.
        GridLayout layout2 = new GridLayout();
        layout2.numColumns = 2;
        layout2.marginWidth = 0;
        groupPanel = new Composite(columnsPanel, SWT.NONE);
        groupPanel.setLayout(layout2);
        createGroupAddButton();
        createGroupList();

    }

    /**
     * Creates the 'add' button for fonts by group
     * 
     */
    private void createGroupAddButton() {

        groupButtonPanel = new Composite(groupPanel, SWT.NONE);
        groupButtonPanel.setLayout(new GridLayout());
        groupButtonLabel = new Label(groupButtonPanel, SWT.NONE);
        groupButtonLabel.setText("");
        groupAddButton = new Button(groupButtonPanel, SWT.NONE);
        groupAddButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));
        groupAddButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                // Same copy-and-select behaviour as the family add button, reading from the system
                // font list instead.
                String[] vals = groupList.getSelection();
                for (int i = 0; i < vals.length; i++) {
                    fontList.add(vals[i]);
                    fontList.select(fontList.getItemCount() - 1);

                }

            }
        });
    }

    /**
     * Configures and initializes the list of system fonts the user can choose from.
     * 
     */
    private void createGroupList() {

        GridLayout layout3 = new GridLayout();
        layout3.marginWidth = 0;
        GridData gridData7 = new GridData();
        // Fixed 100 by 200 pixel size hint; a long font list scrolls vertically inside it.
        gridData7.heightHint = 100;
        gridData7.widthHint = 200;
        groupListPanel = new Composite(groupPanel, SWT.NONE);
        groupListPanel.setLayout(layout3);
        groupLabel = new Label(groupListPanel, SWT.NONE);
        groupLabel.setText(decrypt(""));

        groupList = new List(groupListPanel, SWT.V_SCROLL | SWT.BORDER);
        groupList.setLayoutData(gridData7);
    }

    private void createRightPanel() {

        // The right panel takes spare width so the text field can stretch.
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;

        GridLayout layout4 = new GridLayout();
        layout4.numColumns = 2;
        layout4.marginWidth = 0;
        rightPanel = new Composite(columnsPanel, SWT.NONE);
        rightPanel.setLayout(layout4);

        createTextAddButton();

        rightPanel.setLayoutData(gridData);

        createTextEntry();
    }

    /**
     * Creates the 'add' button for the user entered text
     * 
     */
    private void createTextAddButton() {

        textButtonPanel = new Composite(rightPanel, SWT.NONE);
        textButtonPanel.setLayout(new GridLayout());
        textButtonLabel = new Label(textButtonPanel, SWT.NONE);
        textButtonLabel.setText("");
        textAddButton = new Button(textButtonPanel, SWT.NONE);
        textAddButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));
        textAddButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {

                // Text is added exactly as typed, including surrounding spaces, and the field is
                // not cleared. An empty field is ignored.
                String text = textInput.getText();
                if (text.length() > 0) {
                    fontList.add(text);
                    fontList.select(fontList.getItemCount() - 1);
                }

            }
        });
    }

    /**
     * Creates the widgets that let the user manually enter a font family.
     * 
     */
    private void createTextEntry() {

        GridLayout layout5 = new GridLayout();
        layout5.marginWidth = 0;
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.grabExcessHorizontalSpace = true;
        GridData gridData6 = new GridData();
        gridData6.grabExcessHorizontalSpace = true;
        gridData6.horizontalAlignment = GridData.FILL;
        textPanel = new Composite(rightPanel, SWT.NONE);
        textPanel.setLayoutData(gridData6);
        textPanel.setLayout(layout5);
        textLabel = new Label(textPanel, SWT.NONE);
        textLabel.setText(decrypt(""));

        textInput = new Text(textPanel, SWT.BORDER);
        textInput.setLayoutData(gridData2);
    }

    /**
     * Allows the user to edit the list that holds the selected fonts.
     * 
     */
    private void createButtonBar() {

        GridLayout layout6 = new GridLayout();
        // Three columns keep up, down and remove on one row.
        layout6.numColumns = 3;
        GridData gridData14 = new GridData();
        gridData14.verticalAlignment = GridData.FILL;
        gridData14.horizontalAlignment = GridData.FILL;
        buttonBar = new Composite(mainPanel, SWT.NONE);
        buttonBar.setLayoutData(gridData14);
        buttonBar.setLayout(layout6);
        moveUpButton = new Button(buttonBar, SWT.PUSH);
        moveUpButton.setText("");
        moveUpButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));
        moveUpButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // index > 0 rules out both no selection (-1) and the top item. For example,
                // [a,b,c] with index 2 selected: c is removed, then inserted at 1, giving [a,c,b]
                // with index 1 selected.
                int index = fontList.getSelectionIndex();
                if (index > 0) {
                    String s = fontList.getItem(index);
                    fontList.remove(index);
                    fontList.add(s, index - 1);
                    fontList.select(index - 1);
                }
            }
        });

        moveDownButton = new Button(buttonBar, SWT.PUSH);
        moveDownButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));
        moveDownButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int index = fontList.getSelectionIndex();
                // The guard rules out no selection and the last item. For example, [a,b,c] with
                // index 0 selected: a is removed, then inserted at 1, giving [b,a,c] with index 1
                // selected.
                if (index > -1 && index < fontList.getItemCount() - 1) {
                    String s = fontList.getItem(index);
                    fontList.remove(index);
                    fontList.add(s, index + 1); // we know we are not on the last
                    // item
                    fontList.select(index + 1);
                }
            }
        });
        removeButton = new Button(buttonBar, SWT.NONE);
        removeButton.setText("");
        removeButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));
        removeButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // After removal the selection stays at the same index, which now holds the
                // following item. If that index is past the end, the selection moves back by one,
                // and an emptied list keeps no selection. For example, [a,b,c] with index 2
                // selected: the count becomes 2, which is not greater than 2, so index 1 is
                // selected.
                int index = fontList.getSelectionIndex();

                if (index > -1) {
                    fontList.remove(index);

                    if (fontList.getItemCount() > index) {
                        fontList.select(index);

                    } else {
                        if (index > 0) {
                            index--;
                            fontList.select(index);
                        }
                    }

                }

            }
        });
    }

    // package methods

    static List getFamilyList(CssFontsPanel instance) {
        // These static accessors return the live widgets of the given instance, so code in this
        // package can read or change the lists and the text field directly.
        return instance.familySelectedList;
    }

    static List getFontList(CssFontsPanel instance) {
        return instance.fontList;
    }

    static List getGroupList(CssFontsPanel instance) {
        return instance.groupList;
    }

    static Text getTextInput(CssFontsPanel instance) {
        return instance.textInput;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, in a cycle of five keys. For
     * example, position 7 gives 7 % 5 = 2 and so the third key. XOR undoes itself, so the same
     * routine maps both ways, and the output length equals the input length.
     */
    private static String decrypt(String encrypted) {
        char deciphered[] = encrypted.toCharArray();
        for (int i = 0, n = deciphered.length; i < n; ++i) {
            char key;

            switch (i % 5) {
            case 0:
                key = 3;
                break;
            case 1:
                key = 6;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 'D';
                break;
            default:
                key = 'o';
                break;
            }
            // XOR of two chars stays within 16 bits, so the cast loses nothing.
            deciphered[i] = (char) (deciphered[i] ^ key);

        }
        return new String(deciphered);
    }

}
