/*
 * Builds an SWT panel where a user enters row, column and size counts, picks one of two modes,
 * types a suffix and ticks two check boxes. Each choice is kept in a package-visible field that
 * the owning wizard page can read. The constructor builds every widget first and then loads the
 * default values, and the initialized flag stops the modify events fired during that load from
 * running validation. The three numeric handlers accept only integers from 1 to 999 and put the
 * last good value back otherwise, then ask the listener page to refresh its buttons. Font and
 * color resources live as long as the panel and are released by a dispose listener.
 */
package com.fensalix.web.design.html.dialog;

public class DimensionsPanel extends org.eclipse.swt.widgets.Composite {
    private org.eclipse.swt.widgets.Combo modeCombo;
    private org.eclipse.swt.widgets.Label columnsUnitLabel;
    private org.eclipse.swt.widgets.Label rowsUnitLabel;
    private org.eclipse.swt.widgets.Text sizeText;
    private org.eclipse.swt.widgets.Label sizeLabel;
    private org.eclipse.swt.widgets.Label flagSeparatorLabel;
    private org.eclipse.swt.widgets.Label suffixSeparatorLabel;
    private org.eclipse.swt.widgets.Button useSecondFlagButton;
    private org.eclipse.swt.widgets.Button useFirstFlagButton;
    private org.eclipse.swt.widgets.Text suffixText;
    private org.eclipse.swt.widgets.Label suffixLabel;
    private org.eclipse.swt.widgets.Composite optionsComposite;
    private org.eclipse.swt.widgets.Label modeHintLabel;
    private org.eclipse.swt.widgets.Label modeLabel;
    private org.eclipse.swt.widgets.Composite modeComposite;
    private org.eclipse.swt.widgets.Text columnsText;
    private org.eclipse.swt.widgets.Label columnsLabel;
    private org.eclipse.swt.widgets.Text rowsText;
    private org.eclipse.swt.widgets.Label rowsLabel;
    private org.eclipse.swt.widgets.Composite gridComposite;
    private org.eclipse.swt.widgets.Label subtitleLabel;
    private org.eclipse.swt.widgets.Label titleLabel;
    private org.eclipse.swt.widgets.Composite headerComposite;
    private org.eclipse.swt.widgets.Composite rootComposite;
    
    /**
     * Set true only at the end of loadValues, and never reset. Until then the numeric modify
     * handlers return early, so the setText calls inside loadValues neither validate nor call the
     * listener.
     */
    boolean initialized = false;

    /**
     * Page told to refresh its buttons after each numeric edit. It is assigned in the constructor
     * before any widget exists, so every handler that uses it can reach it.
     */
    PageWizardPage listener;

    /**
     * Last accepted values, kept between 1 and 999 by the modify handlers. loadValues copies them
     * into the text fields, and an out-of-range or non-numeric entry is reverted to them.
     */
    int rows = 3;
    int columns = 3;
    int size = 300;
    /**
     * True only while the second mode entry (index 1) is selected. Only modeSelected changes it,
     * and the select(0) call in loadValues fires no selection event, so it starts and stays false
     * until the user picks an entry.
     */
    boolean alternateMode = false;
    
    /**
     * Holds the suffix text exactly as typed, updated on every change with no validation.
     */
    String suffix = "";
    /**
     * Mirror the two check boxes; both stay false until the user toggles a box.
     */
    boolean useFirstFlag, useSecondFlag;
    
    /**
     * Package-private accessors return the stored fields rather than reading the widgets, so they
     * still answer after the widgets are disposed.
     */
    boolean getUseFirstFlag() { return useFirstFlag; } 
    boolean getUseSecondFlag() { return useSecondFlag; } 
    String getSuffix() { return suffix; } 
    
    /**
     * Turns size into a decimal string and, only in alternate mode, appends the decode output. For
     * example, size 300 in the first mode gives "300".
     */
    String formatSize() {
        String result = String.valueOf(size);
        if (alternateMode) result += decode("");
        return result;
    }
    
    /**
     * Shared by every panel of this class. The numeric handlers read it to decide whether to
     * rewrite the text in canonical form, and createControls reads it once at entry.
     */
    public static boolean liveUpdate;

    /**
     * Built once when the class loads. Index 0 is the first mode, and selecting index 1 sets
     * alternateMode.
     */
    static final String[] modeItems = { decode(""), decode("") };

    /**
     * The order matters: createLayout creates the widgets that loadValues writes into, so calling
     * loadValues first would dereference null fields.
     */
    public DimensionsPanel(org.eclipse.swt.widgets.Composite parent, int style, PageWizardPage listener) {
        super(parent, style);
        this.listener = listener;
        createLayout();
        loadValues();
    }
    
    // Check to see if all the inputs are complete
    boolean isComplete() {
        // Checks only that each of the three numeric fields is non-empty. Once initialized, any
        // bad non-empty entry is replaced by the last accepted number, so an empty field is the
        // one incomplete state. For example, clearing rowsText keeps rows at its old value but
        // makes this return false.
        if (rowsText.getText().length() <= 0) return false;
        if (columnsText.getText().length() <= 0) return false;
        if (sizeText.getText().length() <= 0) return false;
        return true;
    }
    
    private void createLayout() {
        // All child widgets and their layouts are built first; the panel's own layout is
        // configured afterwards.
        createControls();

        // GridLayout fields are read when the layout is computed, so setting them after setLayout
        // still takes effect; the column count and equal-width settings repeat the constructor
        // arguments.
        org.eclipse.swt.layout.GridLayout gridLayout1 = new org.eclipse.swt.layout.GridLayout(1, true);
        this.setLayout(gridLayout1);
        gridLayout1.marginWidth = 5;
        gridLayout1.marginHeight = 5;
        gridLayout1.numColumns = 1;
        gridLayout1.makeColumnsEqualWidth = true;
        gridLayout1.horizontalSpacing = 5;
        gridLayout1.verticalSpacing = 5;
        // Gives the panel an initial size of 582 by 384; the parent's layout may later override
        // it.
        setSize(new org.eclipse.swt.graphics.Point(582, 384));
    }

    /**
    * This method initializes form control
    */
    public void createControls() {
        // Captured at entry and used only for the counter increment at the end of this method.
        boolean wt = liveUpdate;
        // Horizontal alignment 4 is GridData.FILL, so the root composite spans the panel's width,
        // and it grabs extra space in both directions.
        org.eclipse.swt.layout.GridData gridData5 = new org.eclipse.swt.layout.GridData();
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.horizontalAlignment = 4;
        gridData5.grabExcessVerticalSpace = true;
        rootComposite = new org.eclipse.swt.widgets.Composite(this, org.eclipse.swt.SWT.NONE);
        org.eclipse.swt.layout.GridLayout gridLayout11 = new org.eclipse.swt.layout.GridLayout(1, true);
        rootComposite.setLayout(gridLayout11);
        rootComposite.setLayoutData(gridData5);
        gridLayout11.marginWidth = 5;
        gridLayout11.marginHeight = 5;
        gridLayout11.numColumns = 1;
        gridLayout11.makeColumnsEqualWidth = true;
        gridLayout11.horizontalSpacing = 5;
        gridLayout11.verticalSpacing = 5;
        // Widgets are created before any layout data is set, in display order. GridLayout places
        // children in creation order, so reordering these lines moves cells. The header, grid,
        // mode and options composites each form one row of the root.
        headerComposite = new org.eclipse.swt.widgets.Composite(rootComposite, org.eclipse.swt.SWT.NONE);
        titleLabel = new org.eclipse.swt.widgets.Label(headerComposite, org.eclipse.swt.SWT.NONE);
        subtitleLabel = new org.eclipse.swt.widgets.Label(headerComposite, org.eclipse.swt.SWT.SEPARATOR | org.eclipse.swt.SWT.HORIZONTAL);
        // Its three columns are label, text field and trailing label. The size row ends with the
        // mode combo in the third cell instead of a unit label.
        gridComposite = new org.eclipse.swt.widgets.Composite(rootComposite, org.eclipse.swt.SWT.NONE);
        rowsLabel = new org.eclipse.swt.widgets.Label(gridComposite, org.eclipse.swt.SWT.NONE);
        rowsText = new org.eclipse.swt.widgets.Text(gridComposite, org.eclipse.swt.SWT.BORDER);
        rowsUnitLabel = new org.eclipse.swt.widgets.Label(gridComposite, org.eclipse.swt.SWT.NONE);
        columnsLabel = new org.eclipse.swt.widgets.Label(gridComposite, org.eclipse.swt.SWT.NONE);
        columnsText = new org.eclipse.swt.widgets.Text(gridComposite, org.eclipse.swt.SWT.BORDER);
        columnsUnitLabel = new org.eclipse.swt.widgets.Label(gridComposite, org.eclipse.swt.SWT.NONE);
        sizeLabel = new org.eclipse.swt.widgets.Label(gridComposite, org.eclipse.swt.SWT.NONE);
        sizeText = new org.eclipse.swt.widgets.Text(gridComposite, org.eclipse.swt.SWT.BORDER);
        modeCombo = new org.eclipse.swt.widgets.Combo(gridComposite, org.eclipse.swt.SWT.READ_ONLY);
        modeComposite = new org.eclipse.swt.widgets.Composite(rootComposite, org.eclipse.swt.SWT.NONE);
        modeLabel = new org.eclipse.swt.widgets.Label(modeComposite, org.eclipse.swt.SWT.NONE);
        modeHintLabel = new org.eclipse.swt.widgets.Label(modeComposite, org.eclipse.swt.SWT.SEPARATOR | org.eclipse.swt.SWT.HORIZONTAL);
        // Its two columns hold the suffix label and text, then a spacer label and the first check
        // box, then a spacer and the second check box.
        optionsComposite = new org.eclipse.swt.widgets.Composite(rootComposite, org.eclipse.swt.SWT.NONE);
        suffixLabel = new org.eclipse.swt.widgets.Label(optionsComposite, org.eclipse.swt.SWT.NONE);
        suffixText = new org.eclipse.swt.widgets.Text(optionsComposite, org.eclipse.swt.SWT.BORDER);
        suffixSeparatorLabel = new org.eclipse.swt.widgets.Label(optionsComposite, org.eclipse.swt.SWT.NONE);
        useFirstFlagButton = new org.eclipse.swt.widgets.Button(optionsComposite, org.eclipse.swt.SWT.CHECK | org.eclipse.swt.SWT.LEFT);
        flagSeparatorLabel = new org.eclipse.swt.widgets.Label(optionsComposite, org.eclipse.swt.SWT.NONE);
        useSecondFlagButton = new org.eclipse.swt.widgets.Button(optionsComposite, org.eclipse.swt.SWT.CHECK | org.eclipse.swt.SWT.LEFT);
        org.eclipse.swt.layout.GridData gridData20 = new org.eclipse.swt.layout.GridData();
        // Vertical alignment 2 is GridData.CENTER and horizontal alignment 4 is FILL. A hint of -1
        // is SWT.DEFAULT, meaning the preferred size is used.
        gridData20.verticalAlignment = 2;
        gridData20.horizontalAlignment = 4;
        gridData20.widthHint = -1;
        gridData20.heightHint = -1;
        gridData20.horizontalIndent = 0;
        gridData20.horizontalSpan = 1;
        gridData20.verticalSpan = 1;
        gridData20.grabExcessHorizontalSpace = true;
        gridData20.grabExcessVerticalSpace = false;
        headerComposite.setLayoutData(gridData20);
        // Sizes set directly on children are replaced when the parent lays them out; the GridData
        // hints decide the final size.
        headerComposite.setSize(new org.eclipse.swt.graphics.Point(288, 30));
        org.eclipse.swt.layout.GridData gridData21 = new org.eclipse.swt.layout.GridData();
        gridData21.verticalAlignment = 2;
        gridData21.horizontalAlignment = 1;
        gridData21.widthHint = 47;
        gridData21.heightHint = 13;
        gridData21.horizontalIndent = 0;
        gridData21.horizontalSpan = 1;
        gridData21.verticalSpan = 1;
        gridData21.grabExcessHorizontalSpace = false;
        gridData21.grabExcessVerticalSpace = false;
        titleLabel.setLayoutData(gridData21);
        titleLabel.setText(decode(""));
        titleLabel.setSize(new org.eclipse.swt.graphics.Point(47, 13));
        // Font and Color own operating-system resources that garbage collection does not free, so
        // they are disposed by the listener below. The font is applied only to modeLabel, and the
        // blue color to titleLabel and modeLabel.
        final org.eclipse.swt.graphics.Font font = new org.eclipse.swt.graphics.Font(org.eclipse.swt.widgets.Display.getDefault(), decode(""), 8, org.eclipse.swt.SWT.NORMAL);
        final org.eclipse.swt.graphics.Color color = new org.eclipse.swt.graphics.Color(org.eclipse.swt.widgets.Display.getDefault(), 0, 0, 255);
        titleLabel.setForeground(color);
        org.eclipse.swt.layout.GridData gridData1 = new org.eclipse.swt.layout.GridData();
        gridData1.verticalAlignment = 2;
        gridData1.horizontalAlignment = 4;
        gridData1.widthHint = -1;
        gridData1.heightHint = -1;
        gridData1.horizontalIndent = 0;
        gridData1.horizontalSpan = 1;
        gridData1.verticalSpan = 1;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;
        subtitleLabel.setLayoutData(gridData1);
        subtitleLabel.setText(decode(""));
        org.eclipse.swt.layout.GridLayout gridLayout6 = new org.eclipse.swt.layout.GridLayout(2, true);
        // Two unequal columns put the title text beside a horizontal separator line that grabs the
        // remaining width.
        headerComposite.setLayout(gridLayout6);
        gridLayout6.marginWidth = 5;
        gridLayout6.marginHeight = 5;
        gridLayout6.numColumns = 2;
        gridLayout6.makeColumnsEqualWidth = false;
        gridLayout6.horizontalSpacing = 5;
        gridLayout6.verticalSpacing = 5;
        // Lays out the header's children now that both its layout and their layout data are set.
        headerComposite.layout();
        org.eclipse.swt.layout.GridData gridData = new org.eclipse.swt.layout.GridData();
        gridData.verticalAlignment = 2;
        gridData.horizontalAlignment = 4;
        gridData.widthHint = -1;
        gridData.heightHint = -1;
        gridData.horizontalIndent = 0;
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = false;
        gridComposite.setLayoutData(gridData);
        gridComposite.setSize(new org.eclipse.swt.graphics.Point(288, 73));
        org.eclipse.swt.layout.GridData gridData11 = new org.eclipse.swt.layout.GridData();
        gridData11.verticalAlignment = 2;
        gridData11.horizontalAlignment = 1;
        gridData11.widthHint = -1;
        gridData11.heightHint = -1;
        gridData11.horizontalIndent = 0;
        gridData11.horizontalSpan = 1;
        gridData11.verticalSpan = 1;
        gridData11.grabExcessHorizontalSpace = false;
        gridData11.grabExcessVerticalSpace = false;
        rowsLabel.setLayoutData(gridData11);
        rowsLabel.setText(decode(""));
        org.eclipse.swt.layout.GridData gridData12 = new org.eclipse.swt.layout.GridData();
        gridData12.verticalAlignment = 2;
        gridData12.horizontalAlignment = 1;
        gridData12.widthHint = 30;
        gridData12.heightHint = 13;
        gridData12.horizontalIndent = 0;
        gridData12.horizontalSpan = 1;
        gridData12.verticalSpan = 1;
        gridData12.grabExcessHorizontalSpace = false;
        gridData12.grabExcessVerticalSpace = false;
        rowsText.setLayoutData(gridData12);
        rowsText.setSize(new org.eclipse.swt.graphics.Point(30, 13));
        // Modify events fire on every change, including programmatic setText calls, so the handler
        // can re-enter itself when it resets the text.
        rowsText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                rowsModified(e);
            }
        });
        org.eclipse.swt.layout.GridData gridData13 = new org.eclipse.swt.layout.GridData();
        gridData13.verticalAlignment = 2;
        gridData13.horizontalAlignment = 1;
        gridData13.widthHint = -1;
        gridData13.heightHint = -1;
        gridData13.horizontalIndent = 0;
        gridData13.horizontalSpan = 1;
        gridData13.verticalSpan = 1;
        gridData13.grabExcessHorizontalSpace = false;
        gridData13.grabExcessVerticalSpace = false;
        rowsUnitLabel.setLayoutData(gridData13);
        org.eclipse.swt.layout.GridData gridData14 = new org.eclipse.swt.layout.GridData();
        gridData14.verticalAlignment = 2;
        gridData14.horizontalAlignment = 1;
        gridData14.widthHint = 95;
        gridData14.heightHint = 13;
        gridData14.horizontalIndent = 0;
        gridData14.horizontalSpan = 1;
        gridData14.verticalSpan = 1;
        gridData14.grabExcessHorizontalSpace = false;
        gridData14.grabExcessVerticalSpace = false;
        columnsLabel.setLayoutData(gridData14);
        columnsLabel.setText(decode(""));
        columnsLabel.setSize(new org.eclipse.swt.graphics.Point(95, 13));
        org.eclipse.swt.layout.GridData gridData15 = new org.eclipse.swt.layout.GridData();
        gridData15.verticalAlignment = 2;
        gridData15.horizontalAlignment = 1;
        gridData15.widthHint = 30;
        gridData15.heightHint = 13;
        gridData15.horizontalIndent = 0;
        gridData15.horizontalSpan = 1;
        gridData15.verticalSpan = 1;
        gridData15.grabExcessHorizontalSpace = false;
        gridData15.grabExcessVerticalSpace = false;
        columnsText.setLayoutData(gridData15);
        columnsText.setSize(new org.eclipse.swt.graphics.Point(30, 13));
        // Same wiring as for rows, routed to columnsModified.
        columnsText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                columnsModified(e);
            }
        });
        org.eclipse.swt.layout.GridData gridData16 = new org.eclipse.swt.layout.GridData();
        gridData16.verticalAlignment = 2;
        gridData16.horizontalAlignment = 1;
        gridData16.widthHint = -1;
        gridData16.heightHint = -1;
        gridData16.horizontalIndent = 0;
        gridData16.horizontalSpan = 1;
        gridData16.verticalSpan = 1;
        gridData16.grabExcessHorizontalSpace = false;
        gridData16.grabExcessVerticalSpace = false;
        columnsUnitLabel.setLayoutData(gridData16);
        org.eclipse.swt.layout.GridData gridData17 = new org.eclipse.swt.layout.GridData();
        gridData17.verticalAlignment = 2;
        gridData17.horizontalAlignment = 1;
        gridData17.widthHint = -1;
        gridData17.heightHint = -1;
        gridData17.horizontalIndent = 0;
        gridData17.horizontalSpan = 1;
        gridData17.verticalSpan = 1;
        gridData17.grabExcessHorizontalSpace = false;
        gridData17.grabExcessVerticalSpace = false;
        sizeLabel.setLayoutData(gridData17);
        sizeLabel.setText(decode(""));
        org.eclipse.swt.layout.GridData gridData18 = new org.eclipse.swt.layout.GridData();
        gridData18.verticalAlignment = 2;
        gridData18.horizontalAlignment = 1;
        gridData18.widthHint = 30;
        gridData18.heightHint = 13;
        gridData18.horizontalIndent = 0;
        gridData18.horizontalSpan = 1;
        gridData18.verticalSpan = 1;
        gridData18.grabExcessHorizontalSpace = false;
        gridData18.grabExcessVerticalSpace = false;
        sizeText.setLayoutData(gridData18);
        sizeText.setSize(new org.eclipse.swt.graphics.Point(30, 13));
        // Same wiring as for rows, routed to sizeModified.
        sizeText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                sizeModified(e);
            }
        });
        org.eclipse.swt.layout.GridData gridData19 = new org.eclipse.swt.layout.GridData();
        gridData19.verticalAlignment = 2;
        gridData19.horizontalAlignment = 1;
        gridData19.widthHint = -1;
        gridData19.heightHint = -1;
        gridData19.horizontalIndent = 0;
        gridData19.horizontalSpan = 1;
        gridData19.verticalSpan = 1;
        gridData19.grabExcessHorizontalSpace = false;
        gridData19.grabExcessVerticalSpace = false;
        modeCombo.setLayoutData(gridData19);
        modeCombo.setOrientation(256);
        modeCombo.setEnabled(true);
        // The combo is read-only, so a selection can only be one of the modeItems entries.
        modeCombo.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                modeSelected(e);
            }
        });
        // Three columns with unequal widths, so the labels and the fixed-width text fields each
        // keep their own width.
        org.eclipse.swt.layout.GridLayout gridLayout7 = new org.eclipse.swt.layout.GridLayout(3, true);
        gridComposite.setLayout(gridLayout7);
        gridLayout7.marginWidth = 5;
        gridLayout7.marginHeight = 5;
        gridLayout7.numColumns = 3;
        gridLayout7.makeColumnsEqualWidth = false;
        gridLayout7.horizontalSpacing = 5;
        gridLayout7.verticalSpacing = 5;
        gridComposite.layout();
        org.eclipse.swt.layout.GridData gridData110 = new org.eclipse.swt.layout.GridData();
        gridData110.verticalAlignment = 2;
        gridData110.horizontalAlignment = 4;
        gridData110.widthHint = -1;
        gridData110.heightHint = -1;
        gridData110.horizontalIndent = 0;
        gridData110.horizontalSpan = 1;
        gridData110.verticalSpan = 1;
        gridData110.grabExcessHorizontalSpace = true;
        gridData110.grabExcessVerticalSpace = false;
        modeComposite.setLayoutData(gridData110);
        modeComposite.setSize(new org.eclipse.swt.graphics.Point(288, 30));
        org.eclipse.swt.layout.GridData gridData7 = new org.eclipse.swt.layout.GridData();
        gridData7.verticalAlignment = 2;
        gridData7.horizontalAlignment = 1;
        gridData7.widthHint = 31;
        gridData7.heightHint = 13;
        gridData7.horizontalIndent = 0;
        gridData7.horizontalSpan = 1;
        gridData7.verticalSpan = 1;
        gridData7.grabExcessHorizontalSpace = false;
        gridData7.grabExcessVerticalSpace = false;
        modeLabel.setLayoutData(gridData7);
        modeLabel.setText(decode(""));
        modeLabel.setSize(new org.eclipse.swt.graphics.Point(31, 13));
        modeLabel.setFont(font);
        modeLabel.setForeground(color);
        org.eclipse.swt.layout.GridData gridData2 = new org.eclipse.swt.layout.GridData();
        gridData2.verticalAlignment = 2;
        gridData2.horizontalAlignment = 4;
        gridData2.widthHint = -1;
        gridData2.heightHint = -1;
        gridData2.horizontalIndent = 0;
        gridData2.horizontalSpan = 1;
        gridData2.verticalSpan = 1;
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.grabExcessVerticalSpace = true;
        modeHintLabel.setLayoutData(gridData2);
        modeHintLabel.setText(decode(""));
        // Same two-column pattern as the header: the mode title beside a separator line that fills
        // the row.
        org.eclipse.swt.layout.GridLayout gridLayout = new org.eclipse.swt.layout.GridLayout(2, true);
        modeComposite.setLayout(gridLayout);
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.horizontalSpacing = 5;
        gridLayout.verticalSpacing = 5;
        modeComposite.layout();
        org.eclipse.swt.layout.GridData gridData6 = new org.eclipse.swt.layout.GridData();
        gridData6.verticalAlignment = 2;
        gridData6.horizontalAlignment = 4;
        gridData6.widthHint = -1;
        gridData6.heightHint = -1;
        gridData6.horizontalIndent = 0;
        gridData6.horizontalSpan = 1;
        gridData6.verticalSpan = 1;
        gridData6.grabExcessHorizontalSpace = true;
        gridData6.grabExcessVerticalSpace = false;
        optionsComposite.setLayoutData(gridData6);
        optionsComposite.setSize(new org.eclipse.swt.graphics.Point(288, 64));
        org.eclipse.swt.layout.GridData gridData3 = new org.eclipse.swt.layout.GridData();
        gridData3.verticalAlignment = 2;
        gridData3.horizontalAlignment = 1;
        gridData3.widthHint = -1;
        gridData3.heightHint = -1;
        gridData3.horizontalIndent = 0;
        gridData3.horizontalSpan = 1;
        gridData3.verticalSpan = 1;
        gridData3.grabExcessHorizontalSpace = false;
        gridData3.grabExcessVerticalSpace = false;
        suffixLabel.setLayoutData(gridData3);
        suffixLabel.setText(decode(""));
        org.eclipse.swt.layout.GridData gridData4 = new org.eclipse.swt.layout.GridData();
        gridData4.verticalAlignment = 2;
        gridData4.horizontalAlignment = 4;
        gridData4.widthHint = -1;
        gridData4.heightHint = 13;
        gridData4.horizontalIndent = 0;
        gridData4.horizontalSpan = 1;
        gridData4.verticalSpan = 1;
        gridData4.grabExcessHorizontalSpace = true;
        gridData4.grabExcessVerticalSpace = false;
        suffixText.setLayoutData(gridData4);
        suffixText.setSize(new org.eclipse.swt.graphics.Point(219, 13));
        // Copies the text on every change, before initialized is set as well; it does not call
        // refreshButtons because isComplete ignores the suffix.
        suffixText.addModifyListener(new org.eclipse.swt.events.ModifyListener() {
            public void modifyText(org.eclipse.swt.events.ModifyEvent e) {
                suffixModified(e);
            }
        });
        org.eclipse.swt.layout.GridData gridData22 = new org.eclipse.swt.layout.GridData();
        gridData22.verticalAlignment = 2;
        gridData22.horizontalAlignment = 1;
        gridData22.widthHint = 28;
        gridData22.heightHint = 13;
        gridData22.horizontalIndent = 0;
        gridData22.horizontalSpan = 1;
        gridData22.verticalSpan = 1;
        gridData22.grabExcessHorizontalSpace = false;
        gridData22.grabExcessVerticalSpace = false;
        suffixSeparatorLabel.setLayoutData(gridData22);
        suffixSeparatorLabel.setSize(new org.eclipse.swt.graphics.Point(28, 13));
        org.eclipse.swt.layout.GridData gridData9 = new org.eclipse.swt.layout.GridData();
        gridData9.verticalAlignment = 2;
        gridData9.horizontalAlignment = 1;
        gridData9.widthHint = -1;
        gridData9.heightHint = -1;
        gridData9.horizontalIndent = 0;
        gridData9.horizontalSpan = 1;
        gridData9.verticalSpan = 1;
        gridData9.grabExcessHorizontalSpace = false;
        gridData9.grabExcessVerticalSpace = false;
        useFirstFlagButton.setLayoutData(gridData9);
        useFirstFlagButton.setText(decode(""));
        useFirstFlagButton.setSize(new org.eclipse.swt.graphics.Point(56, 16));
        // Each check box handler copies the box's current selection state into its flag field.
        useFirstFlagButton.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                firstFlagSelected(e);
            }
        });
        org.eclipse.swt.layout.GridData gridData10 = new org.eclipse.swt.layout.GridData();
        gridData10.verticalAlignment = 2;
        gridData10.horizontalAlignment = 1;
        gridData10.widthHint = -1;
        gridData10.heightHint = -1;
        gridData10.horizontalIndent = 0;
        gridData10.horizontalSpan = 1;
        gridData10.verticalSpan = 1;
        gridData10.grabExcessHorizontalSpace = false;
        gridData10.grabExcessVerticalSpace = false;
        flagSeparatorLabel.setLayoutData(gridData10);
        org.eclipse.swt.layout.GridData gridData23 = new org.eclipse.swt.layout.GridData();
        gridData23.verticalAlignment = 2;
        gridData23.horizontalAlignment = 1;
        gridData23.widthHint = -1;
        gridData23.heightHint = -1;
        gridData23.horizontalIndent = 0;
        gridData23.horizontalSpan = 1;
        gridData23.verticalSpan = 1;
        gridData23.grabExcessHorizontalSpace = false;
        gridData23.grabExcessVerticalSpace = false;
        useSecondFlagButton.setLayoutData(gridData23);
        useSecondFlagButton.setText(decode(""));
        useSecondFlagButton.setSize(new org.eclipse.swt.graphics.Point(53, 16));
        useSecondFlagButton.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                secondFlagSelected(e);
            }
        });
        org.eclipse.swt.layout.GridLayout gridLayout2 = new org.eclipse.swt.layout.GridLayout(2, true);
        optionsComposite.setLayout(gridLayout2);
        gridLayout2.marginWidth = 5;
        gridLayout2.marginHeight = 5;
        gridLayout2.numColumns = 2;
        gridLayout2.makeColumnsEqualWidth = false;
        gridLayout2.horizontalSpacing = 5;
        gridLayout2.verticalSpacing = 5;
        optionsComposite.layout();
        // Lays out the whole panel once all children are configured.
        this.layout();
      
        // Make sure we dispose of the font and color
        this.addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
            public void widgetDisposed(org.eclipse.swt.events.DisposeEvent e) {
                font.dispose();
                color.dispose();
            }
        });
      
        // Increments a static counter on MozillaEditorPanel only when liveUpdate was set at the
        // start of this method.
        if (wt) com.fensalix.web.design.engine.mozilla.MozillaEditorPanel.layoutCount++;
    }

    /**
     * Writes the stored numbers into the text fields, fills the combo and selects its first entry,
     * and only then sets initialized. Because initialized is never cleared, calling this again
     * later runs the full validation and listener path for each setText.
     */
    public void loadValues() {
        rowsText.setText(String.valueOf(rows));
        columnsText.setText(String.valueOf(columns));
        sizeText.setText(String.valueOf(size));
        modeCombo.setItems(modeItems);
        modeCombo.select(0);
        initialized = true;
    }
    
    /**
     * Validates a rows edit. For example, "12" sets rows to 12. "abc" fails to parse, so the text
     * is reset to "12", which fires this handler again and accepts 12. "1000" is out of range and
     * also reverts. An empty field leaves rows unchanged.
     */
    protected void rowsModified(org.eclipse.swt.events.ModifyEvent e) {
        if (!initialized) return;
        String v = rowsText.getText();
        if (v.length() > 0) {
            int n = -1;
            // A parse failure, including a number beyond int range, leaves n at -1 so it falls
            // into the reject branch.
            try { n = Integer.parseInt(v); } catch (NumberFormatException ex) { }
            if (n <= 0 || n > 999) {
                // Restores the last accepted value; the nested modify event this causes accepts
                // that value.
                rowsText.setText(String.valueOf(rows));
            } else {
                rows = n;
                // With liveUpdate, "007" is accepted as 7 and the text is rewritten to "7". The
                // nested event sees text equal to the canonical form and stops there. Without
                // liveUpdate, "007" stays as typed.
                if (liveUpdate && !v.equals(String.valueOf(rows))) rowsText.setText(String.valueOf(rows));
            }
        }
        // Runs after every edit once initialized, including empty input and nested calls, so a
        // rejected entry refreshes the buttons twice.
        listener.refreshButtons();
    }
    
    /**
     * Applies the same 1 to 999 rules as rowsModified, to columns and columnsText.
     */
    protected void columnsModified(org.eclipse.swt.events.ModifyEvent e) {
        if (!initialized) return;
        String v = columnsText.getText();
        if (v.length() > 0) {
            int n = -1;
            try { n = Integer.parseInt(v); } catch (NumberFormatException ex) { }
            if (n <= 0 || n > 999) {
                columnsText.setText(String.valueOf(columns));
            } else {
                columns = n;
                if (liveUpdate && !v.equals(String.valueOf(columns))) columnsText.setText(String.valueOf(columns));
            }
        }
        // Runs after every edit once initialized, including empty input and nested calls, as in
        // rowsModified.
        listener.refreshButtons();
    }
    
    /**
     * Applies the same 1 to 999 rules to size, which formatSize later reads.
     */
    protected void sizeModified(org.eclipse.swt.events.ModifyEvent e) {
        if (!initialized) return;
        String v = sizeText.getText();
        if (v.length() > 0) {
            int n = -1;
            try { n = Integer.parseInt(v); } catch (NumberFormatException ex) { }
            if (n <= 0 || n > 999) {
                sizeText.setText(String.valueOf(size));
            } else {
                size = n;
                if (liveUpdate && !v.equals(String.valueOf(size))) sizeText.setText(String.valueOf(size));
            }
        }
        // Runs after every edit once initialized, including empty input and nested calls, as in
        // rowsModified.
        listener.refreshButtons();
    }
    
    protected void modeSelected(org.eclipse.swt.events.SelectionEvent e) {
        // getSelectionIndex returns -1 when nothing is selected, which also gives false.
        alternateMode = modeCombo.getSelectionIndex() == 1;
    }
    
    protected void suffixModified(org.eclipse.swt.events.ModifyEvent e) {
        // The text is stored as typed, with no trimming.
        suffix = suffixText.getText();
    }
    
    protected void firstFlagSelected(org.eclipse.swt.events.SelectionEvent e) {
        useFirstFlag = useFirstFlagButton.getSelection();
    }
    
    protected void secondFlagSelected(org.eclipse.swt.events.SelectionEvent e) {
        useSecondFlag = useSecondFlagButton.getSelection();
    }
    
    /**
     * XORs each character with one of five fixed constants chosen by its index modulo 5, so the
     * pattern repeats every five characters. XOR undoes itself, so applying this twice returns the
     * input, and the output always has the same length as the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, l = cs.length; i < l; i++) {
          // The compound assignment narrows the int result back to char implicitly, so no cast is
          // needed.
          cs[i] ^= (i % 5) == 0 ? 0x5b : (i % 5) == 1 ? 0x3a : (i % 5) == 2 ? 0x70 : (i % 5) == 3 ? 0x75 : 0x35;
        }
        return new String(cs);
    }

}
