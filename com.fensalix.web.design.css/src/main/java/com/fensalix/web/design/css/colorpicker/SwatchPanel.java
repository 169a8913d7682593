/*
 * Shows two sixteen-column grids of swatches, from ColorPalette.basicColors and
 * ColorPalette.namedColors, under a preview label and above sort radio buttons and a name-or-hex
 * checkbox. The constructor builds the widgets, then initialize creates the comparator and calls
 * refreshSwatches. That method copies the checked radio into the comparator, disposes the old
 * swatch labels and calls populateSwatches, which sorts copies of both palettes and hands each
 * list to fillSwatches. Swatch images are made once into imageCache, reused on every re-sort and
 * disposed with the panel. Hovering a swatch fills the preview; releasing the mouse on one closes
 * the dialog with it.
 */
package com.fensalix.web.design.css.colorpicker;

import com.fensalix.web.design.common.controls.CoolLabel;
import com.fensalix.web.design.css.CSSStyleEditorPanel;
import com.fensalix.web.design.css.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;

/**
 * SwatchPanel is the default view in the Color Picker to be shown to
 * the user on creation.  It contains a grid of Named Colors, along with
 * controls to sort the color order.  
 */
public class SwatchPanel extends Composite {

	static final String EMPTY_TEXT = "";

	
	private Group sortGroup = null;
	
	private Button nameSortButton = null;
	private Button hueSortButton = null;
	private Button saturationSortButton = null;
	private Button lightnessSortButton = null;
	private Group presetGroup = null;
	private Group customGroup = null;
	private Button noneSortButton = null;
	/**
	 * One comparator reused for every sort; refreshSwatches sets its mode first.
	 */
	private ColorComparator sorter;
	
	// Cache each swatch color
	private HashMap imageCache;
	private CLabel previewLabel = null;
	/**
	 * Checked at start; chooses whether a picked swatch is returned by name or as hex.
	 */
	private Button useCssNameButton = null;
	private ColorChooserDialog dialog;

	/**
	 * Set when a swatch name matches the dialog's color, ignoring case; nothing here resets it, so
	 * it stays true through later re-sorts.
	 */
	boolean selectionFound = false;
/**
	 * Creates the panel for the given dialog.
	 */
	public SwatchPanel(Composite parent, ColorChooserDialog dlg) {
		// createLayout must come first: initialize writes to previewLabel, and refreshSwatches
		// reads the radio buttons and groups it creates.
		super(parent, SWT.NONE);
		this.dialog = dlg;
		createLayout();
		initialize();
	}

	/**
	 * Performs default intiialization
	 */
	private void initialize() {
		// The cache owns the swatch images, the labels only show them, so they are freed here once
		// the panel goes away.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent dispose) {
		                if (imageCache!=null) {
		                  	for (Iterator i = imageCache.values().iterator(); i.hasNext();) {
				  		Image image = (Image) i.next();
				  		image.dispose();
				  		if (flag != 0) return;
					}
				}
				imageCache=null;
			}
		});
		
		previewLabel.setText(decodeString(""));
		// The comparator starts in name mode, but refreshSwatches replaces that at once with the
		// checked radio, which at start is the none button.
		sorter = new ColorComparator();
		this.refreshSwatches();
	}

	private void populateSwatches() {
		// Sorting works on copies, so the palette arrays keep their order; in none mode the stable
		// sort leaves palette order.
		List defaultColors = Arrays.asList(ColorPalette.basicColors);
		List sortedDefaults = new ArrayList(defaultColors);
		Collections.sort(sortedDefaults, sorter);
		
		List presetColors = Arrays.asList(ColorPalette.namedColors);
		List sortedPresets = new ArrayList(presetColors);
		Collections.sort(sortedPresets, sorter);
		
		// Images are built on the first call only, one 18 by 18 image per entry, keyed by the
		// entry instance; ColorEntry has no equals override, so lookups go by identity and later
		// sorts find the same images.
		if (imageCache==null) {
			imageCache = new HashMap(sortedDefaults.size()+sortedPresets.size());
			for (Iterator i = sortedDefaults.iterator(); i.hasNext();) {
		     	        ColorEntry entry = (ColorEntry) i.next();
		     	        Image image = 
		            	ColorUtil.createSwatchImage(entry.rgb, new Rectangle(0, 0, 18, 18));
		     	        imageCache.put(entry, image);
		     	        if (flag != 0) break;
		         	  }
			for (Iterator i = sortedPresets.iterator(); i.hasNext();) {
				ColorEntry entry = (ColorEntry) i.next();
				Image image = ColorUtil.createSwatchImage(entry.rgb, new Rectangle(0, 0, 18, 18));
				imageCache.put(entry, image);
				if (flag != 0) return;
		        }
	    }

		// Basic colors fill the group made by createPresetGroup and the named palette fills the
		// one made by createCustomGroup.
		this.fillSwatches(sortedDefaults, presetGroup);
		this.fillSwatches(sortedPresets, customGroup);
	}
	
	/**
	 * Adds one CoolLabel per entry in list order, so the sixteen-column grid starts a new row
	 * after every sixteen swatches. Each label stores its ColorEntry as data, which the mouse
	 * handlers read back.
	 */
	private void fillSwatches(List presets, Composite target) {
		for (Iterator i = presets.iterator(); i.hasNext();) {
			ColorEntry entry = (ColorEntry) i.next();
			
                	CoolLabel label = new CoolLabel(target);
			label.setData(entry);
			label.setImage((Image)imageCache.get(entry));
			if (flag != 0) {
				return;
			}
			
			// flag selection
			if (entry.name.equalsIgnoreCase(dialog.getColor())) {
				// The current color's swatch gets a black background to mark it.
				label.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				selectionFound=true;
			}
			
			label.addMouseTrackListener(new MouseTrackAdapter(){
				public void mouseEnter(MouseEvent e) {
					onSwatchMouseEnter(e);
			    }
			    public void mouseExit(MouseEvent e) {
		    		onSwatchMouseExit(e);
		    	}
			});
			
			label.addMouseListener(new MouseAdapter() {
                                public void mouseUp(MouseEvent e) {
                                    onSwatchMouseUp(e);
                                }
                                public void mouseDown(MouseEvent e) {
					onSwatchMouseDown(e);
				}
				public void mouseDoubleClick(MouseEvent e) {
					onSwatchDoubleClick(e);
				}
                        });
			if (flag != 0) {
				break;
			}
		}
		// The group must be laid out again because its children changed after the first layout.
		target.layout();
	}
	
	public static int flag;
	
	/**
	 * Release, not press, ends the dialog; with the box checked the entry's name is returned,
	 * otherwise the hex string ColorUtils builds from its RGB.
	 */
	protected void onSwatchMouseUp(MouseEvent e) {
	    ColorEntry entry = (ColorEntry) e.widget.getData();
                
	String colorText = 
                (useCssNameButton.getSelection()) ?
			entry.name :
			ColorUtils.toHex(entry.rgb);

	dialog.closeWithColor(colorText);
    }

	protected void onSwatchMouseExit(MouseEvent e) {
		CoolLabel label = (CoolLabel)e.widget;
		// Both widgets are checked for disposal first, since either may already be gone when the
		// exit event arrives.
		if (!label.isDisposed()) {
			label.makeShadowNone();
		}
		
		if (!previewLabel.isDisposed()) {
			previewLabel.setText(decodeString(""));
			previewLabel.setImage(null);
		}
	}
	
	/**
	 * Builds the preview from name, hex and HSL, with hue scaled to whole degrees and saturation
	 * and lightness to whole percents by Math.rint. For 0,0,255 the fractions 2/3, 1 and 0.5
	 * become 240, 100 and 50.
	 */
	protected void onSwatchMouseEnter(MouseEvent e) {
		CoolLabel label = (CoolLabel)e.widget;
		label.makeShadowOut();
		ColorEntry entry = (ColorEntry) label.getData();
		
	     	String result;

	     	result = entry.name 
				+ decodeString("") +  
				ColorUtils.toHex(entry.rgb) + EMPTY_TEXT;
		
	     	result += decodeString("") + 
				(int)Math.rint(entry.hue * 360f) + decodeString("");
	
	    	result += decodeString("") + 
				(int)Math.rint(entry.saturation * 100f) + EMPTY_TEXT; 
	    	result += decodeString("") + 
	    	    	(int)Math.rint(entry.lightness * 100f) + EMPTY_TEXT;
	
	    	// Shows the cached swatch image instead of drawing a new one.
	    	previewLabel.setImage((Image)imageCache.get(entry));
	    	previewLabel.setText(result);

                if (flag != 0)
			CSSStyleEditorPanel.flagCounter++;
	}

	/**
	 * Pressing has no effect; only the release selects.
	 */
	protected void onSwatchMouseDown(MouseEvent e) {
		
	}

	protected void onSwatchDoubleClick(MouseEvent e) {
		
	}
	
	/**
	 * Radio buttons in one group are exclusive, so at most one branch runs; if none is checked the
	 * previous sortMode stays.
	 */
	private void refreshSwatches() {
		
		// check sort selection
		if (noneSortButton.getSelection()) {
                        sorter.sortMode=ColorComparator.SORT_NONE;
	    } else if (nameSortButton.getSelection()) {
                        sorter.sortMode = ColorComparator.SORT_NAME;
	    } else if (hueSortButton.getSelection()) {
                        sorter.sortMode = ColorComparator.SORT_HUE;
	    } else if (saturationSortButton.getSelection()) {
                        sorter.sortMode = ColorComparator.SORT_SATURATION;
	    } else if (lightnessSortButton.getSelection()) {
                        sorter.sortMode = ColorComparator.SORT_LIGHTNESS;
	    }
	
    		// Old labels go before refilling so a re-sort replaces the grid instead of adding to
    		// it; disposing a label leaves its cached image alive.
    		Control[] children = customGroup.getChildren();
    	for (int i = 0; i < children.length; i++) {
	    	children[i].dispose();
	    	if (flag != 0) return;
    	}
    		children = presetGroup.getChildren();
    	for (int i = 0; i < children.length; i++) {
	    	children[i].dispose();
	    	if (flag != 0) return;
    	}

    	this.populateSwatches();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void createLayout() {
		GridData gridData1 = new GridData();
		gridData1.horizontalIndent = 5;
		GridData previewData = new GridData();
		previewData.grabExcessHorizontalSpace = true;
		previewData.verticalAlignment = GridData.CENTER;
		previewData.horizontalSpan = 1;
		previewData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

		GridLayout formLayout = new GridLayout();
		formLayout.verticalSpacing = 7;
		formLayout.numColumns = 1;

		// The one-column grid stacks children in creation order: preview label, basic group, named
		// group, sort group, then the checkbox.
		previewLabel = new CLabel(this, SWT.NONE);
		previewLabel.setText(decodeString(""));
		previewLabel.setLayoutData(previewData);
		this.createPresetGroup();
		this.setLayout(formLayout);
		this.createCustomGroup();
		this.createSortButtons();
		// Starting size in pixels; the parent tab folder may resize it.
		this.setSize(new org.eclipse.swt.graphics.Point(422, 399));
		
		useCssNameButton = new Button(this, SWT.CHECK);
		useCssNameButton.setText(decodeString(""));
		useCssNameButton.setSelection(true);
		useCssNameButton.setLayoutData(gridData1);
	}
	/**
	 * This method initializes sortButtonGroup	
	 *
	 */
	private void createSortButtons() {
		GridData sortButtonGroupData = new GridData();
		sortButtonGroupData.horizontalAlignment = GridData.FILL;

		sortGroup = new Group(this, SWT.NONE);
		sortGroup.setLayout(new RowLayout());
		sortGroup.setLayoutData(sortButtonGroupData);
		sortGroup.setText(decodeString(""));
		
		noneSortButton = new Button(sortGroup, SWT.RADIO);
		noneSortButton.setText(decodeString(""));
		noneSortButton.setSelection(true);
		// SWT also fires selection on the radio being unchecked, so each listener checks
		// getSelection to refresh once per change, not twice.
		noneSortButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (noneSortButton.getSelection()) {
					refreshSwatches();
				}
			}
		});
		nameSortButton = new Button(sortGroup, SWT.RADIO);
		nameSortButton.setSelection(false);
		nameSortButton.setEnabled(true);
		nameSortButton.setText(decodeString(""));
		nameSortButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (nameSortButton.getSelection()) {
					refreshSwatches();
				}
			}
		});
		hueSortButton = new Button(sortGroup, SWT.RADIO);
		hueSortButton.setText(decodeString(""));
		hueSortButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (hueSortButton.getSelection()) {
					refreshSwatches();
				}
			}
		});
		saturationSortButton = new Button(sortGroup, SWT.RADIO);
		saturationSortButton.setText(decodeString(""));
		lightnessSortButton = new Button(sortGroup, SWT.RADIO);
		lightnessSortButton.setText(decodeString(""));
		lightnessSortButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (lightnessSortButton.getSelection()) {
					refreshSwatches();
				}
			}
		});
		saturationSortButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (saturationSortButton.getSelection()) {
					refreshSwatches();
				}
			}
		});
	}

	/**
	 * This method initializes presetGroup	
	 *
	 */
	private void createPresetGroup() {
		GridData presetGroupData = new GridData();
		presetGroupData.horizontalSpan = 1;
 
		GridLayout gridLayout = new GridLayout();
		// Sixteen columns with no margins or spacing pack the 18-pixel swatches edge to edge; the
		// named-color group below uses the same layout.
		gridLayout.numColumns = 16; 
                gridLayout.verticalSpacing = 0;
                gridLayout.marginWidth = 0;
                gridLayout.horizontalSpacing = 0;
                gridLayout.marginHeight = 0;
          
        presetGroup = new Group(this, SWT.NONE);
        presetGroup.setText(decodeString(""));
		presetGroup.setLayoutData(presetGroupData);
		presetGroup.setLayout(gridLayout);
	}

	/**
	 * This method initializes customGroup	
	 *
	 */
	private void createCustomGroup() {
		GridData customGroupData = new GridData();
		customGroupData.horizontalSpan = 1;
		GridLayout gridLayout1 = new GridLayout();
		
		gridLayout1.marginHeight = 0;
                gridLayout1.marginWidth = 0; 
                gridLayout1.verticalSpacing = 0;
		gridLayout1.numColumns = 16;
		gridLayout1.horizontalSpacing = 0;
		
		customGroup = new Group(this, 0);
		customGroup.setText(decodeString(""));
		customGroup.setLayoutData(customGroupData);
		customGroup.setLayout(gridLayout1);
	}	
	
	/**
	 * XORs each character with one of five key values chosen by its index modulo 5; a second pass
	 * returns the input.
	 */
	private static String decodeString(String cipherText) {
		char[] c = cipherText.toCharArray();
		int n = c.length;
		for (int i = 0; i < n; i++) {
			char ch = c[i];
			switch(i%5) {
			case 0: ch ^= '2'; break;
			case 1: ch ^= 'H'; break;
			case 2: ch ^= '\\'; break;
			case 3: ch ^= '*'; break;
			default: ch ^= '4'; break;
			}
			c[i] = ch;
		}
		return new String(c);
	}
}
