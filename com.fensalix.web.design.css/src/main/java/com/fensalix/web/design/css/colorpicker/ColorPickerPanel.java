/*
 * Shows a grid of color swatches from ColorPalette.basicColors, sorted by a ColorComparator whose
 * mode is picked with four radio buttons, and reports a click back to the owning
 * ColorChooserDialog as a hex string. The constructor builds all widgets first, then initialize
 * installs image cleanup and calls updateMode. updateMode disposes the current swatch labels and
 * calls rebuildSwatches, which sorts a copy of the palette and adds one label per entry. Hovering
 * a swatch writes its hex and HSL figures into the preview label. Swatch images are made once,
 * shared by every rebuild, and disposed with the panel.
 */
package com.fensalix.web.design.css.colorpicker;

import com.fensalix.web.design.common.controls.CoolLabel;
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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ColorPickerPanel extends Composite {

	private Group modeGroup = null;

	private Button firstModeButton = null;

	private Button secondModeButton = null;

	private Button thirdModeButton = null;

	private Button fourthModeButton = null;

	/**
	 * Holds the sort mode that updateMode sets from the radio buttons; Collections.sort in
	 * rebuildSwatches reads it.
	 */
	private ColorComparator comparator;

	/**
	 * Maps each palette ColorEntry to its swatch Image. The same entry objects from
	 * ColorPalette.basicColors serve as keys on every rebuild and lookup, so one set of images
	 * serves all sort modes.
	 */
	private HashMap swatchImages;

	private CLabel previewLabel = null;

	private Composite swatchContainer = null;

	private ColorChooserDialog listener;

	/**
	 * Set when a swatch matches the dialog's current color; nothing in this class clears it.
	 */
	boolean foundCurrent = false;

	private Label statusLabel = null;

	/**
	 * buildLayout must run before initialize, because initialize writes previewLabel and
	 * updateMode reads the radio buttons and swatchContainer; otherwise those fields are still
	 * null.
	 */
	public ColorPickerPanel(Composite parent, ColorChooserDialog listener) {
		super(parent, SWT.NONE);
		this.listener = listener;
		buildLayout();
		initialize();
	}

	private void initialize() {

		// SWT images hold native resources that garbage collection does not free, so each cached
		// image is disposed here; the labels showing them are children and go with the panel.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				if (swatchImages != null) {
					for (Iterator iter = swatchImages.values().iterator(); iter.hasNext();) {
						Image img = (Image) iter.next();
						img.dispose();
					}
				}
				// A later rebuildSwatches would then make fresh images instead of reusing disposed
				// ones.
				swatchImages = null;
			}
		});

		previewLabel.setText(decode(""));
		comparator = new ColorComparator();
		// Builds the first set of swatches; the first radio button starts selected, so the first
		// sort uses mode 0.
		updateMode();
	}

	private void rebuildSwatches() {
		// Arrays.asList is backed by the palette array, so sorting it directly would reorder the
		// shared palette; the ArrayList copy is sorted instead.
		List colors = Arrays.asList(ColorPalette.basicColors);
		List srt = new ArrayList(colors);

		Collections.sort(srt, comparator);

		// Images are made only on the first call; later mode changes reuse them, each 26 by 12
		// pixels.
		if (swatchImages == null) {
			swatchImages = new HashMap(srt.size());

			for (Iterator iter = srt.iterator(); iter.hasNext();) {
				ColorEntry entry = (ColorEntry) iter.next();
				Image i = ColorUtil.createSwatchImage(entry.rgb, new Rectangle(0, 0, 26, 12));
				swatchImages.put(entry, i);
			}
		}

		// The sorted order fills the 12-column grid row by row, so the 13th entry starts the
		// second row.
		addSwatches(srt, swatchContainer);
	}

	private void addSwatches(List swatches, Composite container) {

		for (Iterator iter = swatches.iterator(); iter.hasNext();) {

			ColorEntry entry = (ColorEntry) iter.next();

			CoolLabel s = new CoolLabel(container);
			s.setData(entry);
			s.setImage((Image) swatchImages.get(entry));

			// The current color is compared as hex, case-insensitively; a matching swatch gets a
			// black background to mark it.
			if (ColorUtils.toHex(entry.rgb).equalsIgnoreCase(listener.getColor())) {
				s.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				foundCurrent = true;
			}

			s.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent arg0) {
					onMouseEnter(arg0);
				}

				public void mouseExit(MouseEvent arg0) {
					onMouseExit(arg0);
				}
			});

			s.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent arg0) {
					selectSwatch(arg0);
				}

				public void mouseDown(MouseEvent arg0) {
					onMouseDown(arg0);
				}

				public void mouseDoubleClick(MouseEvent arg0) {
					onDoubleClick(arg0);
				}
			});
		}

		// Lays out the new labels, which otherwise would not be positioned in the container.
		container.layout();
	}

	/**
	 * Runs on mouse release; the widget data is the ColorEntry stored in addSwatches, and its hex
	 * is handed to the dialog to close with.
	 */
	protected void selectSwatch(MouseEvent arg0) {
		ColorEntry entry = (ColorEntry) arg0.widget.getData();
		listener.closeWithColor(ColorUtils.toHex(entry.rgb));
	}

	private void updateMode() {

		// Radio choices map to modes 0, 2, 3 and 4; if none is selected the previous mode is kept.
		if (firstModeButton.getSelection()) {
			comparator.sortMode = 0;
		} else if (secondModeButton.getSelection()) {
			comparator.sortMode = 2;
		} else if (thirdModeButton.getSelection()) {
			comparator.sortMode = 3;
		} else if (fourthModeButton.getSelection()) {
			comparator.sortMode = 4;
		}

		// Old labels are disposed before rebuilding, or the new swatches would be appended after
		// them; their images stay cached and are not disposed here.
		Control[] children = swatchContainer.getChildren();
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			control.dispose();
		}

		rebuildSwatches();
	}

	protected void onDoubleClick(MouseEvent arg0) {

	}

	protected void onMouseDown(MouseEvent arg0) {

	}

	/**
	 * The label or preview may already be disposed when an exit event arrives, for example while
	 * updateMode tears down swatches, hence the checks.
	 */
	protected void onMouseExit(MouseEvent arg0) {
		CoolLabel s = (CoolLabel) arg0.widget;
		if (!s.isDisposed()) {
			s.makeShadowNone();
		}

		if (!previewLabel.isDisposed()) {
			previewLabel.setText(decode(""));
			previewLabel.setImage(null);
		}
	}

	/**
	 * Fractions are scaled and rounded with Math.rint, which rounds halves to even: hue 0.5 gives
	 * 180, saturation 0.125 gives 12 and lightness 0.755 gives 76.
	 */
	protected void onMouseEnter(MouseEvent arg0) {
		CoolLabel s = (CoolLabel) arg0.widget;
		s.makeShadowOut();
		ColorEntry entry = (ColorEntry) s.getData();

		String text = ColorUtils.toHex(entry.rgb);
		text += decode("") + (int) Math.rint(entry.hue * 360) + decode("");
		text += decode("") + (int) Math.rint(entry.saturation * 100) + "";
		text += decode("") + (int) Math.rint(entry.lightness * 100) + "";

		previewLabel.setText(text);
		previewLabel.setImage((Image) swatchImages.get(entry));

	}

	/**
	 * Two-column grid: the preview spans row one, the swatch area and status label share row two,
	 * and the mode group sits in the first column of row three.
	 */
	private void buildLayout() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 2;
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 2;

		GridData previewLabelGridData = new GridData();
		previewLabelGridData.grabExcessHorizontalSpace = true;
		previewLabelGridData.verticalAlignment = GridData.CENTER;
		previewLabelGridData.horizontalSpan = 2;
		previewLabelGridData.horizontalAlignment = GridData.FILL;

		previewLabel = new CLabel(this, SWT.NONE);
		previewLabel.setText(decode(""));
		previewLabel.setLayoutData(previewLabelGridData);

		this.setLayout(gridLayout);

		buildSwatchArea();

		statusLabel = new Label(this, SWT.NONE);
		statusLabel.setText("");

		buildModeButtons();

		this.setSize(new org.eclipse.swt.graphics.Point(300, 200));
	}

	private void buildModeButtons() {
		GridData groupGridData = new GridData();
		groupGridData.horizontalAlignment = GridData.FILL;

		modeGroup = new Group(this, SWT.NONE);
		modeGroup.setLayout(new RowLayout());
		modeGroup.setLayoutData(groupGridData);
		modeGroup.setText(decode(""));

		firstModeButton = new Button(modeGroup, SWT.RADIO);
		firstModeButton.setSelection(true);
		firstModeButton.setText(decode(""));

		// SWT fires selection on both the radio being cleared and the one being set; checking
		// getSelection makes updateMode run once per change.
		firstModeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (firstModeButton.getSelection()) {
					updateMode();
				}
			}
		});

		secondModeButton = new Button(modeGroup, SWT.RADIO);
		secondModeButton.setText(decode(""));
		secondModeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (secondModeButton.getSelection()) {
					updateMode();
				}
			}
		});
		thirdModeButton = new Button(modeGroup, SWT.RADIO);
		thirdModeButton.setText(decode(""));
		thirdModeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (thirdModeButton.getSelection()) {
					updateMode();
				}
			}
		});
		fourthModeButton = new Button(modeGroup, SWT.RADIO);
		fourthModeButton.setText(decode(""));
		fourthModeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (fourthModeButton.getSelection()) {
					updateMode();
				}
			}
		});

	}

	private void buildSwatchArea() {
		GridData swatchContainerGridData = new GridData();
		swatchContainerGridData.horizontalAlignment = GridData.FILL;
		GridLayout swatchContainerLayout = new GridLayout();
		// Twelve columns with zero margins and spacing so the swatch images tile edge to edge.
		swatchContainerLayout.numColumns = 12;
		swatchContainerLayout.marginHeight = 0;
		swatchContainerLayout.marginWidth = 0;
		swatchContainerLayout.verticalSpacing = 0;
		swatchContainerLayout.horizontalSpacing = 0;

		swatchContainer = new Composite(this, SWT.BORDER);
		swatchContainer.setLayout(swatchContainerLayout);

		swatchContainer.setLayoutData(swatchContainerGridData);
	}

	// Decodes a string masked by XOR with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is chosen by position modulo 5, so index 7 uses the case 2 key; XOR is its
			// own inverse, so applying it twice returns the input.
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
