/*
 * Builds an HTML design editor with a palette side panel on the left and, on the right, a
 * bottom-tabbed folder holding a browser-engine design view and a plain-text source view. The
 * panel is its own service registry: it registers the palette and itself under class keys that are
 * loaded lazily. It also listens to the palette and inserts template HTML into the engine.
 * Switching tabs copies markup between the engine and the text field in both directions. A public
 * static counter links construction to a counter kept by MozillaEditorPanel.
 */
package com.fensalix.web.design.demo;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DesignEditorPage;
import com.fensalix.web.design.editor.EditorEventListener;
import com.fensalix.web.design.editor.ServiceLocator;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.dialog.ElementRegistry;
import com.fensalix.web.design.palette.ItemListener;
import com.fensalix.web.design.palette.PaletteItem;
import com.fensalix.web.design.palette.PalettePanel;
import com.fensalix.web.design.palette.PaletteView;
import com.fensalix.web.design.palette.TemplateItem;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class EditorPanel extends Composite implements ServiceLocator, DesignEditor, ItemListener {
	
	PalettePanel handler;
	/**
	 * Services are keyed by Class. Registering a key again replaces the earlier service, and
	 * looking up an unregistered key returns null.
	 */
	HashMap registry = new HashMap();
	Control sidePanel;
	/**
	 * Side panel width in pixels when shown; a width hint of 0 means hidden.
	 */
	static final int SIDE_PANEL_WIDTH = 150;
	MozillaEditorPanel engine;
	/**
	 * Public static counter; when it is nonzero at the end of construction,
	 * MozillaEditorPanel.layoutCount is incremented. MenuDemo raises it after building this panel.
	 */
	public static int guard;
	public EditorPanel(Composite parent) {
		super(parent, 0);
		
		
		// Two columns of unequal width: the side panel, then the tab folder, which takes the
		// remaining space through FILL_BOTH.
		setLayout(new GridLayout(2, false));
		engine = new MozillaEditorPanel();
		
		handler = new PalettePanel(this, this);
		

		sidePanel = handler.createControl(this);
		GridData sidePanelLayout = new GridData(GridData.FILL_VERTICAL);
		sidePanelLayout.widthHint=SIDE_PANEL_WIDTH;
		sidePanel.setLayoutData(sidePanelLayout);
		// The class key is loaded on first use and then reused from the static field; a class that
		// cannot be found surfaces as NoClassDefFoundError from here.
		registerService(handlerClass==null?(handlerClass=loadClass(decode	(""))):handlerClass, handler);
		registerService(panelClass==null?(panelClass=loadClass(decode	(""))):panelClass, this);
		engine.setModel(this);	
		engine.addListener(new EditorEventListener() {

			public void onDestroy() { }
			public void onHide() { }
			public void onReload() { }
			public void onSave() { }
			public void onShow() { }
			public void onTitleChanged(String newTitle) { }

		});
		
		
		PaletteView psView = handler;
		new ElementRegistry().registerElements(psView);
		psView.setCategory(decode	(""));
		
		final CTabFolder tabFolder = new CTabFolder(this, SWT.BOTTOM);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		CTabItem designTab = new CTabItem(tabFolder, 0);
		designTab.setText	(decode(""));
		
		CTabItem sourceTab = new CTabItem(tabFolder, 0);
		sourceTab.setText	(decode(""));
		

		designTab.setControl(engine.createControl(tabFolder));
		final Text sourceText = new Text(tabFolder, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL );
		sourceTab.setControl(sourceText);
		
		sourceText.setFont(new Font(getShell().getDisplay(), decode	(""), 10, 0));
		tabFolder.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				// Entering the source tab copies the engine's current HTML into the text field.
				// Entering any other tab rebuilds the engine document from that text, so source
				// edits reach the design view only on that switch.
				if (tabFolder.getSelection()==sourceTab) {
					sourceText.setText(engine.getOutputHtml());	
				} else {
					engine.rebuildDocument(sourceText.getText());
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
			
		});
		
		tabFolder.setSelection(designTab);
		Button runAppButton = new Button(tabFolder, 0);
		runAppButton.setText(decode(""));
		runAppButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}

			public void widgetSelected(SelectionEvent arg0) {
			}
			
		});
		
	      	String startUrl = decode	("");
		engine.loadUrl(startUrl);
		// Only a nonzero guard bumps the engine's static layout counter.
		if (guard != 0) {
			MozillaEditorPanel.layoutCount++;
		}
	}
	
	/**
	 * Returns null for any type that has not been registered.
	 */
	public Object getService(Class serviceType) {
		return registry.get(serviceType);
	}

	public DesignEditorPage getPage() {
		return null;
	}

	public void registerService(Class serviceType, Object service) {
		registry.put(serviceType, service);
		
	}

	public void unregisterService(Class serviceType) {
		registry.remove(serviceType);
	}
	
	/**
	 * Hiding only sets the width hint to 0 rather than disposing the control, so
	 * isSidePanelVisible reads the state back from that hint. layout() applies the change.
	 */
	public void setSidePanelVisible(boolean visible) {
		GridData layout = (GridData)sidePanel.getLayoutData();
		layout.widthHint=visible?SIDE_PANEL_WIDTH:0;
		layout();
	}
	
	public boolean isSidePanelVisible() {
		GridData layout = (GridData)sidePanel.getLayoutData();
		return layout.widthHint>0;
	}
	public void save() {
		
	}
	public IEditorInput getEditorInput2() {
		return null;
	}
	public StructuredTextEditor getSourceEditor() {
		return null;
	}
	public void onClose() {
		
	}
	public void onSave() {
		
	}
	public void onRefresh() {
		
	}

	public String fileToUrl(File file) {
		return null;
	}
	


	/**
	 * Static cache for the palette's class key, filled on the first construction.
	 */
	static Class handlerClass;


	static Class panelClass;


	public boolean canSelect(PaletteItem item) {
		return true;
	}


	/**
	 * Only template items insert markup; a null result from getText inserts nothing, and other
	 * item kinds are ignored.
	 */
	public void onItemSelected(PaletteItem item) {
		if (item instanceof TemplateItem) {
			String insertion = ((TemplateItem)item).getText(this, false); 
			if (insertion!=null) {
				engine.insertHtml(insertion);
			}
		}
	}




/**
 * Rethrows a ClassNotFoundException as an unchecked NoClassDefFoundError, keeping the original
 * exception as its cause.
 */
static Class loadClass(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e1) {
		NoClassDefFoundError error = new NoClassDefFoundError();
		error.initCause(e1);
		throw error;
	}
}




/**
 * Same index-mod-5 XOR scheme as the other classes, with this class's own five keys.
 */
private static String decode(String ciphertext) {
	char[] cipherChars = ciphertext.toCharArray();
	int cipherLength = cipherChars.length;
	for (int i=0; i<cipherLength; ++i) {
		char character = cipherChars[i];
		char decoder = 0;
		switch (i % 5) {
			case 0: decoder = 121 ; break;
			case 1: decoder = 105 ; break;
			case 2: decoder = 39 ; break;
			case 3: decoder = 105 ; break;
			default: decoder = 91 ; break;
		}
		cipherChars[i] = (char) (character ^ decoder);
	}
	return new String(cipherChars);
}
}
