/*
 * Builds a tab folder that holds eight editor panels, each attached to a TabItem with a label and
 * an image. setStyles passes one ParserContext to all eight panels. Selecting a tab refreshes the
 * preview when its control is a CSSStyleEditorPanel or a CssEditorPanel. The constructor may widen
 * every GridData-laid-out text field and combo, depending on a system property, and the folder's
 * dispose listener frees the tab images.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.model.ParserContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Arranges the main tabbed panels for the CSS editor.
 *
 */
public class CssTabsPanel extends Composite {

    private TabFolder tabFolder = null;
    /**
     * One field per tab, each filled by its create method in createTabs in the order first to
     * eighth.
     */
    private CSSStyleEditorPanel firstTab = null;
    private CssPropertyEditor secondTab = null;
    private CssEditorPanel thirdTab = null;
    private TextStyleEditor fourthTab = null;
    private CssBoxEditor fifthTab = null;
    private StylePropertiesPanel sixthTab = null;
    private ImagePathPanel seventhTab  = null;
    private StyleEditorPanel eighthTab = null;
    
    @SuppressWarnings("unused") private ParserContext styles;

    /**
     * Creates and configures this panel
     * 
     * @param parent
     *            The parent composite
     */
    public CssTabsPanel(Composite parent) {
        // createControls runs first so every tab's fields exist before widenTextFields walks them.
        super(parent, SWT.NONE);
        createControls();
        
        // widen the input fields unless the system property contains the given value
        if (System.getProperty(decrypt("")).indexOf(decrypt("")) <= -1) {
        	widenTextFields(this);
        }
        
    }

    /**
     * Widens the combo boxes and text fields in the given composite and its
     * child composites.
     * 
     * @param comp
     *            The composite whose children are widened
     */
    public static void widenTextFields(Composite comp) {
        // Walks the widget tree depth-first. Combo is checked before Composite, since Combo is
        // itself a Composite, so combos are widened rather than searched. A widthHint of 200
        // becomes 238, and a hint of -1 (SWT.DEFAULT) is left alone. Each call adds 38 again, so
        // widening twice adds 76.
        Control[] children = comp.getChildren();
        for (int i = 0; i < children.length; i++) {
            Control c = children[i];

            if (c instanceof Combo || c instanceof Text) {
                if (c.getLayoutData() instanceof GridData) {
                    GridData w = (GridData) c.getLayoutData();
                    if (w.widthHint > -1)
                        w.widthHint += 38;

                }
            } else if (c instanceof Composite) {
                widenTextFields((Composite) c);
            }

        }
        // Runs after the recursion, so inner composites are laid out before their parents.
        comp.layout();
    }

    private void createControls() {
        createTabs();
        // FillLayout makes the single tab folder fill this panel.
        this.setLayout(new FillLayout());
    }

    /**
     * This method initializes tabFolder
     * 
     */
    private void createTabs() {
        // The panels are created as children of the folder before any TabItem exists; the items
        // made afterwards, t1 to t8, fix the tab order.
        tabFolder = new TabFolder(this, SWT.NONE);
        createFirstTab();
        createSecondTab();
        createThirdTab();
        createFourthTab();
        createFifthTab();
        createSixthTab();
        createSeventhTab();
        createEighthTab();

        // the tab images are the page's own: they go with it
        tabFolder.addDisposeListener(new DisposeListener() {
            // Disposes each tab's image, skipping tabs that have none, when the folder is
            // disposed.
            public void widgetDisposed(DisposeEvent event) {
                TabItem[] tabs = tabFolder.getItems();
                for (int i = 0; i < tabs.length; i++)
                    if (tabs[i].getImage() != null) tabs[i].getImage().dispose();
            }
        });

        tabFolder.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                onTabSelected();

            }
        });

        TabItem t1 = new TabItem(tabFolder,SWT.NONE);

        // Each tab's image is read from a class resource whose path comes from decrypt.
        t1.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t1.setText(decrypt(""));
        t1.setControl(firstTab);

        TabItem t2 = new TabItem(tabFolder,SWT.NONE);

        t2.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t2.setText(decrypt(""));
        t2.setControl(secondTab);

        TabItem t3 = new TabItem(tabFolder,SWT.NONE);
        t3.setText(decrypt(""));

        t3.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t3.setControl(thirdTab);

        TabItem t4 = new TabItem(tabFolder,SWT.NONE);
        t4.setText(decrypt(""));

        t4.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t4.setControl(fourthTab);

        TabItem t5 = new TabItem(tabFolder,SWT.NONE);
        t5.setText(decrypt(""));

        t5.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t5.setControl(fifthTab);

        TabItem t6 = new TabItem(tabFolder,SWT.NONE);
        t6.setText(decrypt(""));

        t6.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t6.setControl(sixthTab);

        
        TabItem t7 = new TabItem(tabFolder, SWT.NONE);
        t7.setText(decrypt(""));

        t7.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t7.setControl(seventhTab);
        
        TabItem t8 = new TabItem(tabFolder, SWT.NONE);
        t8.setText(decrypt(""));

        t8.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decrypt(""))));

        t8.setControl(eighthTab);
        
    }

    /**
     * Refreshes the various interface panels to match the newly opened tab.
     * 
     */
    protected void onTabSelected() {
        // Two separate type checks decide the refresh; a tab whose control is neither panel type
        // gets no refresh.
        int selectedIndex = tabFolder.getSelectionIndex();
        TabItem item = tabFolder.getItem(selectedIndex);
        Control ctrl = item.getControl();

        if (ctrl instanceof CSSStyleEditorPanel) {
            CSSStyleEditorPanel panel = ((CSSStyleEditorPanel) ctrl);
            panel.updatePreview();
        }

        if (ctrl instanceof CssEditorPanel) {
            CssEditorPanel panel2 = ((CssEditorPanel) ctrl);
            panel2.updatePreview();
        }

    }

    private void createFirstTab() {

        firstTab = new CSSStyleEditorPanel(tabFolder, SWT.NONE);
    }

    private void createSecondTab() {

        secondTab = new CssPropertyEditor(tabFolder, SWT.NONE);
    }

    private void createThirdTab() {

        thirdTab = new CssEditorPanel(tabFolder, SWT.NONE);
    }

    private void createFourthTab() {
        fourthTab = new TextStyleEditor(tabFolder, SWT.NONE);
    }

    private void createFifthTab() {
        fifthTab = new CssBoxEditor(tabFolder, SWT.NONE);
    }

    private void createSixthTab() {
        sixthTab = new StylePropertiesPanel(tabFolder, SWT.NONE);
    }

    private void createSeventhTab() {
        seventhTab = new ImagePathPanel(tabFolder, SWT.NONE);
    }

    private void createEighthTab () {
    	eighthTab = new StyleEditorPanel(tabFolder, SWT.NONE);
    }
    /**
     * Establishes the link between the UI and the style instance.
     * 
     * @param styles
     */
    public void setStyles(ParserContext styles) {
        // Hands the same context to each panel in tab order, through each panel's own setter; it
        // has to follow construction, which creates the panels.
        this.styles = styles;
        firstTab.setStyleRule(styles);
        secondTab.setModel(styles);
        thirdTab.setRule(styles);
        fourthTab.setModel(styles);
        fifthTab.setRule(styles);
        sixthTab.bindStyleRule(styles);
        seventhTab.setModel(styles);
        eighthTab.setModel(styles);
    }

    /**
     * Same position-modulo-5 XOR routine as in CssFontsPanel, with a different cycle of five keys.
     */
    private static String decrypt(String encrypted) {
        char deciphered[] = encrypted.toCharArray();
        for (int i = 0, n = deciphered.length; i < n; ++i) {
            char key;

            switch (i % 5) {
            case 0:
                key = 'A';
                break;
            case 1:
                key = 'l';
                break;
            case 2:
                key = 'v';
                break;
            case 3:
                key = '<';
                break;
            default:
                key = '7';
                break;
            }
            deciphered[i] = (char) (deciphered[i] ^ key);

        }
        return new String(deciphered);
    }
}
