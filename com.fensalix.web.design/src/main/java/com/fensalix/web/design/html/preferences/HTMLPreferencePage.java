/*
 * Workbench preference page for boolean settings in the WebDesignerPlugin preference store.
 * createContents builds a group with tables and scripts radio buttons plus four checkboxes, then
 * fills them through loadSelections; performDefaults refills them from store defaults, and
 * performOk writes them back before saving plugin preferences. The tables radio is never stored
 * and is loaded as the opposite of scripts. Building the page also increments
 * MozillaEditorPanel.layoutCount when PreferenceKeys.hookCount is nonzero.
 */
package com.fensalix.web.design.html.preferences;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class HTMLPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	Button titlesButton;
	Button linksButton;
	Button imagesButton;
	Button tablesButton;
	Button scriptsButton;
	Button framesButton;
	

	public HTMLPreferencePage() {
		super();
	}
	
	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		// hookCount is read once before any widget is built; if it is nonzero, layoutCount gets
		// one more increment each time the page contents are created.
		int strut = PreferenceKeys.hookCount;

		// Create Composite
		Composite content = createColumnComposite(parent, 1);
		
		// Create Group
		Group groups = new Group(content,SWT.NONE);
		groups.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
        GridLayout gridLayout = new GridLayout(2,false);
		groups.setLayout(gridLayout);
		// Both radios share the group as parent, so clicking one clears the other in SWT; the
		// two-column grid puts them on one row.
		tablesButton = new Button(groups,SWT.RADIO | SWT.LEFT);
		tablesButton.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
		scriptsButton = new Button(groups,SWT.RADIO | SWT.LEFT);
		scriptsButton.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
		
		
		// The checkboxes sit straight in the one-column composite below the group, one per row.
		titlesButton = new Button(content,SWT.CHECK | SWT.LEFT);
		titlesButton.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
		linksButton = new Button(content,SWT.CHECK | SWT.LEFT);
		linksButton.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
		imagesButton = new Button(content,SWT.CHECK | SWT.LEFT);
		imagesButton.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
		framesButton = new Button(content,SWT.CHECK | SWT.LEFT);
		framesButton.setText(decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Must run after all six buttons exist, since it sets the selection of each.
		loadSelections();
		
		if ( strut != 0 ) 
			MozillaEditorPanel.layoutCount++;

		return content;
	}

	/**
	 * Writes the widgets into the store, then saves plugin preferences; returning true lets the
	 * dialog accept OK.
	 */
	public boolean performOk() {
		storeSelections();
		WebDesignerPlugin.getInstance().savePluginPreferences();
		return true;
	}
	
	/**
	 * Only resets the widgets; the store keeps its values until performOk writes them.
	 */
	protected void performDefaults() {
		super.performDefaults();
		loadDefaults();
	}
	
	/**
	 * PreferencePage.getPreferenceStore falls back on this, so storeSelections, loadSelections and
	 * loadDefaults all use the plugin's store.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return WebDesignerPlugin.getInstance().getPreferenceStore();
	}
	
	/**
	 * Store the checkbox selections into the IPreferenceStore.
	 */
	private void storeSelections() {
		// Five values are written; the tables radio has no entry and is rebuilt from the scripts
		// value on load.
		IPreferenceStore store = getPreferenceStore();
		store.setValue(decodeString(""),titlesButton.getSelection()); //$NON-NLS-1$
		store.setValue(decodeString(""),linksButton.getSelection()); //$NON-NLS-1$
		store.setValue(decodeString(""),imagesButton.getSelection()); //$NON-NLS-1$
		store.setValue(decodeString(""),scriptsButton.getSelection()); //$NON-NLS-1$
		store.setValue(decodeString(""),framesButton.getSelection()); //$NON-NLS-1$
	}
	
	private void loadSelections() {
		IPreferenceStore store = getPreferenceStore();
		titlesButton.setSelection(store.getBoolean(decodeString(""))); //$NON-NLS-1$
		linksButton.setSelection(store.getBoolean(decodeString(""))); //$NON-NLS-1$
		imagesButton.setSelection(store.getBoolean(decodeString(""))); //$NON-NLS-1$
		scriptsButton.setSelection(store.getBoolean(decodeString(""))); //$NON-NLS-1$
		// Derived rather than read: a stored scripts value of true leaves tables unselected, and
		// false selects it.
		tablesButton.setSelection(!scriptsButton.getSelection());
		framesButton.setSelection(store.getBoolean(decodeString(""))); //$NON-NLS-1$
	}

	/**
	 * Load the default checkbox selections.
	 */
	private void loadDefaults() {
		IPreferenceStore store = getPreferenceStore();
		titlesButton.setSelection(store.getDefaultBoolean(decodeString(""))); //$NON-NLS-1$
		linksButton.setSelection(store.getDefaultBoolean(decodeString(""))); //$NON-NLS-1$
		imagesButton.setSelection(store.getDefaultBoolean(decodeString(""))); //$NON-NLS-1$
		scriptsButton.setSelection(store.getDefaultBoolean(decodeString(""))); //$NON-NLS-1$
		tablesButton.setSelection(!scriptsButton.getSelection());
		framesButton.setSelection(store.getDefaultBoolean(decodeString(""))); //$NON-NLS-1$
	}

	/**
	 * Create a composite with the given number of columns.
	 */
	private Composite createColumnComposite(Composite parent, int columnSize) {
	
		Composite content = new Composite(parent,SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = columnSize;
		content.setLayout(gl);
		// FILL alignment without grab flags makes the composite fill its grid cell but take no
		// extra space.
		GridData buttongd = new GridData();
		buttongd.verticalAlignment = GridData.FILL;
		buttongd.horizontalAlignment = GridData.FILL;
		content.setLayoutData(buttongd);
		return content;
	}
	
	/**
	 * XOR with five position-keyed characters, keeping the length.
	 */
	private static String decodeString(String encodedString) {
	  char[] array = encodedString.toCharArray();
	  for(int i=0, l=array.length;i<l;i++) {
	    switch (i%5) {
	    case 0:array[i] ^= 'f';break;
	    case 1:array[i] ^= '+';break;
	    case 2:array[i] ^= '#';break;
	    case 3:array[i] ^= 'u';break;
	    default:array[i] ^= '*';break;
	    }
	  }
	  return new String(array);
	}

}
