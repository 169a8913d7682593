/*
 * Builds a titled group holding three editable combos, with a browse button beside the middle one,
 * and binds each combo to a CSS declaration through a ComboBinding. The constructor creates every
 * control. setModel then lazily creates the three bindings, each capturing its combo, and gives
 * each the model's declaration. The browse button opens a file dialog starting at the model's
 * source path and writes the chosen file into the path combo, made relative to that source when
 * that succeeds. setModel must run before the button is pressed, because the listener reads the
 * model.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.model.ParserContext;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Editor component for a path property with a browse button
 */
public class ImagePathPanel extends Composite {

    /**
     * Set only by setModel. The browse listener reads its source path, so pressing the button
     * before setModel throws a NullPointerException.
     */
    private ParserContext model;
    private Label labelTop = null;
    private Label labelMiddle = null;
    private Combo comboTop = null;
    private Label labelBottom = null;
    private Combo pathCombo = null;
    private Button browseButton = null;
    private Label labelFooter = null;
    private Combo comboFooter = null;
    private ComboBinding topProperties = null;
    private ComboBinding pathProperties = null;
    private ComboBinding footerProperties = null;
    /**
     * Parent of every label, combo and the button. Its three-column grid places them in the order
     * they are created.
     */
    private Group group = null;

    /**
     * @param parent the parent container
     * @param style  the composite style
     */
    public ImagePathPanel(Composite parent, int style) {
        super(parent, style);
        initLayout();
    }

    /**
     * The panel itself uses a one-column grid, so the group is its only cell.
     */
    private void initLayout() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout(gridLayout);
        createControls();
    }

    /**
     * Set the model bound to this widget
     * @param model
     *          the model
     */
    public void setModel(ParserContext model) {
        // The field is stored first so the browse listener sees the same model whose declaration
        // goes to the bindings. A null model throws at getDeclaration.
        this.model = model;
        getPathProperties().setStyle(model.getDeclaration());
        getFooterProperties().setStyle(model.getDeclaration());
        getTopProperties().setStyle(model.getDeclaration());
    }

    private void createTopCombo() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        comboTop = new Combo(group, SWT.NONE);
        comboTop.setLayoutData(gridData);
    }

    private void createMiddleCombo() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        pathCombo = new Combo(group, SWT.NONE);
        pathCombo.setLayoutData(gridData);
    }

    private void createFooterCombo() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        comboFooter = new Combo(group, SWT.NONE);
        comboFooter.setLayoutData(gridData);
    }

    /**
     * Creates the binding on first call and returns the cached one afterwards. It captures
     * comboTop, which is non-null only after createControls has run. Only setModel calls it, and
     * that comes after the constructor.
     */
    private ComboBinding getTopProperties() {
        if (topProperties == null) {
            topProperties = new ComboBinding();
            topProperties.setPropertyName(decodeString(""));
            topProperties.setItems(decodeString(""));
            topProperties.setCombo(comboTop);
        }
        return topProperties;
    }

    /**
     * Same lazy pattern, bound to pathCombo, which is also the combo the browse button writes
     * into.
     */
    private ComboBinding getPathProperties() {
        if (pathProperties == null) {
            pathProperties = new ComboBinding();
            pathProperties.setPropertyName(decodeString(""));
            pathProperties.setItems(decodeString(""));
            pathProperties.setItems(decodeString(""));
            pathProperties.setCombo(pathCombo);
        }
        return pathProperties;
    }

    /**
     * Same lazy pattern for the footer row, bound to comboFooter.
     */
    private ComboBinding getFooterProperties() {
        if (footerProperties == null) {
            footerProperties = new ComboBinding();
            footerProperties.setPropertyName(decodeString(""));
            footerProperties.setItems(decodeString(""));
            footerProperties.setCombo(comboFooter);
        }
        return footerProperties;
    }

    /**
     * This method initializes the controls of this composite
     */
    private void createControls() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        group = new Group(this, SWT.NONE);
        group.setText(decodeString(""));
        // Display.getCurrent() is non-null only on a UI thread, which creating widgets already
        // requires.
        group.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        group.setLayout(gridLayout);
        // Cells fill left to right across three columns. labelTop, comboTop and labelMiddle form
        // row one; labelBottom, pathCombo and browseButton form row two; labelFooter and
        // comboFooter start row three. labelMiddle gets no text and only pads row one so that the
        // path row starts in column one. Removing it would shift every later control by one cell.
        labelTop = new Label(group, SWT.NONE);
        labelTop.setText(decodeString(""));
        createTopCombo();
        labelMiddle = new Label(group, SWT.NONE);
        labelBottom = new Label(group, SWT.NONE);
        labelBottom.setText(decodeString(""));
        createMiddleCombo();
        // Initial size only; a parent layout may resize the panel.
        setSize(new Point(300, 200));
        browseButton = new Button(group, SWT.NONE);
        browseButton.setText(decodeString(""));
        browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // open blocks until the dialog closes and returns the chosen file's full path, or
                // null on cancel, which leaves the combo unchanged.
                FileDialog dialog = new FileDialog(getShell());
                dialog.setFilterNames(new String[] {decodeString(""),decodeString("")});
                dialog.setFilterExtensions(new String[] {decodeString(""),decodeString("")});

                // The dialog starts browsing in the model's source location.
                dialog.setFilterPath(model.getSource());
                String path = dialog.open();
                if (path != null) {
                    try {
                        // The chosen path is replaced by FileUtil.relativePath's result, computed
                        // against the source path. Any exception leaves the full path as chosen.
                        path = FileUtil.relativePath(new Path(path),new Path(model.getSource()));
                    } catch (Exception ex) {
                        // the absolute path is kept
                    }
                    pathCombo.setText(path);
                }
            }
            // Calls to decodeString inside this listener resolve to this helper rather than to the
            // outer one, and this helper uses a different key.
            private static String decodeString(String s) {
                char[] chars = s.toCharArray();
                int length = chars.length; 
                for (int i = 0; i < length; i++) {
                    chars[i] = (char)(chars[i] ^ ((i%5)==0?'C':(i%5)==1?'C':(i%5)==2?'&':(i%5)==3?'n':'['));
                }
                return new String(chars);
            }
        });
        labelFooter = new Label(group, SWT.NONE);
        labelFooter.setText(decodeString(""));
        createFooterCombo();
    }

    /**
     * XORs each character with one of five key characters chosen by its index mod 5, so indexes 0,
     * 5 and 10 share a key. The output has the input's length, and applying the helper twice gives
     * back the input.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length; 
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ ((i%5)==0?'M':(i%5)==1?'\b':(i%5)==2?'O':(i%5)==3?'@':27));
        }
        return new String(chars);
    }

}
