/*
 * Hosts eight CSS style panels in a tab folder and gives them all the same style context. The
 * constructor runs init, which creates the folder and each panel, then wraps every panel in a tab
 * item with its own icon and caption, and afterwards may widen the text and combo controls of the
 * whole tree. Two folder listeners share the tab list: one refreshes the preview of the tab being
 * opened, the other disposes the tab icons along with the folder. setStyleSheet must come after
 * construction, because it reads the panel fields that createTabs fills.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.cache.CssContext;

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

public class DesignEditorPage extends Composite {

	private TabFolder tabFolder = null;
	/**
	 * Each panel field is null until its create*Tab method runs in createTabs, and it stays the
	 * same object for the page's lifetime.
	 */
	private StyleEditor borderTab = null;
	private CssStyleComposite backgroundTab = null;
	private CssPreviewComposite textTab = null;
	private BorderPropertiesPanel listTab = null;
	private BoxStyleComposite fontTab = null;
	private CssShorthandEditor imageTab = null;
	private BackgroundImageComposite sizeTab = null;
	private BoxPropertiesPanel effectTab = null;
	/**
	 * Holds the last context given to setStyleSheet; it is null until that call.
	 */
	private CssContext styleSheet;

	public DesignEditorPage(Composite parent) {
		super(parent, SWT.NONE);
		// The tabs must exist before the widening pass below, or there would be no panel controls
		// for it to reach.
		init();

		// controls are widened unless the system property contains the given text
		boolean propertyMatches = ((System.getProperty(decode("")).indexOf(decode("")) > -1) ? true : false);
		if (!propertyMatches) {
			widenControls(this);
		}
	}

	/**
	 * Walks the control tree below c, widening every Combo and Text whose GridData has a fixed
	 * width hint, and recursing into any other Composite. It is static and public, so it can be
	 * applied to any composite, not only this page.
	 */
	public static void widenControls(Composite c) {
		int flowFlag = StyleEditor.guard;
		Control[] kids = c.getChildren();
		for (int i = 0; i < kids.length; i++) {
			Control kid = kids[i];
			// When StyleEditor.guard is non-zero, the method returns at the first child, before
			// that child is changed and without the layout call at the end.
			if (flowFlag != 0) {
				return;
			}
			if (kid instanceof Combo || kid instanceof Text) {
				if (kid.getLayoutData() instanceof GridData) {
					GridData data = (GridData) kid.getLayoutData();
					// A hint of -1 is SWT.DEFAULT, meaning the control picks its own width, so
					// only fixed widths grow; for example a hint of 100 becomes 138.
					if (data.widthHint > -1) {
						data.widthHint += 38;
						continue;
					}
				}
				continue;
			}
			if (kid instanceof Composite) {
				widenControls((Composite) kid);
			}
		}
		// Each composite lays itself out after its children have been handled, so nested
		// composites are laid out before their parents.
		c.layout();
	}

	private void init() {
		createTabs();
		// The layout is set after the folder exists; FillLayout then stretches that single child
		// over the whole page.
		this.setLayout(new FillLayout());
	}

	private void createTabs() {
		tabFolder = new TabFolder(this, SWT.NONE);

		// All eight panels are built here, before the tab item blocks below, because each block
		// attaches one of these fields with setControl.
		createBorderTab();
		createBackgroundTab();
		createTextTab();
		createListTab();
		createFontTab();
		createImageTab();
		createSizeTab();
		createEffectTab();

		// the tab images are the page's own: they go with it
		tabFolder.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				// The Images made below have no other owner, so they are freed when the folder
				// goes away; tabs without an image are skipped.
				TabItem[] tabs = tabFolder.getItems();
				for (int i = 0; i < tabs.length; i++)
					if (tabs[i].getImage() != null) tabs[i].getImage().dispose();
			}
		});

		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				onTabSelected();
			}
		});

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			// Each tab item creates a new Image from a class resource on the current display, and
			// the folder's dispose listener later frees it.
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setText(decode(""));
			tab.setControl(borderTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setText(decode(""));
			tab.setControl(backgroundTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(decode(""));
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setControl(textTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(decode(""));
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setControl(listTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(decode(""));
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setControl(fontTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(decode(""));
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setControl(imageTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(decode(""));
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setControl(sizeTab);
		}

		{
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(decode(""));
			tab.setImage(new Image(Display.getCurrent(), getClass().getResourceAsStream(decode(""))));
			tab.setControl(effectTab);
		}

	}

	/**
	 * Runs on each tab change and asks the newly shown panel to refresh its preview when that
	 * panel is a StyleEditor or a CssPreviewComposite.
	 */
	protected void onTabSelected() {
		int index = tabFolder.getSelectionIndex();
		Control selectedTab = tabFolder.getItem(index).getControl();

		if (selectedTab instanceof StyleEditor) {
			((StyleEditor) selectedTab).updatePreview();
			// When StyleEditor.guard is 0, handling stops after the StyleEditor refresh, so the
			// CssPreviewComposite check below is never reached for this tab.
			if (StyleEditor.guard == 0) {
				return;
			}
		}

		if (selectedTab instanceof CssPreviewComposite) {
			((CssPreviewComposite) selectedTab).updatePreview();
		}
	}

	private void createBorderTab() {
		borderTab = new StyleEditor(tabFolder, SWT.NONE);
	}

	private void createBackgroundTab() {
		backgroundTab = new CssStyleComposite(tabFolder, SWT.NONE);
	}

	private void createTextTab() {
		textTab = new CssPreviewComposite(tabFolder, SWT.NONE);
	}

	private void createListTab() {
		listTab = new BorderPropertiesPanel(tabFolder, SWT.NONE);
	}

	private void createFontTab() {
		fontTab = new BoxStyleComposite(tabFolder, SWT.NONE);
	}

	private void createImageTab() {
		imageTab = new CssShorthandEditor(tabFolder, SWT.NONE);
	}

	private void createSizeTab() {
		sizeTab = new BackgroundImageComposite(tabFolder, SWT.NONE);
	}

	private void createEffectTab() {
		effectTab = new BoxPropertiesPanel(tabFolder, SWT.NONE);
	}

	/**
	 * Stores the context and passes that same object to all eight panels, each through its own
	 * setter. Every panel therefore edits one shared declaration model, and a later call replaces
	 * the context in all of them.
	 */
	public void setStyleSheet(CssContext css) {

		this.styleSheet = css;

		borderTab.loadRule(this.styleSheet);

		backgroundTab.setModel(this.styleSheet);

		textTab.setCssModel(this.styleSheet);

		listTab.setStyle(this.styleSheet);

		fontTab.setStyleRule(this.styleSheet);
		imageTab.updateFromRule(this.styleSheet);

		sizeTab.setStyleRule(this.styleSheet);

		effectTab.setStyle(this.styleSheet);

	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			int key;
			// Character i is XORed with the key at position i % 5; for example index 7 uses key
			// 80. Applying the same XOR a second time gives back the input, and an empty input
			// returns an empty string.
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 9;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}

}
