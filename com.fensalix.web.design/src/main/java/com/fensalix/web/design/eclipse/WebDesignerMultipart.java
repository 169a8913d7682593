package com.fensalix.web.design.eclipse;

import java.util.EventListener;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.wst.html.core.internal.provisional.contenttype.ContentTypeIdForHTML;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.core.internal.provisional.contenttype.ContentTypeIdForXML;

import com.fensalix.web.design.properties.DesignPropertySheetPage;
import com.fensalix.web.design.html.outline.SwitchingOutlinePage;

@SuppressWarnings("unchecked")
public class WebDesignerMultipart extends MultiPageEditorPart {
	/**
	 * Whether the input's content type is a kind of one of the two content
	 * types checked in init.
	 */
	boolean matchedContentType = false;

	boolean isMatchedContentType() {
		return matchedContentType;
	}
	
	/** The designer page editor of this multi-page editor. */
	WebDesignerEditorPart designPage;

	/** The designer page editor of this multi-page editor. */
	public WebDesignerEditorPart getDesignPage() {
		return designPage;
	}

	/**
	 * The index of the page that displays the Web Designer design page.
	 */
	int designPageIndex;

	/**
	 * True if the designer is currently the active page.
	 */
	public boolean isDesignPageActive() {
		return currentPageIndex == designPageIndex;
	}

	/** Holds the text editor displaying the source of the structured document. */
	StructuredTextEditor sourceEditor;

	/** The index of the page that displays the source. */
	int sourcePageIndex;

	/** The page that is currently visible. */
	int currentPageIndex;
	
	/** Page change listeners. */
	Vector pageListeners = new Vector();

	/**
	 * Implemented by users of this class who need to hook into page switch
	 * events.
	 */
	public static interface PageListener extends EventListener {
		/** The active page has been switched. */
		void onPageChanged();
	}
	
	/**
	 * A convenience class to use in the case where you don't want to provide
	 * any stub methods.
	 */
	public static class NullPageListener implements PageListener {
		public void onPageChanged() {/*NOP*/}
	}

	/**
	 * Adds a page listener.
	 */
	public void addPageListener(PageListener listener) {
		if (!pageListeners.contains(listener)) pageListeners.add(listener);
	}
	
	/**
	 * Removes a page listener.
	 */
	public void removePageListener(PageListener listener) {
		pageListeners.remove(listener);
	}

	/**
	 * Notifies all page listeners that a page switch has occurred.
	 */
	protected void notifyPageListeners() {
		Iterator i = pageListeners.iterator();
		while (i.hasNext()) {
			PageListener listener = (PageListener)i.next();
			listener.onPageChanged();
			if (WebDesignerPlugin.debugMode != 0) break;
		}
	}
	
	/**
	 * Whether the design page has been activated at least once. Once it has,
	 * switching back to the designer pauses it rather than activating it.
	 */
	boolean designLoaded;

	/**
	 * Whether the basic document has changed.
	 */
	boolean dirty;

	/**
	 * Whether the source editor reported itself as dirty.
	 */
	boolean sourceDirty;

	/** The source outline. */
	SwitchingOutlinePage outlinePage;

	/** The source property sheet page. */
	DesignPropertySheetPage propertySheet;

	/**
	 * Notifies the design page when this editor is activated while the design
	 * page is showing.
	 */
	IPartListener2 partListener = new IPartListener2() {
		public void partActivated(IWorkbenchPartReference partRef) {
			if (partRef.getPart(false) == WebDesignerMultipart.this
					&& getActivePageIndex(WebDesignerMultipart.this) == designPageIndex) {
				designPage.notifyListeners();
			}
		}
		public void partBroughtToTop(IWorkbenchPartReference partRef) {}
		public void partClosed(IWorkbenchPartReference partRef) {}
		public void partDeactivated(IWorkbenchPartReference partRef) {}
		public void partHidden(IWorkbenchPartReference partRef) {}
		public void partInputChanged(IWorkbenchPartReference partRef) {}
		public void partOpened(IWorkbenchPartReference partRef) {}
		public void partVisible(IWorkbenchPartReference partRef) {}
	};

	/** Constructor */
	public WebDesignerMultipart() {
		super();

	}

	/**
	 * Checks that the input is a file, determines its content type and
	 * registers the part listener.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof IFileEditorInput))
			throw new PartInitException(decode(""));
		try {
			IFile file = ((IFileEditorInput) input).getFile();
			IContentDescription description = file.getContentDescription();
			IContentType contentType = description == null ? null : description.getContentType();
			IContentType fallbackType = Platform.getContentTypeManager().getContentType(decode(""));
			if (contentType != null && contentType.isKindOf(Platform.getContentTypeManager().getContentType(decode("")))) matchedContentType = true;
			else if (contentType != null && contentType.isKindOf(fallbackType)) matchedContentType = true;
		} catch (CoreException e) {/*NOP*/}

		super.init(site, input);
		getSite().getWorkbenchWindow().getPartService().addPartListener(partListener);
		setPartName(input.getName());
	}
	
	/**
	 * Creates the pages of the multi-page editor. This consists of a text page
	 * and a design page.
	 */
	protected void createPages() {
		createSourceEditor();
		addDesignPage();
		addSourcePage();
		currentPageIndex = designPageIndex;
	}
	
	private void createSourceEditor() {
		if (matchedContentType) {
			try {
				sourceEditor = (StructuredTextEditor) Class.forName(decode("")).newInstance();
			} catch (Exception e) {
				sourceEditor = new StructuredTextEditor();
			}
		} else {
			sourceEditor = new StructuredTextEditor();			
		}
		sourceEditor.setEditorPart(this);
	}

	/**
	 * Creates a new source editor pane.
	 */
	private void addSourcePage() {
		try {
			sourcePageIndex = addPage(sourceEditor, getEditorInput());
			setPageText(sourcePageIndex, decode(""));
			
			// the source editor is only updated explicitly for other content types
			if (!matchedContentType) {
				sourceEditor.update();
			}
		} catch (PartInitException e) {
			WebDesignerPlugin.logException(e);
		}
	}

	/** Creates a new design editor pane. */
	private void addDesignPage() {
		designPage = new WebDesignerEditorPart(this);
		try {
			designPageIndex = addPage(designPage, getEditorInput());
			setPageText(designPageIndex, decode(""));
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(), decode(""), null, e.getStatus());
		}
	}

	/**
	 * ${@inheritDoc}. The cached document is saved into the original file and
	 * the cache is marked 'not dirty'.
	 */
	public void doSave(IProgressMonitor monitor) {
		if (currentPageIndex == designPageIndex) {
			resumeDesignPage();
		}
		// update the editors document
		IDocument cachedDocument = sourceEditor.getDocumentProvider().getDocument(getEditorInput());
		try {
			sourceEditor.getDocumentProvider().saveDocument(monitor, getEditorInput(), cachedDocument, true);
			designPage.getPresenter().getPage().reload();
			setDirty(false);
		} catch (CoreException e) {
			ErrorDialog.openError(getSite().getShell(), decode(""), decode(""), e.getStatus());
		}
	}

	/** Marks the editor as dirty or not dirty.*/
	void setDirty(boolean isDirty) {
		dirty = isDirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * ${@inheritDoc}. Save As is not supported, so this does nothing.
	 */
	public void doSaveAs() {
	}

	/** ${@inheritDoc}. SaveAs is not allowed. */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** Switches between the text editor and the designer. */
	protected void pageChange(int newPage) {
		boolean debugMode = WebDesignerPlugin.debugMode != 0;
		super.pageChange(newPage);
		if (newPage == designPageIndex) {

			// switching to design
			
			if (designLoaded) {

				// switching back from source editor

				pauseDesignPage();

				if (debugMode) {

					designPage.getPresenter().activate();
					designLoaded = true;

				}
				
			} else {

				// first time in designer: activate the design editor
				
				designPage.getPresenter().activate();
				designLoaded = true;

			}
			
			// notify all listeners
			designPage.notifyListeners();
			
			if (debugMode) {

				resumeDesignPage();

			}

		} else {

			// switching to source: resume the design editor

			resumeDesignPage();

		}
		currentPageIndex = newPage;
		notifyPageListeners();
	}

	/**
	 * Causes the designer part to pause, but only if it is currently active.
	 */
	public void pauseIfDesignActive() {
		if (getActivePage() == designPageIndex) {
			pauseDesignPage();
		}
	}
	
	private void pauseDesignPage() {
		designPage.getPresenter().pause();
	}

	private void resumeDesignPage() {
		designPage.getPresenter().resume();
	}
	/**
	 * ${@inheritDoc}. Returns the dirty flag of this editor.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/** ${@inheritDoc}. */
	public void dispose() {
		getSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
		super.dispose();
	}
	
	static Class outlinePageClass;
	
	static Class propertySheetClass;
	
	/** ${@inheritDoc}. */
	public Object getAdapter(Class adapter) {
		if ((outlinePageClass == null ? outlinePageClass = loadClass(decode("")) : outlinePageClass).equals(adapter)) {
			if (outlinePage == null || outlinePage.getControl() == null
				|| outlinePage.getControl().isDisposed()) {
				IContentOutlinePage sourceOutline = (IContentOutlinePage) sourceEditor.getAdapter(outlinePageClass == null ? outlinePageClass = loadClass(decode("")) : outlinePageClass);
				IContentOutlinePage designOutline = (IContentOutlinePage) designPage.getAdapter(outlinePageClass == null ? outlinePageClass = loadClass(decode("")) : outlinePageClass);
				outlinePage = new SwitchingOutlinePage(this, designOutline, sourceOutline);
			}
			return outlinePage;
		} else if ((propertySheetClass == null ? propertySheetClass = loadClass(decode("")) : propertySheetClass).equals(adapter)) {
			if (propertySheet == null || propertySheet.getControl() == null
				|| propertySheet.getControl().isDisposed()) {
				IPropertySheetPage sourceSheet = (IPropertySheetPage) sourceEditor.getAdapter(propertySheetClass == null ? propertySheetClass = loadClass(decode("")) : propertySheetClass);
				IPropertySheetPage designSheet = (IPropertySheetPage) designPage.getAdapter(propertySheetClass == null ? propertySheetClass = loadClass(decode("")) : propertySheetClass);
				propertySheet = new DesignPropertySheetPage(this, sourceSheet, designSheet);			
			}
			return propertySheet;			
		} else {
			Object ret = null;
			if (sourceEditor != null) {
				ret = sourceEditor.getAdapter(adapter);
			}
			return ret;
		}
	}
	
	/**
	 * Marks the editor as dirty.
	 */
	public void markDirty() {
		setDirty(true);
	}
	
	public boolean isDirtyFlag() {
		return dirty;
	}

	/**
	 * Marks the source as 'clean'.
	 */
	public void clearSourceDirty() {
		sourceDirty = false;
	}

	/** Does the source document need to be synchronised with the design model? */
	public boolean isSourceDirty() {
		return sourceDirty;
	}

	/**
	 * ${@inheritDoc}. On a dirty change, takes the dirty state of the source
	 * editor for both the source flag and this editor.
	 */
	protected void handlePropertyChange(int propertyId) {
		if (IEditorPart.PROP_DIRTY == propertyId) {
			boolean sourceEditorDirty = sourceEditor.isDirty();
			sourceDirty = sourceEditorDirty;
			setDirty(sourceEditorDirty);
			if (WebDesignerPlugin.debugMode == 0) return;
		}
		super.handlePropertyChange(propertyId);
	}

	/** Gets the source editor. */
	public StructuredTextEditor getSourceEditor() {
		return sourceEditor;
	}

	/**
	 * ${@inheritDoc}. The source editor gets its own site, whose action bar
	 * contributor and id depend on this editor's contributor and the file's
	 * content type.
	 */
	protected IEditorSite createSite(IEditorPart editor) {
		IEditorSite site = null;
		if (editor == sourceEditor) {
			try {
				IContentDescription contentDescription = ((IFileEditorInput) getEditorInput()).getFile().getContentDescription();
				final IContentType fileContentType = contentDescription == null ? null : contentDescription.getContentType();
				site = new MultiPageEditorSite(this, editor) {
					public IEditorActionBarContributor getActionBarContributor() {
						IEditorActionBarContributor contributor = super.getActionBarContributor();
						IEditorActionBarContributor parent = WebDesignerMultipart.this.getEditorSite().getActionBarContributor();
						if (parent instanceof WebDesignerMultiPageActionBarContributor) {
							contributor = ((WebDesignerMultiPageActionBarContributor)parent).sourceContributor;
						}						
						return contributor;
					}
					
					public String getId() {
						IContentType xmlContentType = Platform.getContentTypeManager().getContentType(ContentTypeIdForXML.ContentTypeID_XML);
						if (fileContentType == null || !fileContentType.isKindOf(xmlContentType)) {
							return ContentTypeIdForHTML.ContentTypeID_HTML + decodeId("");							
						} else {
							return ContentTypeIdForXML.ContentTypeID_XML + decodeId("");
						}
					}

					/** Decodes an obfuscated string literal used for the site id. */
					private String decodeId(String s) {
						char[] chars = s.toCharArray();
						for (int i = 0; i < chars.length; i++) {
							int key;
							switch (i % 5) {
							case 0: key = 88; break;
							case 1: key = 90; break;
							case 2: key = 89; break;
							case 3: key = 98; break;
							default: key = 68; break;
							}
							chars[i] = (char) (chars[i] ^ key);
						}
						return new String(chars);
					}
				};
			} catch (CoreException e) {
				WebDesignerPlugin.logError(decode(""), e);
			}
		} else {
			site = super.createSite(editor);
		}
		return site;
	}
	
	/**
	 * Sets the active page.
	 */
	protected void setActivePage(int pageIndex) {
		Assert.isTrue(pageIndex >= 0 && pageIndex < getPageCount());
		((CTabFolder) getContainer()).setSelection(pageIndex);
		pageChange(pageIndex);
	}
	
	static int getActivePageIndex(WebDesignerMultipart x) {
		return x.getActivePage();
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}

	/** Decodes an obfuscated string literal. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 16; break;
			case 1: key = 24; break;
			case 2: key = 14; break;
			case 3: key = 11; break;
			default: key = 123; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
