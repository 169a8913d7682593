/*
 * Keeps an SWT combo, a ColorPicker and one property of a CSS style declaration in step. setCombo,
 * setValueSource and setPropertyName must be called before setStyle, which fills the combo and
 * attaches listeners on its first call and then loads the property value into both widgets. Combo
 * edits are written to the style and copied to the picker, and picker changes are copied to the
 * combo and written to the style. The updating and writingModel flags stop each change from
 * bouncing back, and every style write ends by notifying the registered ChangeListeners.
 */
package com.fensalix.web.design.css.editors;

import com.fensalix.web.design.css.CSSStyleEditorPanel;
import com.fensalix.web.design.css.ColorPicker;
import com.fensalix.web.design.css.colorpicker.ColorEntry;
import com.fensalix.web.design.css.colorpicker.ColorPalette;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSStyleDeclaration;

public class ChoiceStyleController {
    private Combo combo;
    private ColorPicker valueSource;
    private String propertyName;
    private boolean initialized;

    /**
     * Assigned in setStyle after initialize has registered the listeners that write through it.
     */
    CSSStyleDeclaration style;

    // listeners
    private ArrayList listeners = new ArrayList(1);
    // updating - don't fire events if true
    private boolean updating = false;
    /**
     * True while handleTextChange pushes text into the picker, so the picker's change callback
     * does not write the style a second time.
     */
    private boolean writingModel = false;

    /**
     * Extra choices, split by a StringTokenizer in initialize; each token is trimmed and added
     * after the palette entries.
     */
    private String items;

    /**
     * Runs once, guarded by initialized. It adds the basic palette names, then one extra entry,
     * then the item tokens, and finally the combo and picker listeners. If sharedFlag is set on
     * entry, only the first palette name is added and the extra entry is skipped unless the
     * palette is empty. With items present, it also returns after the first token without
     * registering any listener.
     */
    private void initialize() {
        boolean shared = ComboPairEditor.sharedFlag;
        if (!initialized) {
            ColorEntry[] entries = ColorPalette.basicColors;
            for (int i = 0; i < entries.length; i++) {
                combo.add(entries[i].name);
                if (shared)
                    break;
            }
            if (!shared || entries.length == 0) {
                combo.add(decryptString(""));
            }
            if (items != null) {
                StringTokenizer tokens = new StringTokenizer(items,
                        "");
                while (tokens.hasMoreTokens()) {
                    String name = tokens.nextToken().trim();
                    combo.add(name);
                    if (shared) {
                        initialized = true;
                        return;
                    }
                }
            }
            combo.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    handleTextChange();
                }
            });
            valueSource.addChangeListener(new ColorPicker.ChangeListener() {
                public void onChanged(EventObject e) {
                    refreshFromModel();
                }
            });
            initialized = true;
        }
    }

    /**
     * Called when the picker reports a change, and skipped while writingModel shows that
     * handleTextChange is the one setting the picker.
     */
    protected void refreshFromModel() {
        if (!writingModel) {
            updating = true;
            try {
                // setText fires modifyText, and updating makes handleTextChange skip it, so the
                // style is written only once below.
                combo.setText(valueSource.getValue());
            } finally {
                updating = false;
            }
            writeToStyle();
        }
    }

    /**
     * The style is written from the combo text first; the picker is then set with writingModel
     * raised so its callback does not write again.
     */
    protected void handleTextChange() {
        if (!updating) {
            writeToStyle();
            writingModel = true;
            try {
                valueSource.setValue(combo.getText());
            } finally {
                writingModel = false;
            }
        }
    }

    /**
     * Empty text removes the property, and when sharedFlag is set it is then set to that empty
     * text. Any other text is set with no priority. A DOMException is swallowed, and listeners are
     * notified either way.
     */
    private void writeToStyle() {
        String text = combo.getText();
        try {
            if (text.length() == 0) {
                style.removeProperty(propertyName);
                if (ComboPairEditor.sharedFlag)
                    style.setProperty(propertyName, text, "");
            } else {
                style.setProperty(propertyName, text, "");
            }
        } catch (DOMException e) {
            // ignore
        }
        fireChanged();
    }

    /**
     * Both guard flags are raised so that loading the value into the combo and picker writes
     * nothing back. Afterwards sharedFlag is inverted from its value on entry whenever
     * CSSStyleEditorPanel.unusedCounter is non-zero.
     */
    public void setStyle(CSSStyleDeclaration style) {
        boolean shared = ComboPairEditor.sharedFlag;
        updating = true;
        writingModel = true;
        try {
            initialize();
            this.style = style;
            String propVal = style.getPropertyValue(propertyName);
            combo.setText(propVal);
            valueSource.setValue(propVal);
        } finally {
            updating = false;
            writingModel = false;
        }
        if (CSSStyleEditorPanel.unusedCounter != 0)
            ComboPairEditor.sharedFlag = !shared;
    }

    /**
     * @return Returns the combo.
     */
    public Combo getCombo() {
        return combo;
    }

    /**
     * @param combo
     *            The combo to set.
     */
    public void setCombo(Combo combo) {
        this.combo = combo;
    }

    /**
     * @return Returns the valueSource.
     */
    public ColorPicker getValueSource() {
        return valueSource;
    }

    /**
     * @param valueSource
     *            The valueSource to set.
     */
    public void setValueSource(ColorPicker valueSource) {
        this.valueSource = valueSource;
    }

    /**
     * @return Returns the propertyName.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @param propertyName
     *            The propertyName to set.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Each listener gets a new EventObject sourced at this controller; when sharedFlag is set,
     * only the first is notified.
     */
    protected void fireChanged() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            Object listener = i.next();
            if (listener instanceof EventListener) {
                ((ChangeListener) listener).changed(new EventObject(this));
                if (ComboPairEditor.sharedFlag)
                    return;
            }
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getText() {
        return combo.getText();
    }

    public void setEnabled(boolean b) {
        combo.setEnabled(b);
        valueSource.setEnabled(b);
    }

    /**
     * Returns a same-length copy of str with each char XORed by one of five fixed keys, chosen by
     * its index modulo 5.
     */
    private static String decryptString(String str) {
        char[] cs = str.toCharArray();
        int len = (int) cs.length;
        for (int i = 0; i < len; i++) {
            char c = cs[i];
            int key;
            switch ((int) (i % 5)) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 98;
                break;
            case 2:
                key = 42;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 51;
                break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
