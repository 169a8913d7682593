package com.fensalix.web.design.demo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A composite with a fixed default size and a one-column grid layout.
 */
public class FixedSizeComposite extends Composite {
	/**
	 * The constructor.
	 * @param parent
	 * @param style
	 */
	public FixedSizeComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Initializes the GUI.
	 */
	public void initialize() {
		try {

			createControls();
			// setup the layout for the composite
			this.setSize(new Point(329, 223));
			GridLayout gridLayout = new GridLayout(1, true);
			this.setLayout(gridLayout);
			gridLayout.marginWidth = 5;
			gridLayout.marginHeight = 5;
			gridLayout.numColumns = 1;
			gridLayout.makeColumnsEqualWidth = true;
			gridLayout.horizontalSpacing = 5;
			gridLayout.verticalSpacing = 5;

			this.layout();

			// Now populate the controls with data.
			populate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the controls.
	 */
	public void createControls() {
	}

	/**
	 * Populates the controls with initial data.
	 */
	public void populate() {
	}

	/**
	 * Shows the composite in a standalone shell.
	 */
	public static void showStandalone() {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			new FixedSizeComposite(shell, SWT.NONE);
			shell.setLayout(new FillLayout());
			Rectangle trim = shell.computeTrim(0, 0, 329, 223);
			shell.setSize(trim.width, trim.height);
			shell.open();

			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
