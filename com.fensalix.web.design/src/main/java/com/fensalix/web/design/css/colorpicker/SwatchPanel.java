/*
 * Builds the swatch tab: a preview label, a palette group and a named-colors group of clickable
 * swatches, a row of sort radios and a use-name check box. The entries come from
 * NamedColors.vgaColors and NamedColors.hueSortedColors; each rebuild sorts copies of both with
 * one shared ColorComparator whose mode follows the selected radio. Swatch images are painted once
 * into imageCache, keyed by ColorEntry, reused on every re-sort and disposed with the panel.
 * Hovering fills the preview; releasing the mouse on a swatch commits its name or CSS color to the
 * dialog and closes it.
 */
package com.fensalix.web.design.css.colorpicker;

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

import com.fensalix.web.design.css.CssColors;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.widgets.ToggleLabel;

public class SwatchPanel extends Composite
{
	final static String EMPTY = "";

	private Group sortGroup = null;
	private Button sortByNameButton = null;
	private Button sortByHueButton = null;
	
	private Button sortBySaturationButton = null;
	
	private Button sortByLightnessButton = null;
	
	private Group paletteGroup = null;
	private Group namedGroup = null;
	private Button sortNoneButton = null;
	
	/**
	 * Shared by both sorts; applySortMode sets its mode before each rebuild.
	 */
	private ColorComparator comparator; 
	/**
	 * Maps each ColorEntry to its swatch image. ColorEntry does not override equals or hashCode,
	 * so lookups match by object identity; stays null until the first refreshSwatches.
	 */
	private HashMap imageCache;
	
	private CLabel previewLabel = null;
	private Button useNameButton = null;
	
	private ColorPickerDialog dialog;
	/**
	 * Set once any swatch name matches the dialog's result, ignoring case; this class never resets
	 * it.
	 */
	boolean selectionFound = false;

	public SwatchPanel(Composite parent, ColorPickerDialog dialog)
	{
		super(parent, SWT.NONE);
		this.dialog = dialog;
		// createControls must come first: initListeners touches previewLabel, and applySortMode
		// reads the radios and both groups.
		createControls();
		initListeners();
	}

	private void initListeners()
	{
		// Disposes every cached image when the panel goes away, then drops the cache, since SWT
		// does not dispose images together with the widgets showing them.
		this.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				int i = unusedFlag;
				{
					if (imageCache!=null)
					{
						Iterator iterator = imageCache.values().iterator();
						while (iterator.hasNext())
						{
							((Image) iterator.next()).dispose();
							if (i != 0) 
							{
								return;
							}
							if (i == 0)
							{
								continue;
							}
						}
					}
				}
				imageCache = null;
			}
		});
		previewLabel.setText(decodeString(""));
		// The comparator must exist before applySortMode, which sets its mode and performs the
		// first build; with the none radio preselected, the first order is array order.
		comparator = new ColorComparator();
		applySortMode();
	}

	private void refreshSwatches()
	{
		int i = unusedFlag;
		
		// Sorting copies leaves the NamedColors arrays in their original order, so MODE_NONE
		// restores that order on every rebuild.
		ArrayList paletteList = new ArrayList(Arrays.asList(NamedColors.vgaColors));
		Collections.sort(paletteList, comparator);
		
		ArrayList namedList = new ArrayList(Arrays
				.asList(NamedColors.hueSortedColors));
		Collections.sort(namedList, comparator);

		// Images are created only on the first call and reused by later re-sorts. The first loop
		// fills the palette entries, then points the iterator at the named list for the second
		// loop.
		if (imageCache == null)
		{
			imageCache = new HashMap(namedList.size() + paletteList.size());
			Iterator it = paletteList.iterator();
			while (true)
			{
				if (it.hasNext())
				{
					ColorEntry entry = (ColorEntry)it.next();
					// Each swatch is 18 by 18 pixels, matching the gapless 16-column grids.
					Image image = ColorUtils.createSwatchImage(entry.rgb,
							new Rectangle(0, 0, 18, 18));
					imageCache.put(entry, image);
					if (i != 0)
					{
						break;
					}
					if (i == 0)
					{
						continue;
					}
				}
				it = namedList.iterator();
				break;
			}
			while (it.hasNext())
			{
				ColorEntry entry = (ColorEntry)it.next();
				Image image = ColorUtils.createSwatchImage(entry.rgb, new Rectangle(0, 0, 18, 18));
				imageCache.put(entry, image);
				if (i != 0)
				{
					return ;
				}
			}
		}
		
		populateSwatches(paletteList, paletteGroup);
		populateSwatches(namedList, namedGroup);
	}

	/**
	 * Adds one ToggleLabel per entry in list order, so the grid shows the sorted order; each label
	 * carries its ColorEntry as data for the mouse handlers, and the entry whose name equals the
	 * current result, ignoring case, gets a black background.
	 */
	private void populateSwatches(List list, Composite parent)
	{
		int i = unusedFlag;
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			ColorEntry entry = (ColorEntry) it.next();
			ToggleLabel swatch = new ToggleLabel(parent);
			swatch.setData(entry);
			swatch.setImage((Image)imageCache.get(entry));
			if (i != 0)
			{
				return;
			}
			// equalsIgnoreCase returns false for a null result, so an unseeded dialog highlights
			// nothing.
			if (entry.name.equalsIgnoreCase(dialog.getResult()))
			{
				swatch.setBackground(Display.getCurrent()
						.getSystemColor(SWT.COLOR_BLACK));
				selectionFound = true;
			}
			
			swatch.addMouseTrackListener(new MouseTrackAdapter()
			{
				public void mouseEnter(MouseEvent e)
				{
					handleMouseEnter(e);
				}

				public void mouseExit(MouseEvent e)
				{
					handleMouseExit(e);
				}
			});

			swatch.addMouseListener(new MouseAdapter()
			{
				public void mouseDown(MouseEvent e)
				{
					handleMouseDown(e);
				}

				public void mouseUp(MouseEvent e)
				{
					handleMouseUp(e);
				}

				public void mouseDoubleClick(MouseEvent e)
				{
					handleMouseDoubleClick(e);
				}
			});

			if (i == 0)
			{
				continue;
				
			}
				
			break;
		}
		
		// Lays out the group again so the newly added labels get positions.
		parent.layout();
	}

	protected void handleMouseUp(MouseEvent e)
	{
		// Uses the name when the use-name box is checked (the default), otherwise the formatted
		// RGB value.
		ColorEntry entry = (ColorEntry)e.widget.getData();
		String value = useNameButton.getSelection() ? entry.name : CssColors.formatColor(entry.rgb);
		dialog.setResultAndClose(value);
	}

	protected void handleMouseExit(MouseEvent e)
	{
		ToggleLabel label = (ToggleLabel) e.widget;
		// The checks keep an exit event from touching a label or preview that is already disposed.
		if (!label.isDisposed())
		{
			label.setModeThree();
		}
		if (!previewLabel.isDisposed())
		{
			previewLabel.setText(decodeString(""));
			previewLabel.setImage(null);
		}
	}

	protected void handleMouseEnter(MouseEvent e)
	{
		int i = unusedFlag;
		
		ToggleLabel label = (ToggleLabel) e.widget;
		label.toggleModeTwo();
		
		ColorEntry entry = (ColorEntry)label.getData();
		// Builds the preview from the name, the formatted color and HSL scaled for display: hue in
		// degrees, saturation and lightness in percent, each rounded with Math.rint. Pure green
		// (hue 1/3, s 1, l 0.5) shows 120, 100 and 50.
		String text = entry.name + decodeString("") 
		+ CssColors.formatColor(entry.rgb)
				+ EMPTY;
		text += decodeString("") + (int)Math.rint(entry.hue*360.0f) + decodeString("");
		text += decodeString("") + (int)Math.rint(entry.saturation*100.0f) + EMPTY;
		text += decodeString("") + (int)Math.rint(entry.lightness*100.0f) + EMPTY;
	
		previewLabel.setImage((Image)imageCache.get(entry));
		previewLabel.setText(text);
		
		if (i != 0)
		{
			MozillaEditorPanel.layoutCount++;
		}
	}
	

	protected void handleMouseDown(MouseEvent e)
	{

	}

	protected void handleMouseDoubleClick(MouseEvent e)
	{
		
	}

	/**
	 * The radios share one parent, so at most one is selected; the first selected one in this
	 * order sets the mode. Then every swatch label in both groups is disposed, and refreshSwatches
	 * builds new ones in the new order from the cached images.
	 */
	private void applySortMode()
	{
		int i = unusedFlag;
		sortModeSet:
		{
			if (sortNoneButton.getSelection())
			{
				comparator.sortMode = comparator.MODE_NONE;
				if (i == 0)
				{
					break sortModeSet;
				}
			}
			if (sortByNameButton.getSelection())
			{
				comparator.sortMode = comparator.SORT_NAME;
				if (i == 0)
				{
					break sortModeSet;
				}
			}
			if (sortByHueButton.getSelection())
			{
				comparator.sortMode = comparator.SORT_HUE;
				if (i == 0)
				{
					break sortModeSet;
				}
			}
			if (sortBySaturationButton.getSelection())
			{
				comparator.sortMode  = comparator.SORT_SATURATION;
				if (i == 0)
				{
					break sortModeSet;
				}
			}
			if (sortByLightnessButton.getSelection())
			{
				comparator.sortMode = comparator.SORT_LIGHTNESS;
			}
		}
		// Named group first; once its children are gone, the same variable moves on to the palette
		// children.
		Control[] children = namedGroup.getChildren();
		int j = 0;
		while (true)
		{
			if (j >= children.length)
			{
				children = paletteGroup.getChildren();
				break;
				
			}
			
			children[j].dispose();
			j++;
			if (i != 0)
			{
				break;
			}
			if (i == 0)
			{
				continue;
				
			}
			
			
		}
		
		
		
		for (j = 0; j < children.length; j++)
		{
			children[j].dispose();
			if (i != 0) 
			{
				return;
			}
			if (i != 0) 
			{
				break;
			}
		}
		
		refreshSwatches();
		
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void createControls()
	{
		// Controls are created in top-to-bottom order within the one-column grid: preview,
		// palette, named colors, sort radios, then the use-name box; setting the layout after some
		// children exist works because it is applied at layout time.
		GridData useNameButtonLayoutData = new GridData();
		useNameButtonLayoutData.horizontalIndent = 5;
		GridData previewLabelLayoutData = new GridData();
		previewLabelLayoutData.grabExcessHorizontalSpace = true;
		previewLabelLayoutData.verticalAlignment = GridData.CENTER;
		previewLabelLayoutData.horizontalSpan = 1;
		previewLabelLayoutData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 7;
		gridLayout.numColumns = 1;
		previewLabel = new CLabel(this, SWT.NONE);
		previewLabel.setText(decodeString(""));
		previewLabel.setLayoutData(previewLabelLayoutData);
		createPaletteGroup();
		this.setLayout(gridLayout);
		createNamedGroup();
		createSortButtons();
		this.setSize(new Point(422, 399));
		useNameButton = new Button(this, SWT.CHECK);
		useNameButton.setText(decodeString(""));
		// Checked by default, so a click commits the color's name rather than its RGB form.
		useNameButton.setSelection(true);
		useNameButton.setLayoutData(useNameButtonLayoutData);
	}

	/**
	 * This method initializes sortGroup	
	 *
	 */
	private void createSortButtons()
	{
		GridData sortGroupLayoutData = new GridData();
		sortGroupLayoutData.horizontalAlignment = GridData.FILL;
		sortGroup = new Group(this, SWT.NONE);
		sortGroup.setLayout(new RowLayout());
		sortGroup.setLayoutData(sortGroupLayoutData);
		sortGroup.setText(decodeString(""));
		sortNoneButton = new Button(sortGroup, SWT.RADIO);
		sortNoneButton.setText(decodeString(""));
		sortNoneButton.setSelection(true);
		// SWT fires selection on both the radio being cleared and the one being set, so each
		// listener acts only when its own button is selected, rebuilding once per change.
		sortNoneButton.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e)
			{
				if (sortNoneButton.getSelection())
				{
					applySortMode();
				}
			}
		});

		sortByNameButton = new Button(sortGroup, SWT.RADIO);
		sortByNameButton.setSelection(false);
		sortByNameButton.setEnabled(true);
		sortByNameButton.setText(decodeString(""));
		sortByNameButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				if (sortByNameButton.getSelection())
				{
					applySortMode();
				}
			}
		});

		
		sortByHueButton = new Button(sortGroup, SWT.RADIO);
		sortByHueButton.setText(decodeString(""));
		sortByHueButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				if (sortByHueButton.getSelection())
				{
					applySortMode();
				}
			}
		});
		

		sortBySaturationButton = new Button(sortGroup, SWT.RADIO);
		sortBySaturationButton.setText(decodeString(""));
		
		sortByLightnessButton = new Button(sortGroup, SWT.RADIO);
		sortByLightnessButton.setText(decodeString(""));
		sortByLightnessButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e)
			{
				if (sortByLightnessButton.getSelection())
				{
					applySortMode();
				}
			}
		});
		

		sortBySaturationButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e)
			{
				if (sortBySaturationButton.getSelection())
				{
					applySortMode();
				}
			}
		});

	}

	/**
	 * This method initializes paletteGroup
	 * 
	 */
	private void createPaletteGroup()
	{
		GridData paletteGroupLayoutData = new GridData();
		paletteGroupLayoutData.horizontalSpan = 1;
		GridLayout paletteGroupLayout = new GridLayout();
		// Sixteen columns with no spacing or margins tile the 18-pixel swatches into rows of 16.
		paletteGroupLayout.numColumns = 16;
		paletteGroupLayout.verticalSpacing = 0;
		paletteGroupLayout.marginWidth = 0;
		paletteGroupLayout.horizontalSpacing = 0;
		paletteGroupLayout.marginHeight = 0;
		paletteGroup = new Group(this, SWT.NONE);
		paletteGroup.setText(decodeString(""));
		paletteGroup.setLayoutData(paletteGroupLayoutData);
		paletteGroup.setLayout(paletteGroupLayout);
	}

	/**
	 * This method initializes namedGroup
	 * 
	 */
	private void createNamedGroup()
	{
		GridData namedGroupLayoutData = new GridData();
		namedGroupLayoutData.horizontalSpan = 1;
		GridLayout namedGroupLayout = new GridLayout();
		namedGroupLayout.marginHeight = 0;
		namedGroupLayout.marginWidth = 0;
		namedGroupLayout.verticalSpacing = 0;
		// Same 16-column gapless grid as the palette group.
		namedGroupLayout.numColumns = 16;
		namedGroupLayout.horizontalSpacing = 0;
		namedGroup = new Group(this, SWT.NONE);
		namedGroup.setText(decodeString(""));
		namedGroup.setLayoutData(namedGroupLayoutData);
		namedGroup.setLayout(namedGroupLayout);
	}

	/**
	 * Same XOR scheme as the other panels, with its own constants.
	 */
	private static String decodeString(String s0) 
	{
		char[] c = s0.toCharArray();
		for (int indx=0, n=c.length; indx < n; indx++)
		{
			c[indx] = (char)(c[indx] ^ (char)((indx%5==0) ? 0x0015 : (indx%5==1) ? 0x0071 : (indx%5==2) ? 0x0066 : (indx%5==3) ? 0x007e : 0x0016));
		}

		/* convert to new String */
		return new String(c);
	}

	public static int unusedFlag = 0;

}
