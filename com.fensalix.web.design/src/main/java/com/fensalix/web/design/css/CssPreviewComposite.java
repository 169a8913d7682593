/*
 * Builds an SWT panel that edits a CSS style through combo boxes and shows the result in an
 * embedded browser. The constructor lays out three groups of label and combo rows in the left
 * column and a preview group holding a Browser in the right column. setCssModel stores the model,
 * creates the eight combo bindings on first use and hands each of them the model's style. Each
 * binding gets a listener that calls onBindingChanged, which rebuilds the browser page from the
 * style's current CSS text. Group titles, labels, property names, preset values and page fragments
 * are all produced at run time by decodeString.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.EditListener;
import com.fensalix.web.design.css.editor.FunctionComboEditor;
import com.fensalix.web.design.css.cache.CssContext;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Widget fields are assigned once, from the constructor through initLayout. The eight binding
 * fields stay null until setCssModel first calls their getters.
 */
public class CssPreviewComposite extends Composite {

	/**
	 * The top, middle and bottom groups stack in the first column of this composite's two-column
	 * grid. initLayout explains the cell order.
	 */
	private Group topGroup = null;
	
	private Group middleGroup = null;
	
	private Group bottomGroup = null;

	private Label bottomFirstLabel = null;

	private Combo bottomFirstCombo = null;

	private Combo bottomFirstDropCombo = null;

	private Label bottomSecondLabel = null;

	private Combo bottomSecondCombo = null;

	/**
	 * This label, bottomFifthLabel and topThirdLabel get no text set. They only fill the third
	 * grid cell of rows that hold a single combo, so the next row's label starts on a new row.
	 */
	private Label bottomThirdLabel = null;

	private Label bottomFourthLabel = null;

	private Combo bottomFourthCombo = null;

	private Label bottomFifthLabel = null;

	private Label middleFirstLabel = null;

	private Combo middleFirstCombo = null;

	private Combo middleFirstDropCombo = null;

	private Label middleSecondLabel = null;

	private Combo middleSecondCombo = null;

	private Combo middleSecondDropCombo = null;

	private Label topFirstLabel = null;

	private Label topSecondLabel = null;

	private Label topThirdLabel = null;

	private Combo topFirstCombo = null;

	private Combo topSecondCombo = null;

	private Combo topDropCombo = null;


	/**
	 * Package-private and set only through setCssModel. updatePreview dereferences it, so it
	 * throws a NullPointerException while this is still null.
	 */
	CssContext cssModel;

	/**
	 * Created by createBrowser inside previewGroup. updatePreview replaces its whole content on
	 * each call.
	 */
	private Browser previewBrowser = null;

	private Label middleThirdLabel = null;

	private Combo middleThirdCombo = null;

	private Combo middleThirdDropCombo = null;

	/**
	 * The FunctionComboEditor bindings drive a single editable combo. The ComboOptionsBinding ones
	 * drive an editable text combo together with a read-only unit combo.
	 */
	private FunctionComboEditor colorBinding = null;

	private ComboOptionsBinding topWeightBinding = null;

	private ComboOptionsBinding middleStyleBinding = null;

	private ComboOptionsBinding middleSecondBinding = null;

	private ComboOptionsBinding bottomFirstBinding = null;

	private FunctionComboEditor bottomSecondBinding = null;

	private FunctionComboEditor bottomFourthBinding = null;

	private ComboOptionsBinding decorationBinding = null;

	private Group previewGroup = null;

	/**
	 * initLayout runs before any binding exists, so the combos that the getters later attach to
	 * are already created.
	 */
	public CssPreviewComposite(Composite parent, int style) {
		super(parent, style);
		initLayout();
	}

	/**
	 * cssModel must be non-null, because getStyle is called on it directly. Each getter creates
	 * its binding only when the field is null. A second call therefore reuses the same eight
	 * bindings, each with its single listener, and only points them at the new style.
	 */
	public void setCssModel(CssContext cssModel) {
		this.cssModel = cssModel;

		getBottomFourthBinding().setStyle(cssModel.getStyle());
		getMiddleStyleBinding().setStyle(cssModel.getStyle());
		getColorBinding().setStyle(cssModel.getStyle());
		getBottomFirstBinding().setStyle(cssModel.getStyle());
		getTopWeightBinding().setStyle(cssModel.getStyle());
		getBottomSecondBinding().setStyle(cssModel.getStyle());
		getMiddleSecondBinding().setStyle(cssModel.getStyle());
		getDecorationBinding().setStyle(cssModel.getStyle());

		// Shows the new model right away instead of waiting for the first edit.
		updatePreview();
	}

	/**
	 * Reached only through onBindingChanged from the binding listeners. It rebuilds the whole page
	 * rather than patching it.
	 */
	private void refreshPreview() {

		updatePreview();
	}

	/**
	 * Reads the style's CSS text on every call, so the page reflects the latest edits made through
	 * the bindings. The page is built in this order: a decoded fragment, cssModel.toUri(), a
	 * second fragment, the CSS text, and a final fragment. Browser.setText then replaces the
	 * previous page.
	 */
	void updatePreview() {
		String css = cssModel.getStyle().getCssText();
		String s = decodeString("") + cssModel.toUri() + decodeString("") + css + decodeString("");

		previewBrowser.setText(s);
	}

	/**
	 * Children are created in the order top, preview, middle, bottom because GridLayout fills
	 * cells row by row. With two columns, the top group takes row 0, column 0. The preview takes
	 * row 0, column 1 and spans three rows, so the middle and bottom groups land in column 0 of
	 * rows 1 and 2.
	 */
	private void initLayout() {
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 2;
		createTopGroup();
		// Setting the layout after the first child exists is fine, since GridLayout places
		// children only when the composite is laid out.
		this.setLayout(gridLayout3);
		createPreviewGroup();
		createMiddleGroup();
		createBottomGroup();
		// This is an initial size only; a layout in the parent may resize it.
		this.setSize(new Point(460, 410));
	}

	/**
	 * This method initializes topGroup
	 * 
	 */
	private void createTopGroup() {
		// The 90-pixel hint goes on the second row's label. That keeps this group's label column
		// at least that wide, matching the label columns of the other two groups.
		GridData gridData3 = new GridData();
		gridData3.widthHint = 90;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		topGroup = new Group(this, SWT.NONE);
		topGroup.setText(decodeString(""));
		// Display.getCurrent returns null off the UI thread, so this composite must be built on
		// the SWT UI thread.
		topGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		topGroup.setLayout(gridLayout);
		topFirstLabel = new Label(topGroup, SWT.NONE);
		topFirstLabel.setText(decodeString(""));
		createTopFirstCombo();
		// Fills the empty third cell of the first row, which has no unit combo. Without it, the
		// second row's label would be pulled up into this row.
		topThirdLabel = new Label(topGroup, SWT.NONE);

		topSecondLabel = new Label(topGroup, SWT.NONE);
		topSecondLabel.setText(decodeString(""));
		topSecondLabel.setLayoutData(gridData3);
		createTopSecondCombo();
		createTopDropCombo();
	}

	/**
	 * This method initializes middleGroup
	 * 
	 */
	private void createMiddleGroup() {
		GridData gridData13 = new GridData();
		gridData13.widthHint = 90;
		GridLayout gridLayout32 = new GridLayout();
		gridLayout32.numColumns = 3;
		middleGroup = new Group(this, SWT.NONE);
		middleGroup.setText(decodeString(""));
		middleGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		middleGroup.setLayout(gridLayout32);
		// Each of the three middle rows fills all three cells with a label, a text combo and a
		// read-only unit combo, so no spacer labels are needed.
		middleFirstLabel = new Label(middleGroup, SWT.NONE);
		middleFirstLabel.setText(decodeString(""));
		middleFirstLabel.setLayoutData(gridData13);
		createMiddleFirstCombo();
		createMiddleFirstDropCombo();
		middleSecondLabel = new Label(middleGroup, SWT.NONE);
		middleSecondLabel.setText(decodeString(""));
		createMiddleSecondCombo();
		createMiddleSecondDropCombo();
		middleThirdLabel = new Label(middleGroup, SWT.NONE);
		middleThirdLabel.setText(decodeString(""));
		createMiddleThirdCombo();
		createMiddleThirdDropCombo();
	}

	/**
	 * This method initializes bottomGroup
	 * 
	 */
	private void createBottomGroup() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 90;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 3;
		bottomGroup = new Group(this, SWT.NONE);
		bottomGroup.setText(decodeString(""));
		bottomGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		bottomGroup.setLayout(gridLayout2);
		bottomFirstLabel = new Label(bottomGroup, SWT.NONE);
		bottomFirstLabel.setText(decodeString(""));
		bottomFirstLabel.setLayoutData(gridData5);
		createBottomFirstCombo();
		createBottomFirstDropCombo();
		bottomSecondLabel = new Label(bottomGroup, SWT.NONE);
		bottomSecondLabel.setText(decodeString(""));
		createBottomSecondCombo();
		// Spacer for the third cell of the second row, which holds only a single combo.
		bottomThirdLabel = new Label(bottomGroup, SWT.NONE);

		bottomFourthLabel = new Label(bottomGroup, SWT.NONE);
		bottomFourthLabel.setText(decodeString(""));
		createBottomFourthCombo();
		// Spacer for the third cell of the last row, closing the three-column grid.
		bottomFifthLabel = new Label(bottomGroup, SWT.NONE);

	}

	/**
	 * This method initializes bottomFirstCombo
	 * 
	 */
	private void createBottomFirstCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		// Editable combos (SWT.NONE) get a 60-pixel width hint. The READ_ONLY unit combos beside
		// them get 30.
		bottomFirstCombo = new Combo(bottomGroup, SWT.NONE);
		bottomFirstCombo.setLayoutData(gridData4);
	}

	/**
	 * This method initializes bottomFirstDropCombo
	 * 
	 */
	private void createBottomFirstDropCombo() {
		GridData gridData31 = new GridData();
		gridData31.widthHint = 30;
		// READ_ONLY lets the user pick a value from the list but not type one.
		bottomFirstDropCombo = new Combo(bottomGroup, SWT.READ_ONLY);
		bottomFirstDropCombo.setLayoutData(gridData31);
	}

	/**
	 * This method initializes bottomSecondCombo
	 * 
	 */
	private void createBottomSecondCombo() {
		GridData gridData41 = new GridData();
		gridData41.widthHint = 60;
		bottomSecondCombo = new Combo(bottomGroup, SWT.NONE);
		bottomSecondCombo.setLayoutData(gridData41);
	}

	/**
	 * This method initializes bottomFourthCombo
	 * 
	 */
	private void createBottomFourthCombo() {
		GridData gridData42 = new GridData();
		gridData42.widthHint = 60;
		bottomFourthCombo = new Combo(bottomGroup, SWT.NONE);
		bottomFourthCombo.setLayoutData(gridData42);
	}

	/**
	 * This method initializes middleFirstCombo
	 * 
	 */
	private void createMiddleFirstCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		// Parented to middleGroup, so it must be created after that group, as createMiddleGroup
		// does.
		middleFirstCombo = new Combo(middleGroup, SWT.NONE);
		middleFirstCombo.setLayoutData(gridData6);
	}

	/**
	 * This method initializes middleFirstDropCombo
	 * 
	 */
	private void createMiddleFirstDropCombo() {
		GridData gridData32 = new GridData();
		gridData32.widthHint = 30;
		middleFirstDropCombo = new Combo(middleGroup, SWT.READ_ONLY);
		middleFirstDropCombo.setLayoutData(gridData32);
	}

	/**
	 * This method initializes middleSecondCombo
	 * 
	 */
	private void createMiddleSecondCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 60;
		middleSecondCombo = new Combo(middleGroup, SWT.NONE);
		middleSecondCombo.setLayoutData(gridData7);
	}

	/**
	 * This method initializes middleSecondDropCombo
	 * 
	 */
	private void createMiddleSecondDropCombo() {
		GridData gridData33 = new GridData();
		gridData33.widthHint = 30;
		middleSecondDropCombo = new Combo(middleGroup, SWT.READ_ONLY);
		middleSecondDropCombo.setLayoutData(gridData33);
	}

	/**
	 * This method initializes topFirstCombo
	 * 
	 */
	private void createTopFirstCombo() {
		GridData gridData8 = new GridData();
		gridData8.widthHint = 60;
		// topGroup must already exist, which holds because createTopGroup calls this after
		// creating the group.
		topFirstCombo = new Combo(topGroup, SWT.NONE);
		topFirstCombo.setLayoutData(gridData8);

	}

	/**
	 * This method initializes topSecondCombo
	 * 
	 */
	private void createTopSecondCombo() {
		GridData gridData9 = new GridData();
		gridData9.widthHint = 60;
		topSecondCombo = new Combo(topGroup, SWT.NONE);
		topSecondCombo.setLayoutData(gridData9);
	}

	/**
	 * This method initializes topDropCombo
	 * 
	 */
	private void createTopDropCombo() {
		GridData gridData34 = new GridData();
		gridData34.widthHint = 30;
		topDropCombo = new Combo(topGroup, SWT.READ_ONLY);
		topDropCombo.setLayoutData(gridData34);
	}

	/**
	 * Built lazily on the first call, with a listener that reports edits through onBindingChanged.
	 * topFirstCombo must already exist, which is true once the constructor has finished.
	 */
	private FunctionComboEditor getColorBinding() {
		if (colorBinding == null) {
			colorBinding = new FunctionComboEditor();
			colorBinding.setProperty(decodeString(""));
			colorBinding.setOptions(decodeString(""));
			colorBinding.setCombo(topFirstCombo);
			// The anonymous listener keeps a reference to this composite through
			// CssPreviewComposite.this.
			colorBinding.addListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return colorBinding;
	}

	/**
	 * Pairs the editable topSecondCombo with the read-only topDropCombo. Number entry and length
	 * units are enabled; no default unit is set.
	 */
	private ComboOptionsBinding getTopWeightBinding() {
		if (topWeightBinding == null) {
			topWeightBinding = new ComboOptionsBinding();
			topWeightBinding.setPropertyName(decodeString(""));
			topWeightBinding.setPresetValues(decodeString(""));
			topWeightBinding.setShowLengthUnits(true);
			topWeightBinding.setShowNumber(true);
			topWeightBinding.setUnitCombo(topDropCombo);
			topWeightBinding.setTextCombo(topSecondCombo);
			topWeightBinding.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return topWeightBinding;
	}

	private ComboOptionsBinding getMiddleStyleBinding() {
		if (middleStyleBinding == null) {
			middleStyleBinding = new ComboOptionsBinding();
			middleStyleBinding.setPropertyName(decodeString(""));

			middleStyleBinding.setPresetValues(decodeString(""));
			middleStyleBinding.setShowNumber(true);

			// Sets a default unit instead of enabling length units. getMiddleSecondBinding passes
			// the same value.
			middleStyleBinding.setDefaultUnit((short) 3);
			middleStyleBinding.setTextCombo(middleFirstCombo);
			middleStyleBinding.setUnitCombo(middleFirstDropCombo);
			middleStyleBinding.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return middleStyleBinding;
	}

	private ComboOptionsBinding getMiddleSecondBinding() {
		if (middleSecondBinding == null) {
			middleSecondBinding = new ComboOptionsBinding();
			middleSecondBinding.setPropertyName(decodeString(""));

			middleSecondBinding.setPresetValues(decodeString(""));
			middleSecondBinding.setShowNumber(true);

			middleSecondBinding.setDefaultUnit((short) 3);
			middleSecondBinding.setTextCombo(middleSecondCombo);
			middleSecondBinding.setUnitCombo(middleSecondDropCombo);
			middleSecondBinding.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return middleSecondBinding;
	}

	/**
	 * Follows the same pattern as the top weight binding, but on the bottom group's first text
	 * combo and its unit combo.
	 */
	private ComboOptionsBinding getBottomFirstBinding() {
		if (bottomFirstBinding == null) {
			bottomFirstBinding = new ComboOptionsBinding();
			bottomFirstBinding.setPropertyName(decodeString(""));
			bottomFirstBinding.setPresetValues(decodeString(""));
			bottomFirstBinding.setShowLengthUnits(true);
			bottomFirstBinding.setShowNumber(true);
			bottomFirstBinding.setUnitCombo(bottomFirstDropCombo);
			bottomFirstBinding.setTextCombo(bottomFirstCombo);
			bottomFirstBinding.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return bottomFirstBinding;
	}

	/**
	 * A single-combo binding on bottomSecondCombo. That row has a spacer label instead of a unit
	 * combo.
	 */
	private FunctionComboEditor getBottomSecondBinding() {
		if (bottomSecondBinding == null) {
			bottomSecondBinding = new FunctionComboEditor();
			bottomSecondBinding.setProperty(decodeString(""));
			bottomSecondBinding.setOptions(decodeString(""));
			bottomSecondBinding.setCombo(bottomSecondCombo);
			bottomSecondBinding.addListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return bottomSecondBinding;
	}

	/**
	 * A single-combo binding on bottomFourthCombo, whose row also ends with a spacer label.
	 */
	private FunctionComboEditor getBottomFourthBinding() {
		if (bottomFourthBinding == null) {
			bottomFourthBinding = new FunctionComboEditor();
			bottomFourthBinding.setProperty(decodeString(""));
			bottomFourthBinding.setOptions(decodeString(""));
			bottomFourthBinding.setCombo(bottomFourthCombo);
			bottomFourthBinding.addListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return bottomFourthBinding;
	}

	private void createBrowser() {
		// Called from createPreviewGroup once previewGroup exists. The group's FillLayout
		// stretches the browser over the group inside 5-pixel margins.
		previewBrowser = new Browser(previewGroup, SWT.BORDER);
	}

	/**
	 * This method initializes middleThirdCombo
	 * 
	 */
	private void createMiddleThirdCombo() {
		GridData gridData43 = new GridData();
		gridData43.widthHint = 60;
		middleThirdCombo = new Combo(middleGroup, SWT.NONE);
		middleThirdCombo.setLayoutData(gridData43);
	}

	/**
	 * This method initializes middleThirdDropCombo
	 * 
	 */
	private void createMiddleThirdDropCombo() {
		GridData gridData35 = new GridData();
		gridData35.widthHint = 30;
		middleThirdDropCombo = new Combo(middleGroup, SWT.READ_ONLY);
		middleThirdDropCombo.setLayoutData(gridData35);
	}

	/**
	 * The only binding that sets a label and enables percent values, in addition to length units
	 * and numbers.
	 */
	private ComboOptionsBinding getDecorationBinding() {
		if (decorationBinding == null) {
			decorationBinding = new ComboOptionsBinding();
			decorationBinding.setPropertyName(decodeString(""));
			decorationBinding.setPresetValues(decodeString(""));
			decorationBinding.setLabel(decodeString(""));
			decorationBinding.setShowPercent(true);
			decorationBinding.setShowLengthUnits(true);
			decorationBinding.setShowNumber(true);			
			decorationBinding.setTextCombo(middleThirdCombo);
			decorationBinding.setUnitCombo(middleThirdDropCombo);
			decorationBinding.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					onBindingChanged(CssPreviewComposite.this);
				}
			});
		}
		return decorationBinding;
	}

	/**
	 * This method initializes previewGroup
	 * 
	 */
	private void createPreviewGroup() {
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginHeight = 5;
		fillLayout.marginWidth = 5;
		GridData gridData0 = new GridData();
		// A vertical span of 3 keeps the preview beside all three edit groups. Grabbing excess
		// horizontal space gives it the width left over after column 0.
		gridData0.verticalSpan = 3;
		gridData0.grabExcessHorizontalSpace = true;
		gridData0.horizontalAlignment = GridData.FILL;
		gridData0.verticalAlignment = GridData.FILL;
		previewGroup = new Group(this, SWT.NONE);
		previewGroup.setText(decodeString(""));
		previewGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		previewGroup.setLayoutData(gridData0);
		previewGroup.setLayout(fillLayout);
		createBrowser();
	}

	/**
	 * The shared callback of every binding listener. It is static, so it takes the composite
	 * explicitly as source.
	 */
	static void onBindingChanged(CssPreviewComposite source) {
		source.refreshPreview();
	}

	/**
	 * XORs each char with key[i % key.length], so index 5 reuses key[0], index 6 reuses key[1],
	 * and so on. XOR is its own inverse, so applying this twice returns the input. The output
	 * always has the same length as the input.
	 */
	private static String decodeString(String encoded) {

		char[] key = new char[] { 87, 62, 2, 106, 121 };
		char[] chars = encoded.toCharArray();
		int i = 0;
		for (int n = chars.length; i < n; i++) {
			// The cast back to char is needed because ^ on two char operands yields an int.
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars);
	}

}
