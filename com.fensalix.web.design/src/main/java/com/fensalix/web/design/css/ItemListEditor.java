/*
 * Builds a list editor whose source list, on the left, holds the items being edited, with controls
 * on the right that append to it. Items can come from a list of five fixed entries, from a
 * font-name list filled from FileUtil, or from free text typed into a field. A row of buttons
 * under the source list moves the selected entry up or down or removes it. The widget tree is
 * built in a fixed nesting order, because grid layouts place children by creation order. fillLists
 * must run after initLayout, because it writes into lists that the layout code creates. The button
 * images are loaded from class resources and freed when the editor is disposed.
 */
package com.fensalix.web.design.css;

import java.util.Iterator;

import com.fensalix.web.design.core.FileUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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

public class ItemListEditor extends Composite {

	private Composite leftPane = null;
	private Composite rightPane = null;
	private Label sourceLabel = null;
	/**
	 * The list that getItems and setItems read and write; each add button appends here and selects
	 * the new last entry.
	 */
	private List sourceList = null;
	private Composite selectedRow = null;
	private Composite addSelectedGroup = null;
	private Composite selectedGroup = null;
	private Button returnButton = null;
	/**
	 * Holds the five fixed entries set by fillLists; its selection is what returnButton copies.
	 */
	private List selectedList = null;
	private Composite otherRow = null;
	private Composite otherButtonGroup = null;
	private Button addOtherButton = null;
	private Composite otherGroup = null;
	/**
	 * Filled with font names by fillLists; its selection is what addOtherButton copies.
	 */
	private List otherList = null;
	private Composite textRow = null;
	private Composite addTextGroup = null;
	private Button addTextButton = null;
	private Composite searchGroup = null;
	/**
	 * Free text that addTextButton appends as one entry.
	 */
	private Text searchText = null;
	private Label searchLabel = null;
	private Label otherListLabel = null;
	private Label selectedListLabel = null;
	private Composite moveButtons = null;
	private Button moveUpButton = null;
	private Button moveDownButton = null;
	private Button removeButton = null;
	private Label addSelectedSpacer = null;
	private Label addOtherSpacer = null;
	private Label addTextSpacer = null;

	public ItemListEditor(Composite parent) {
		super(parent, SWT.NONE);
		// Creates all child widgets first; the dispose listener below reads the button fields,
		// which stay null until this has run.
		initLayout();
		// the button images are this editor's own: they go with it
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// All six buttons get an image in the layout code, so each getImage call here
				// returns the image this editor loaded.
				Button[] buttons = { returnButton, addOtherButton, addTextButton, moveUpButton, moveDownButton, removeButton };
				for (int i = 0; i < buttons.length; i++)
					if (buttons[i].getImage() != null) buttons[i].getImage().dispose();
			}
		});
		// Runs after initLayout because it fills selectedList and otherList, which exist only once
		// the layout is built.
		fillLists();
	}

	String[] getItems() {
		// Entries come back in their on-screen order, including any reordering done with the move
		// buttons.
		return sourceList.getItems();
	}

	void setItems(String[] items) {
		// Replaces all entries of the source list with the given array.
		sourceList.setItems(items);
	}

	private void fillLists() {
		// setItems replaces whatever selectedList held, so calling fillLists twice would not
		// double the fixed entries, though the font list would be appended again.
		selectedList.setItems(new String[] { decode(""), decode(""), decode(""), decode(""), decode("") });
		// Font names are appended in the order FileUtil returns them.
		for (Iterator i = (FileUtil.listFontNames()).iterator(); i.hasNext();) {
			otherList.add((String) i.next());
			if (StyleEditor.guard != 0) {
				break;
			}
		}
	}

	private void initLayout() {
		FillLayout fillLayout = new FillLayout();
		// A five-pixel margin on the left and right of the single child, leftPane.
		fillLayout.marginWidth = 5;
		buildLeftPane();
		this.setLayout(fillLayout);
		// Initial size of 558 by 381 pixels.
		this.setSize(new Point(558, 381));
	}

	/**
	 * leftPane is a two-column grid filled by creation order: sourceLabel in row 1 column 1,
	 * rightPane in column 2 spanning two rows, sourceList in row 2 column 1, and moveButtons in
	 * row 3 column 1.
	 */
	private void buildLeftPane() {

		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		GridData gridData3 = new GridData();
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalAlignment = GridData.FILL;
		// The source list is 200 pixels wide by hint, fills its cell and takes all spare height.
		gridData3.widthHint = 200;
		gridData3.verticalAlignment = GridData.FILL;

		leftPane = new Composite(this, SWT.NONE);
		leftPane.setLayout(gridLayout);
		sourceLabel = new Label(leftPane, SWT.NONE);
		sourceLabel.setText(decode(""));
		sourceLabel.setLayoutData(gridData);
		// Must come after sourceLabel and before sourceList, so that rightPane takes the second
		// cell of row 1; moving this call would shift every later cell.
		buildRightPane();
		// V_SCROLL lets a long list scroll within the height the grid gives it.
		sourceList = new List(leftPane, SWT.V_SCROLL | SWT.BORDER);

		sourceList.setLayoutData(gridData3);

		buildMoveButtons();

	}

	/**
	 * rightPane is a one-column grid stacking three rows in creation order: the fixed-entries row,
	 * the font row and the free-text row.
	 */
	private void buildRightPane() {

		GridData gridData2 = new GridData();
		// Spans two rows of leftPane, so it sits beside both the label and the source list.
		gridData2.verticalSpan = 2;

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;

		rightPane = new Composite(leftPane, SWT.NONE);

		buildSelectedRow();
		buildOtherRow();

		rightPane.setLayout(gridLayout1);
		rightPane.setLayoutData(gridData2);
		buildTextRow();
	}

	/**
	 * Two columns: the button group built first goes left, and the list group built after it goes
	 * right.
	 */
	private void buildSelectedRow() {

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;

		selectedRow = new Composite(rightPane, SWT.NONE);

		buildAddSelectedGroup();

		selectedRow.setLayout(gridLayout2);
		selectedRow.setLayoutData(gridData5);

		buildSelectedGroup();
	}

	private void buildAddSelectedGroup() {

		addSelectedGroup = new Composite(selectedRow, SWT.NONE);

		GridLayout gridLayout2 = new GridLayout();

		addSelectedGroup.setLayout(gridLayout2);

		// The empty label fills the group's first row, so the button sits in the second, level
		// with the list rather than with its label.
		addSelectedSpacer = new Label(addSelectedGroup, SWT.NONE);
		addSelectedSpacer.setText("");

		returnButton = new Button(addSelectedGroup, SWT.NONE);
		returnButton.setText("");
		// The image is read from a resource path relative to this class and is freed by the
		// dispose listener.
		returnButton.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));

		returnButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Each selected entry is copied, not moved, so it stays in selectedList and can be
				// added to the source list again as a duplicate.
				String[] selection = getSelectedList(ItemListEditor.this).getSelection();
				for (int i = 0; i < selection.length; i++) {

					getSourceList(ItemListEditor.this).add(selection[i]);
					// Selecting the last index highlights the entry just appended.
					getSourceList(ItemListEditor.this).select(getSourceList(ItemListEditor.this).getItemCount() - 1);
					if (StyleEditor.guard != 0) {
						break;
					}
				}

			}

		});
	}

	private void buildSelectedGroup() {

		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		// Both the group and its list fill and grab horizontal space, so the list widens with the
		// row.
		gridData6.grabExcessHorizontalSpace = true;

		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;

		GridLayout gridLayout8 = new GridLayout();
		gridLayout8.marginHeight = 0;
		gridLayout8.marginWidth = 0;

		selectedGroup = new Composite(selectedRow, SWT.NONE);
		selectedGroup.setLayout(gridLayout8);
		selectedGroup.setLayoutData(gridData6);

		selectedListLabel = new Label(selectedGroup, SWT.NONE);
		selectedListLabel.setText(decode(""));
		// Created without V_SCROLL, unlike sourceList and otherList.
		this.selectedList = new List(selectedGroup, SWT.BORDER);
		this.selectedList.setLayoutData(gridData7);
	}

	/**
	 * Same two-column arrangement as the fixed-entries row: add button on the left, font list on
	 * the right.
	 */
	private void buildOtherRow() {

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginWidth = 0;

		otherRow = new Composite(rightPane, SWT.NONE);
		otherRow.setLayout(gridLayout1);

		buildAddOtherGroup();
		buildOtherGroup();
	}

	private void buildAddOtherGroup() {

		otherButtonGroup = new Composite(otherRow, SWT.NONE);

		GridLayout gridLayout3 = new GridLayout();

		otherButtonGroup.setLayout(gridLayout3);

		addOtherSpacer = new Label(otherButtonGroup, SWT.NONE);
		addOtherSpacer.setText("");

		addOtherButton = new Button(otherButtonGroup, SWT.NONE);

		// Loaded from a class resource like the other button images and freed with them on
		// dispose.
		addOtherButton.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));

		addOtherButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same copy-and-select loop as returnButton, reading the font list instead;
				// entries stay in otherList.
				String[] selection = getOtherList(ItemListEditor.this).getSelection();
				for (int i = 0; i < selection.length; i++) {

					getSourceList(ItemListEditor.this).add(selection[i]);
					getSourceList(ItemListEditor.this).select(getSourceList(ItemListEditor.this).getItemCount() - 1);
					if (StyleEditor.guard != 0) {
						break;
					}
				}

			}

		});
	}

	private void buildOtherGroup() {

		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.marginWidth = 0;

		GridData gridData8 = new GridData();
		// The font list has a 200 by 100 pixel size hint and scrolls vertically when it holds
		// more.
		gridData8.heightHint = 100;
		gridData8.widthHint = 200;

		otherGroup = new Composite(otherRow, SWT.NONE);
		otherGroup.setLayout(gridLayout3);

		otherListLabel = new Label(otherGroup, SWT.NONE);
		otherListLabel.setText(decode(""));
		this.otherList = new List(otherGroup, SWT.V_SCROLL | SWT.BORDER);
		otherList.setLayoutData(gridData8);

	}

	/**
	 * Two columns: the add-text button group, then the search group, which grabs the spare width.
	 */
	private void buildTextRow() {

		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		gridLayout4.marginWidth = 0;
		textRow = new Composite(rightPane, SWT.NONE);

		textRow.setLayout(gridLayout4);

		buildAddTextGroup();
		textRow.setLayoutData(gridData9);

		buildSearchGroup();
	}

	private void buildAddTextGroup() {

		addTextGroup = new Composite(textRow, SWT.NONE);
		GridLayout gridLayout5 = new GridLayout();
		addTextGroup.setLayout(gridLayout5);

		addTextSpacer = new Label(addTextGroup, SWT.NONE);
		addTextSpacer.setText("");

		addTextButton = new Button(addTextGroup, SWT.NONE);

		addTextButton.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));

		addTextButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				String text = getSearchText(ItemListEditor.this).getText();
				// Empty text adds nothing; any other text, even only spaces, is added as typed and
				// may duplicate an existing entry.
				if (text.length() > 0) {
					getSourceList(ItemListEditor.this).add(text);
					getSourceList(ItemListEditor.this).select(getSourceList(ItemListEditor.this).getItemCount() - 1);
				}

			}

		});
	}

	/**
	 * A label above a text field that stretches to the group's width.
	 */
	private void buildSearchGroup() {

		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.marginWidth = 0;

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;

		GridData gridData10 = new GridData();
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalAlignment = GridData.FILL;

		searchGroup = new Composite(textRow, SWT.NONE);
		searchGroup.setLayoutData(gridData10);
		searchGroup.setLayout(gridLayout6);
		searchLabel = new Label(searchGroup, SWT.NONE);
		searchLabel.setText(decode(""));
		this.searchText = new Text(searchGroup, SWT.BORDER);
		this.searchText.setLayoutData(gridData9);

	}

	/**
	 * A three-column grid puts move up, move down and remove on one row under the source list.
	 */
	private void buildMoveButtons() {

		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 3;

		GridData gridData10 = new GridData();
		gridData10.verticalAlignment = GridData.FILL;
		gridData10.horizontalAlignment = GridData.FILL;

		this.moveButtons = new Composite(leftPane, SWT.NONE);
		moveButtons.setLayoutData(gridData10);
		moveButtons.setLayout(gridLayout7);

		moveUpButton = new Button(moveButtons, SWT.PUSH);
		moveUpButton.setText("");
		moveUpButton.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));

		moveUpButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int selIndex = getSourceList(ItemListEditor.this).getSelectionIndex();
				// selIndex is -1 with no selection and 0 for the first item; both leave the list
				// as is. With the item at index 3 selected, it is removed and reinserted at 2, and
				// the selection follows it.
				if (selIndex > 0) {
					String selItem = getSourceList(ItemListEditor.this).getItem(selIndex);
					getSourceList(ItemListEditor.this).remove(selIndex);
					getSourceList(ItemListEditor.this).add(selItem, selIndex - 1);
					getSourceList(ItemListEditor.this).select(selIndex - 1);
				}
			}

		});

		this.moveDownButton = new Button(moveButtons, SWT.PUSH);

		moveDownButton.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));

		moveDownButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int selIndex = getSourceList(ItemListEditor.this).getSelectionIndex();
				// Only a selection above the last index moves: with 5 items, indexes 0 to 3 move
				// one place down the list, and index 4 stays.
				if (selIndex > -1 && selIndex < getSourceList(ItemListEditor.this).getItemCount() - 1) {
					String selItem = getSourceList(ItemListEditor.this).getItem(selIndex);
					getSourceList(ItemListEditor.this).remove(selIndex);
					getSourceList(ItemListEditor.this).add(selItem, selIndex + 1);
					getSourceList(ItemListEditor.this).select(selIndex + 1);
				}
			}

		});

		removeButton = new Button(moveButtons, SWT.NONE);

		removeButton.setText("");

		removeButton.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));

		removeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int selIndex = getSourceList(ItemListEditor.this).getSelectionIndex();
				if (selIndex > -1) {
					getSourceList(ItemListEditor.this).remove(selIndex);
					// After the removal, selIndex holds the item that followed, if any: with 4
					// items and index 1 removed, the old item 2 is now at index 1 and gets
					// selected.
					if (getSourceList(ItemListEditor.this).getItemCount() > selIndex) {
						getSourceList(ItemListEditor.this).select(selIndex);
						if (StyleEditor.guard == 0) {
							return;
						}
					}
					// When the removed item was the last, the new last item is selected; removing
					// the only item leaves nothing to select.
					if (selIndex > 0) {
						selIndex--;
						getSourceList(ItemListEditor.this).select(selIndex);
					}
				}
			}

		});

	}

	/**
	 * These static accessors let the anonymous listeners reach the private widgets of a given
	 * editor.
	 */
	static List getSelectedList(ItemListEditor instance) {
		return instance.selectedList;
	}

	static List getSourceList(ItemListEditor instance) {
		return instance.sourceList;
	}

	static List getOtherList(ItemListEditor instance) {
		return instance.otherList;
	}

	static Text getSearchText(ItemListEditor instance) {
		return instance.searchText;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(String s) {
		// Same index-modulo-5 XOR scheme as in ColorChooser but with its own keys: index 6 uses 6
		// % 5 = 1, so key 50.
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 31;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}

}
