/*
 * Hosts a Mozilla-based HTML design surface inside a design editor and keeps the engine, outline
 * page and property sheet in step. The constructor builds the engine and hooks its events.
 * attachHost must run before the handlers or most other methods, because it sets services, model
 * and controller. Selection moves from the engine to the views in refreshSelection, and from the
 * outline back to the engine through selectionListener. Document text enters through saveContent,
 * which sets loaded so that outline pages, created lazily and again after disposal, can receive
 * the DOM.
 */
package com.fensalix.web.design.html;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DesignEditorPage;
import com.fensalix.web.design.editor.EditorContainer;
import com.fensalix.web.design.editor.EditorEventListener;
import com.fensalix.web.design.editor.EditorViews;
import com.fensalix.web.design.editor.Refreshable;
import com.fensalix.web.design.editor.ServiceLocator;
import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.actions.CutAction;
import com.fensalix.web.design.html.actions.FindAction;
import com.fensalix.web.design.html.actions.PasteAction;
import com.fensalix.web.design.html.actions.PlaceholderAction;
import com.fensalix.web.design.html.actions.RedoAction;
import com.fensalix.web.design.html.actions.RefreshAction;
import com.fensalix.web.design.html.actions.SelectAllAction;
import com.fensalix.web.design.html.actions.UndoAction;
import com.fensalix.web.design.html.dialog.ElementRegistry;
import com.fensalix.web.design.html.outline.DomOutlinePage;
import com.fensalix.web.design.html.properties.PropertySourceProvider;
import com.fensalix.web.design.palette.ItemListener;
import com.fensalix.web.design.palette.PaletteItem;
import com.fensalix.web.design.palette.PaletteView;
import com.fensalix.web.design.palette.TemplateItem;

import java.nio.charset.Charset;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.mozilla.interfaces.nsIDOMElement;

public class HtmlEditor implements DesignEditorPage, ItemListener,
		EditorViews, Refreshable {
	/**
	 * Created in the constructor, so getEngine and createControl work before attachHost.
	 */
	MozillaEditorPanel engine;
	/**
	 * Null until attachHost; the engine event handlers read it to find the container.
	 */
	ServiceLocator services;
	/**
	 * Taken from services in attachHost, passed to the engine, the controller and new outline and
	 * property pages.
	 */
	public DesignEditor model;

	DomOutlinePage outlinePage;
	PropertySheetPage propertySheet;
	/**
	 * Registered only on outline pages, so onSelectionChanged runs only when outlinePage is set.
	 */
	ISelectionChangedListener selectionListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			onSelectionChanged();
		}
	};
	/**
	 * Built in attachHost around this editor and the model; document, attribute and text calls are
	 * delegated to it.
	 */
	HtmlSource controller;
	/**
	 * Cached so the engine control is created once per editor.
	 */
	Control control;
	/**
	 * Set by saveContent; until then updateOutline gives no document to a new outline page.
	 */
	boolean loaded;
	/**
	 * Set by beginEdit and cleared by endEdit.
	 */
	boolean selectionSuppressed;

	public HtmlEditor() {
		engine = new MozillaEditorPanel();
		// These handlers use services and model, so they rely on attachHost having run before the
		// engine fires events.
		engine.addListener(new EditorEventListener() {
			public void onHide() {
				WebDesignerPlugin.logMessage(decodeString(""));
				// Hiding pushes the engine's current selection to the property sheet and outline.
				refreshSelection();
			}

			public void onTitleChanged(String title) {
				WebDesignerPlugin.logMessage(decodeString(""));
				// The class key is resolved once, cached in a static field shared by all
				// instances, and then reused.
				EditorContainer container = (EditorContainer) services
						.getService(pageEditorClass == null ? (pageEditorClass = loadClass(decodeString(""))) : pageEditorClass);
				container.setStatusText(title);
			}

			public void onSave() {
				WebDesignerPlugin.logMessage(decodeString(""));
				EditorContainer container = (EditorContainer) services
						.getService(pageEditorClass == null ? (pageEditorClass = loadClass(decodeString(""))) : pageEditorClass);
				// Only this handler checks for a missing container; onTitleChanged uses the result
				// directly.
				if (container != null) {
					container.refreshEditor();
				}
			}

			public void onShow() {
				WebDesignerPlugin.logMessage(decodeString(""));
				if (outlinePage != null) {
					// The outline tree is refreshed before the model is saved.
					outlinePage.refreshTree();
				}
				model.save();
			}

			// Reverses the XOR scrambling of string literals.
			private static String decodeString(String encoded) {
				// Each char is XORed with a key picked by its index mod 5, cycling through five
				// keys; for example index 7 gives 7 % 5 = 2, key 0x7c. Running the result through
				// again restores the input.
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				for (int i = 0; i < length; i++) {
					int pos = i;
					char ch = chars[pos];
					int key;
					switch (i % 5) {
					case 0:
						key = 0x6c;
						break;
					case 1:
						key = 0x35;
						break;
					case 2:
						key = 0x7c;
						break;
					case 3:
						key = 0x61;
						break;
					default:
						key = 0x1e;
					}
					chars[pos] = (char) (ch ^ key);
				}
				return new String(chars);
			}
		});
	}

	public MozillaEditorPanel getEngine() {
		return engine;
	}

	/**
	 * beginEdit and endEdit bracket an edit so the property sheet is not refreshed on each
	 * selection change while it is in progress.
	 */
	public void beginEdit() {
		selectionSuppressed = true;
	}

	public void endEdit() {
		selectionSuppressed = false;
	}

	protected void refreshSelection() {
		ISelection selection = engine.getSelectionItems();
		// Suppression affects only the property sheet; the outline still follows the engine's
		// selection.
		if (propertySheet != null && !selectionSuppressed) {
			propertySheet.selectionChanged(null, selection);
		}
		if (outlinePage != null) {
			outlinePage.setSelection(selection);
		}
	}

	protected void onSelectionChanged() {
		// Copies the outline's selection into the engine, the reverse of refreshSelection.
		ISelection selection = outlinePage.getSelection();
		engine.setSelection(selection);
	}

	public Control createControl(Composite parent) {
		// Later calls return the first control even if a different parent is passed.
		if (control == null) {
			control = engine.createControl(parent);
		}
		return control;
	}

	public void attachHost(ServiceLocator services) {
		// The flag is sampled before anything else, and the count is raised only after setup
		// finishes.
		boolean counting = Escaper.counting;
		this.services = services;
		model = (DesignEditor) services.getService(modelClass == null ? (modelClass = loadClass(unscrambleName(""))) : modelClass);
		engine.setModel(model);
		// This editor is registered in the model under two class keys, so other parts can find it
		// by either type.
		model.registerService(selectionListenerClass == null ? (selectionListenerClass = loadClass(unscrambleName(""))) : selectionListenerClass, this);
		model.registerService(siteClass == null ? (siteClass = loadClass(unscrambleName(""))) : siteClass, this);
		// The controller is built only after the model has these services registered.
		controller = new HtmlSource(this, model);
		PaletteView paletteView = (PaletteView) services.getService(outlineClass == null ? (outlineClass = loadClass(unscrambleName(""))) : outlineClass);
		ElementRegistry registry = new ElementRegistry();
		// Palette entries come from a fresh ElementRegistry, and the controller then listens to
		// the palette.
		registry.registerElements(paletteView);
		paletteView.setCategory(unscrambleName(""));
		controller.attachListener(paletteView);
		EditorContainer container = (EditorContainer) model
				.getService(pageEditorClass == null ? (pageEditorClass = loadClass(unscrambleName(""))) : pageEditorClass);
		container.addRefreshListener(this);
		if (counting)
			MozillaEditorPanel.layoutCount++;
	}

	public boolean canSelect(PaletteItem item) {
		// Every palette item is accepted; onItemSelected ignores all but template items.
		return true;
	}

	public void onItemSelected(PaletteItem item) {
		// Only template items insert anything; a null template text is skipped.
		if (item instanceof TemplateItem) {
			TemplateItem tItem = (TemplateItem) item;
			String text = tItem.getText(model, false);
			if (text != null) {
				engine.insertHtml(text);
			}
		}
	}

	public ContentOutlinePage getOutlinePage() {
		// A new page is built when none exists or its control is gone, so a reopened outline view
		// gets a live page.
		if ((outlinePage == null) || (outlinePage.getControl() == null)
				|| (outlinePage.getControl().isDisposed())) {
			outlinePage = new DomOutlinePage(model);
			updateOutline();
			if (outlinePage != null)
				outlinePage.removeSelectionChangedListener(selectionListener);
			outlinePage.addSelectionChangedListener(selectionListener);
		}
		return outlinePage;
	}

	private void updateOutline() {
		// Both conditions are needed: a page to fill and a loaded document in the engine.
		if ((outlinePage != null) && (loaded)) {
			outlinePage.setDocument(engine.getDocument());
		}
	}

	public PropertySheetPage getPropertyPage() {
		// Recreated on the same terms as the outline page; properties come from a provider over
		// the model.
		if ((propertySheet == null) || (propertySheet.getControl() == null)
				|| (propertySheet.getControl().isDisposed())) {
			propertySheet = new PropertySheetPage();
			PropertySourceProvider sourceProvider = new PropertySourceProvider(
					model);
			propertySheet.setPropertySourceProvider(sourceProvider);
		}
		return propertySheet;
	}

	public void setOptions(Map map) {
		// Each workbench action id gets an engine-bound action, replacing any earlier entry for
		// that id.
		map.put(ActionFactory.CUT.getId(), new RedoAction(engine));
		map.put(ActionFactory.COPY.getId(), new UndoAction(engine));
		map.put(ActionFactory.PASTE.getId(), new RefreshAction(engine));
		map.put(ActionFactory.DELETE.getId(), new CutAction(engine));
		map.put(ActionFactory.UNDO.getId(), new FindAction(engine));
		map.put(ActionFactory.REDO.getId(), new PasteAction(engine));
		map.put(ActionFactory.SELECT_ALL.getId(), new SelectAllAction(engine));
		map.put(ActionFactory.FIND.getId(), new PlaceholderAction(engine));
	}

	public void saveContent(String fileName, String contents, Charset charset,
			String type) {
		controller.loadDocument(fileName, contents, charset, type);
		// loaded must be set before updateOutline, or an open outline keeps no document.
		loaded = true;
		updateOutline();
	}

	public void setTitle(String title) {
		// The outline tree is refreshed after the write so it shows the new content.
		controller.writeDocument(title);
		if (outlinePage != null) {
			outlinePage.refreshTree();
		}
	}

	public String getText() {
		return controller.getText();
	}

	public void reload() {
		// Clears the engine's modified flag that isDirty reports.
		engine.resetModified();
	}

	public boolean isDirty() {
		return engine.isModified();
	}

	public IPropertySource getPropertySource(nsIDOMElement element) {
		return controller.getPropertySource(element);
	}

	public boolean isModified() {
		// Reports the controller's isFragment flag, not the engine's modified state.
		return controller.isFragment;
	}

	public void release() {
		// Undoes the refresh-listener registration made in attachHost.
		EditorContainer container = (EditorContainer) model
				.getService(pageEditorClass == null ? (pageEditorClass = loadClass(unscrambleName(""))) : pageEditorClass);
		container.removeRefreshListener(this);
	}

	public void refresh() {
		engine.focusBrowser();
	}

	public void refreshView() {
		engine.refresh();
	}

	public String getAttribute(nsIDOMElement element, String name) {
		return controller.getAttributeValue(element, name);
	}

	public void setAttribute(nsIDOMElement element, String name, String value) {
		controller.setAttributeValue(element, name, value);
	}

	public void replaceText(String range, String name, String text) {
		controller.setPropertyValue(range, name, text);
	}

	public String getPreference(String tag) {
		return controller.convertForDisplay(tag);
	}
	
	 static Class loadClass( String p1 )
		    {
		        try {
		            return Class.forName( p1 );
		        } catch ( ClassNotFoundException e ) {
		            NoClassDefFoundError n = new NoClassDefFoundError();
		            n.initCause( e );
		            throw n;
		        }
		    }
		    
		    // marks loaded classes ----------------------------------
			static Class pageEditorClass;
			/**
			 * Static caches of looked-up classes, null until the first lookup that needs each one.
			 */
			static Class modelClass;
			static Class selectionListenerClass;
			static Class siteClass;
			static Class outlineClass;
		    
		    // Reverses the XOR scrambling of string literals.
		    private static String unscrambleName(String encoded) {
				// Same scheme as decodeString, with a different five-key cycle: index 6 gives 6 %
				// 5 = 1, key 0x3f.
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				for (int i = 0; i < length; i++) {
					int pos = i;
					char ch = chars[pos];
					int key;
					switch (i % 5) {
					case 0:
						key = 0x63;
						break;
					case 1:
						key = 0x3f;
						break;
					case 2:
						key = 0x46;
						break;
					case 3:
						key = 0x3b;
						break;
					default:
						key = 0x31;
					}
					chars[pos] = (char) (ch ^ key);
				}
				return new String(chars);
			}
}
