/*
 * Lists the named colors of ColorPalette.namePairs as text labels in a two-column group, in
 * palette order without sorting. The constructor builds the header label and group, then populate
 * adds one label per entry. Hovering a label shows the entry's cssValue in the header, leaving it
 * resets the header, and releasing the mouse passes the entry's name to the dialog's
 * closeWithColor. The entry naming the dialog's current color, matched case-insensitively, gets a
 * white background.
 */
package com.fensalix.web.design.css.colorpicker;

import com.fensalix.web.design.common.controls.CoolLabel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class NamedColorPanel extends Composite {

	private Group group = null;

	private Label headerLabel = null;

	private ColorChooserDialog listener;

	boolean foundCurrent = false;

	/**
	 * buildLayout must come first, since populate writes headerLabel and adds labels to group.
	 */
	public NamedColorPanel(Composite parent, ColorChooserDialog listener) {
		super(parent, SWT.NONE);
		this.listener = listener;
		buildLayout();
		populate();
	}

	private void populate() {
		headerLabel.setText(decode(""));
		// Entries fill the two-column group row by row in the array's order.
		addSwatches(Arrays.asList(ColorPalette.namePairs), group);

	}

	private void addSwatches(List swatches, Composite container) {

		for (Iterator iter = swatches.iterator(); iter.hasNext();) {

			ColorEntry entry = (ColorEntry) iter.next();

			CoolLabel s = new CoolLabel(container);
			s.setData(entry);
			s.setText(entry.name);

			// Unlike the swatch panel, the current color is matched by name rather than hex.
			if (entry.name.equalsIgnoreCase(listener.getColor())) {
				s.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				foundCurrent = true;
			}

			// Each label gets a fixed 130 by 20 size hint, and the group makes both columns equal
			// width.
			s.setLayoutData(new GridData(130, 20));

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

		container.layout();
	}

	protected void selectSwatch(MouseEvent arg0) {
		ColorEntry entry = (ColorEntry) arg0.widget.getData();
		// The dialog receives the color's name, not its hex value.
		listener.closeWithColor(entry.name);
	}

	protected void onDoubleClick(MouseEvent arg0) {

	}

	protected void onMouseDown(MouseEvent arg0) {

	}

	/**
	 * Either widget may already be disposed when the exit event arrives, so each is checked first.
	 */
	protected void onMouseExit(MouseEvent arg0) {
		CoolLabel s = (CoolLabel) arg0.widget;
		if (!s.isDisposed()) {
			s.makeShadowNone();
		}

		if (!headerLabel.isDisposed()) {
			headerLabel.setText(decode(""));
		}
	}

	protected void onMouseEnter(MouseEvent arg0) {
		CoolLabel s = (CoolLabel) arg0.widget;
		s.makeShadowOut();
		ColorEntry entry = (ColorEntry) s.getData();

		// The header wraps and has a 30-pixel height hint, leaving room for a long cssValue to
		// span two lines.
		headerLabel.setText(entry.cssValue);

	}

	/**
	 * One column: the header label fills the width on top, the group of names sits below.
	 */
	private void buildLayout() {

		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.heightHint = 30;
		gridData1.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;

		this.setLayout(gridLayout);

		headerLabel = new Label(this, SWT.WRAP);
		headerLabel.setText(decode(""));
		headerLabel.setLayoutData(gridData1);

		buildGroup();
		setSize(new org.eclipse.swt.graphics.Point(466, 337));
	}

	private void buildGroup() {
		GridData groupGridData = new org.eclipse.swt.layout.GridData();
		groupGridData.horizontalAlignment = GridData.BEGINNING;
		groupGridData.verticalAlignment = GridData.CENTER;

		GridLayout groupLayout = new org.eclipse.swt.layout.GridLayout();
		groupLayout.numColumns = 2;
		groupLayout.verticalSpacing = 2;
		groupLayout.horizontalSpacing = 10;
		groupLayout.makeColumnsEqualWidth = true;

		group = new Group(this, SWT.NONE);
		group.setText(decode(""));
		group.setLayoutData(groupGridData);
		group.setLayout(groupLayout);

	}

	// Decodes a string masked by XOR with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is picked by position modulo 5, so index 6 uses the case 1 key; XOR undoes
			// itself when applied twice.
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
