/*
 * Shows the style sheets and rules of the document open in the active text editor as a tree, and
 * lets the user edit, insert and delete rules or add an element to an HTML document. A part
 * listener follows editor activation. For each new editor it finds the structured document, takes
 * a read reference on its structured model and listens for model changes, and each change rebuilds
 * the tree input from the CSS or DOM document. The content provider turns a document into its
 * style sheets, and a sheet or media rule into RuleNode wrappers that keep each rule's index. The
 * toolbar actions act on the selected node through the DOM CSS API. After each edit, refreshEditor
 * calls back into the editor and rebuilds the tree. The model reference is released when the
 * editor closes, when another editor takes over, or when the view is disposed.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.common.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSModel;
import org.eclipse.wst.sse.core.internal.provisional.IModelStateListener;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.stylesheets.DocumentStyle;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;
import org.w3c.dom.stylesheets.StyleSheetList;

public class CSSStylesView extends ViewPart {

	/**
	 * Appended as the last piece of the rule text built in editRule and insertRule.
	 */
	private static final String emptyText = "";
	/**
	 * Placed before and after sheet names and media text in the tree labels.
	 */
	private static final String emptyLabel = "";  
	
	/**
	 * Created in createPartControl; every action and listener below reaches the tree through it.
	 */
	private TreeViewer viewer;
	private Action editAction;
	private Action insertAction;
	private Action addAction;
	private Action deleteAction;
	private Action doubleClickAction;

	/**
	 * Toolbar icons are resolved once when the class loads and are shared by every instance of the
	 * view; each path comes from decode.
	 */
	private static ImageDescriptor addImage = 
		Plugin.getImageDescriptorFromInstall(decode(""));
	
	private static ImageDescriptor insertImage = 
		Plugin.getImageDescriptorFromInstall(decode(""));
	
	private static ImageDescriptor deleteImage = 
		Plugin.getImageDescriptorFromInstall(decode(""));
	
	private static ImageDescriptor editImage = 
		Plugin.getImageDescriptorFromInstall(decode(""));
	
	/**
	 * Registered in createPartControl and removed again in dispose.
	 */
	private IPartListener partListener;
	/**
	 * The editor whose document the tree shows. It is compared by identity to skip redundant
	 * reloads and to recognise the closing part.
	 */
	private IEditorPart editor;
	/**
	 * Obtained with getModelForRead, so each non-null value holds one read reference that
	 * releaseModel gives back with releaseFromRead.
	 */
	private IStructuredModel model;

	/**
	 * Only modelChanged is acted on. Any committed change to the model rebuilds the tree input, so
	 * edits typed in the editor appear in the view.
	 */
	private IModelStateListener modelListener = new IModelStateListener(){
		public void modelAboutToBeChanged(IStructuredModel model) {
		}
		public void modelChanged(IStructuredModel model) {
			updateTreeInput();	
		}
		public void modelDirtyStateChanged(IStructuredModel model,
				boolean isDirty) {	
		}
		public void modelResourceDeleted(IStructuredModel model) {
		}
		public void modelResourceMoved(IStructuredModel oldModel,
				IStructuredModel newModel) {
		}
		public void modelAboutToBeReinitialized(IStructuredModel structuredModel) {
		}
		public void modelReinitialized(IStructuredModel structuredModel) {
		}		
	};

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// Create the viewer...
		viewer = new TreeViewer(parent, SWT.SINGLE);
		viewer.setContentProvider(new StyleSheetContentProvider());
		viewer.setLabelProvider(new StyleSheetLabelProvider());
		// -1 expands every level, so media rules open to show their nested rules without any
		// click.
		viewer.setAutoExpandLevel(-1);
				
		// The actions must exist before createToolBar adds them to the toolbar and before the
		// double-click handler can run doubleClickAction.
		createActions();
		initLayout();
		addDoubleClickHandler();
		createToolBar();

		// Track part activation
		partListener = new IPartListener(){
			public void partActivated(IWorkbenchPart part) {
				updateFromActiveEditor();
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}
			
			public void partClosed(IWorkbenchPart part) {
				handleEditorClosed(part);
			}
			
			public void partDeactivated(IWorkbenchPart part) {
			}
			
			public void partOpened(IWorkbenchPart part) {
			}
		};
		
		// Registered on the window's part service, so activating any part in the window calls
		// updateFromActiveEditor.
		getSite().getWorkbenchWindow().getPartService().addPartListener(partListener);
		// Loads an editor that was already active when the view opened, since no activation event
		// arrives for it.
		updateFromActiveEditor();
		
	}
	
	/**
	 * Handle editor being closed. Clean up any references to model.
	 */
	protected void handleEditorClosed(IWorkbenchPart part) {
		// Closing any other part leaves the tracked model in place.
		if( part == this.editor ){
			releaseModel();
		}
	}

	/**
	 * Release the model reference and forget the editor.
	 */
	private void releaseModel(){
		if( this.model != null ){
			// The listener is removed before the read reference is released, so no further
			// modelChanged call arrives for a released model.
			this.model.removeModelStateListener(modelListener);
			this.model.releaseFromRead();
			this.model = null;
		}
		// The editor is cleared even when there was no model, so the next activation of that
		// editor reloads it instead of returning early.
		editor = null; 
	}	
	
	/**
	 * Update viewer from the active editor of this workbench page.
	 */
	protected void updateFromActiveEditor(){
	
		// Accepts the active editor either by its exact runtime class name or as any ITextEditor.
		// Anything else, including no active editor, clears the tree.
		if( 
			( getSite().getPage().getActiveEditor() != null &&
			getSite().getPage().getActiveEditor().getClass().getName().equals(decode("")) 
			 ||
			 getSite().getPage().getActiveEditor() instanceof ITextEditor  )
		){
	
			IEditorPart aEditor = getSite().getPage().getActiveEditor();

			// Reactivating the editor already shown keeps the existing model and listener instead
			// of taking a second read reference.
			if( aEditor == this.editor ){
				return;
			}
			
			if( this.editor != null ){
				releaseModel();
			}
	
			IDocument document = null;
			// For the editor matched by class name, the document comes from a no-argument method
			// found by reflection, and its result must be a StructuredTextEditor. Any reflection
			// failure is swallowed and leaves document null.
			if( aEditor.getClass().getName().equals(decode(""))){
				try {
					Method method = aEditor.getClass().getMethod(decode(""),null);
					Object o = method.invoke(aEditor,null);
					if( o instanceof StructuredTextEditor ){
						StructuredTextEditor ste = (StructuredTextEditor)o;
						document = ste.getDocumentProvider().getDocument(ste.getEditorInput()); 
					}
				} catch (Exception e) {
					// do nothing
				}				
			} else if ( aEditor instanceof ITextEditor ){
				document = ((ITextEditor)aEditor).getDocumentProvider().getDocument(aEditor.getEditorInput());  
			}

			// Only a structured document yields a model. Otherwise model stays null, and
			// updateTreeInput then sets a null input while editor still records the part.
			if( document instanceof IStructuredDocument ){
				this.model = StructuredModelManager.getModelManager().getModelForRead((IStructuredDocument)document);
				if( this.model != null ){
					this.model.addModelStateListener(modelListener);
				}
			}

			// Set even when no model was found, so activating this editor again does nothing until
			// it closes or another editor takes over.
			this.editor = aEditor;
			updateTreeInput();
		} else {
			// The input is cleared first and the model released after it.
			viewer.setInput(null);
			releaseModel();
		}
		
	}
	
	protected void refresh(){
		updateTreeInput();	
	}
	
	/**
	 * Get CSSModel or HTMLModel from model and set it as Viewer's Input.  
	 */
	private void updateTreeInput(){
	
		// With no editor the input is left as it is; the first-item selection below still runs.
		if( this.editor != null ){
			// A CSS model puts its style sheet document at the root. An HTML or XML model puts its
			// DOM document there only when that document exposes style sheets through
			// DocumentStyle.
			if( this.model instanceof ICSSModel ){
				ICSSModel css = (ICSSModel)this.model;
				ICSSDocument doc = css.getDocument();
				if( doc instanceof CSSStyleSheet ){
					viewer.setInput(doc);
				} else {
					viewer.setInput(null);
				}
			}  else if( this.model instanceof IDOMModel ){
				IDOMModel dom = (IDOMModel)this.model;
				IDOMDocument doc = dom.getDocument();
				if( doc instanceof DocumentStyle ){
					viewer.setInput(doc);
				} else {
					viewer.setInput(null);
				}
			} else {
				viewer.setInput(null);
			}
		}

		// When nothing is selected, the first top-level item is selected so the toolbar actions
		// have a target. An existing selection is kept.
		ISelection selection = viewer.getSelection();
		if( selection instanceof IStructuredSelection == false || selection.isEmpty() ){
			Tree tree = viewer.getTree();
			if( tree.getItemCount() > 0 ){
				TreeItem firstItem = tree.getItem(0);
				tree.setSelection(new TreeItem[] {firstItem});
			}
		}

	}

	/**
	 * Dispose this part. Release model.
	 */
	public void dispose() {
		// The model is released before the listener is removed and the part disposed, so no read
		// reference outlives the view.
		releaseModel();
		getSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
		super.dispose();
	}

	private void initLayout() {
	}

	/**
	 * Create the tool bar.
	 */
	private void createToolBar() {
		fillToolBar(getViewSite().getActionBars().getToolBarManager());
	}
	
	/**
	 * Fill the menu.
	 */
	private void fillMenu(IMenuManager manager) {
		manager.add(editAction);
		manager.add(insertAction);
		manager.add(new Separator(decode("")));
	}

	/**
	 * Fill the tool bar.
	 */
	private void fillToolBar(IToolBarManager manager) {
		manager.add(insertAction);
		manager.add(addAction);
		manager.add(deleteAction);
		manager.add(editAction);
	}
	
	/**
	 * Pick up a selected ruleNode or CssStyleRule and open it in Css Rule Editor.
	 */
	private void editRule() {
		// Pick up a selected rule node
		CSSRule cssRule = null;
		// Only a RuleNode selection yields a rule. A selected style sheet or an empty selection
		// ends in an information dialog.
		ISelection s = viewer.getSelection();
		if( s instanceof IStructuredSelection && !s.isEmpty() ){
			Object o = ((IStructuredSelection)s).getFirstElement(); 
			if( o instanceof RuleNode ){
				cssRule = ((RuleNode)o).rule;
			} 
		}

		if( cssRule == null ){
			MessageDialog.openInformation(
					getSite().getShell(),
					decode(""),
					decode(""));
			return;			
		}
	
		// Checked after the selection test: while TrialManager.isTrialValid() is false, editing
		// stops with an error dialog.
		if( !TrialManager.isTrialValid() ){
			MessageDialog.openError(
					getSite().getShell(), 
					decode(""), 
					decode(""));
			return;
		}
		
		CSSStyleDeclaration cssStyleDeclaration = null;
		// Style and page rules carry a declaration. A media rule leaves it null, and the method
		// returns without any dialog.
		if( cssRule instanceof CSSStyleRule ){
			cssStyleDeclaration = ((CSSStyleRule)cssRule).getStyle();
		} else if ( cssRule instanceof CSSPageRule ){
			cssStyleDeclaration = ((CSSPageRule)cssRule).getStyle();
		}
		if( cssStyleDeclaration == null ){
			return;
		}

		CssEditorDialog dialog = new CssEditorDialog(getSite().getShell()); 
		dialog.setEditable(true);
		
		String cssText = cssStyleDeclaration.getCssText();
		dialog.setCssText(cssText);

		// Base directory is the folder of the edited file
		String baseDir = "";
		// The base directory is the folder holding the edited file on disk, e.g. a file at
		// /work/site/main.css gives /work/site. It stays an empty string for non-file inputs or
		// for resources with no local location.
		IEditorInput aEditorInput = editor.getEditorInput();
		if( aEditorInput instanceof IFileEditorInput ){
			IFile file = ((IFileEditorInput)aEditorInput).getFile();
			IPath location = file.getLocation();
			if( location != null ){
				IPath dirPath = location.removeLastSegments(1);
				baseDir = dirPath.toFile().toString();
			}
		}
		dialog.setBaseDir(baseDir);
		
		// On cancel nothing is written, but the declaration is still disposed below.
		if( dialog.open() == Window.OK ){
			try{
				String newCssText = dialog.getCssText2();
				// The selector is read back from the rule so the rebuilt text keeps it. A page
				// rule gets a fixed decoded prefix before its optional pseudo-page selector, and a
				// null selector adds nothing.
				String selectorText = ""; 
				if( cssRule instanceof CSSStyleRule ){
					selectorText = ((CSSStyleRule)cssRule).getSelectorText();
				} else if( cssRule instanceof CSSPageRule ){
					selectorText = ((CSSPageRule)cssRule).getSelectorText();
					selectorText = decode("") + ( selectorText == null ? "" : selectorText );
				}
				String lineDelim = Utils.getLineDelimiter(editor.getEditorInput());						
				// Replaces the whole rule text: the selector, a decoded separator, then the
				// dialog's declarations set off by the file's line delimiter. A DOMException is
				// shown in an error dialog and skips refreshEditor.
				cssRule.setCssText(
							selectorText +
							decode("") +
							lineDelim + 
							newCssText + 
							lineDelim + 
							emptyText);
				refreshEditor();
			} catch( DOMException ex ){	
				MessageDialog.openError(
						getSite().getShell(),
						decode(""),
						ex.getMessage());				
			}
		}

		// Runs on every path that obtained a declaration, whether the dialog was accepted,
		// cancelled or the write failed.
		Utils.dispose(cssStyleDeclaration);
		
	}

	/**
	 * Create the actions.
	 */
	private void createActions() {
		
		// Edit
		editAction = 
			new Action(){
				public void run() {
					editRule();
				}				
			};
		editAction.setText(decode(""));
		editAction.setToolTipText(decode(""));
		editAction.setImageDescriptor(editImage);
		
		// Insert
		insertAction = 
			new Action(){
				public void run() {
					insertRule();
				}
			};
		insertAction.setText(decode(""));
		insertAction.setToolTipText(decode(""));
		insertAction.setImageDescriptor(insertImage);	
		
		// Add
		addAction = 
			new Action(){
				public void run() {
					addElement();
				}				
			};
		addAction.setText(decode(""));
		addAction.setToolTipText(decode(""));
		
		addAction.setImageDescriptor(addImage);
		
		// Delete
		deleteAction = 
			new Action(){
				public void run() {
					deleteSelected();
				}				
			};
		deleteAction.setText(decode(""));
		deleteAction.setToolTipText(decode(""));
		
		deleteAction.setImageDescriptor(deleteImage);
		
		// Double-click
		doubleClickAction = 
			new Action() {
				public void run() {
					editRule();
				}				
			};
	}
	
	/**
	 * Add a doubleclick handler.
	 */
	private void addDoubleClickHandler() {
		viewer.addDoubleClickListener( 
			new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					// Runs for any double-clicked item; editRule itself checks what is selected.
					doubleClickAction.run();
				}
			});
	}
	
	/**
	 * Show info.
	 */
	private void showInfo( String info ) {
		// Uses the shell of the viewer's control, so createPartControl must have run first.
		MessageDialog.openInformation(
				viewer.getControl().getShell(),
				decode(""),
				info);
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Add element to HTML.
	 */
	@SuppressWarnings("unused")	
	private void addElement(){
		
		// Needs a tree input. With none, an information dialog appears and nothing changes.
		if( viewer.getInput() == null ){
			MessageDialog.openInformation(
					getSite().getShell(), 
					decode(""), 
					decode(""));
			return;
		}
	
		Object input = viewer.getInput();
		if( input instanceof Document ){
			Document doc = (Document)input;

			// The new element goes into the first element with the looked-up tag name. When the
			// document has no such element, nothing is added and no message appears.
			NodeList list = doc.getElementsByTagName(decode(""));
			if( list.getLength() > 0 ){
				Node targetNode = list.item(0);
				Element childElement = doc.createElement(decode(""));
				childElement.setAttribute(decode(""), decode(""));
				// Every DOM node taken here is passed to Utils.dispose after use, including the
				// node returned by appendChild.
				Utils.dispose(targetNode.appendChild(childElement));
				Utils.dispose(childElement);
				Utils.dispose(targetNode);
				refreshEditor();
			}
			Utils.dispose(list);
	
			return;		
		}
	
		// Reached when the input is a CSS style sheet rather than a DOM document.
		MessageDialog.openInformation(
				getSite().getShell(),
				decode(""), 
				decode(""));
		
	}
	
	/**
	 * Delete selected element.
	 */
	@SuppressWarnings("unused")	
	private void deleteSelected(){
		
		ISelection selection = viewer.getSelection();
		if( selection instanceof IStructuredSelection && !selection.isEmpty() ){
			Object o = ((IStructuredSelection)selection).getFirstElement();
			// Deleting a sheet removes the element that owns it from that element's parent, which
			// drops the sheet from the document. A sheet with no owner node gets an information
			// dialog instead.
			if( o instanceof CSSStyleSheet ){
				CSSStyleSheet styleSheet = (CSSStyleSheet)o;
				Node elementNode = styleSheet.getOwnerNode();
				if( elementNode == null ){
					MessageDialog.openInformation(
							getSite().getShell(),
							decode(""), 
							decode(""));
				} else {
					Node root = elementNode.getParentNode();
					if( root != null ){
						root.removeChild(elementNode);	
					}
					Utils.dispose(elementNode);
					Utils.dispose(root); 
				}
			} else if( o instanceof RuleNode ){
				RuleNode ruleNode = (RuleNode)o;
				CSSRule rule = ruleNode.rule;
				// The rule is removed from its container by the index stored in RuleNode. That
				// index is the rule's position in the container's full rule list, not its position
				// among the tree's children.
				if( rule.getParentRule() instanceof CSSMediaRule ){
					((CSSMediaRule)rule.getParentRule()).deleteRule(ruleNode.index);
				} else {
					CSSStyleSheet styleSheet = rule.getParentStyleSheet();
					styleSheet.deleteRule(ruleNode.index);
				}
			}
			// Runs for any selected object, even one that matched neither branch.
			refreshEditor();	
			return;
		}
	
		// Reached only with an empty or non-structured selection.
		MessageDialog.openInformation(
					getSite().getShell(),
					decode(""),
					decode(""));
	}

	/**
	 * Insert a new rule at the end of the selected style sheet.
	 */
	@SuppressWarnings("unused")
	private void insertRule() {

		CSSStyleSheet styleSheet = null;
		
		ISelection selection = viewer.getSelection();
		// A selected rule resolves to its parent style sheet. A rule nested in a media rule
		// therefore adds the new rule at the top level of the enclosing sheet.
		if( selection instanceof IStructuredSelection && !selection.isEmpty()  ){
			Object o = ((IStructuredSelection)selection).getFirstElement(); 
			if( o instanceof CSSStyleSheet ){
				styleSheet = (CSSStyleSheet)o; 
			} else if( o instanceof RuleNode ){
				CSSRule rule = ((RuleNode)o).rule;
				styleSheet = rule.getParentStyleSheet();
			}
		}

		// Without a usable selection the input is tried. A CSS sheet is used directly. A DOM
		// document only shows one of two messages, chosen by whether the looked-up tag exists, and
		// leaves styleSheet null.
		if( styleSheet == null ){
			Object o = viewer.getInput();
			if( o instanceof CSSStyleSheet ){
				styleSheet = (CSSStyleSheet)o;
			} else if( o instanceof Document ){
				Document doc = (Document)o;
				NodeList list = doc.getElementsByTagName(decode(""));
				if( list.getLength() == 0 ){
					MessageDialog.openInformation(
							getSite().getShell(),
							decode(""), 
							decode(""));															
				} else {
					MessageDialog.openInformation(
							getSite().getShell(),
							decode(""),
							decode(""));											
				}			
				Utils.dispose(list);
			} else {
				MessageDialog.openInformation(
						getSite().getShell(),
						decode(""),
						decode(""));
			}
		}
		
		if( styleSheet != null ){
			
			// Linked sheets shown in a non-CSS editor are refused; the content provider does not
			// list their rules either.
			if( isLinkedSheet(styleSheet)){
				MessageDialog.openInformation(
						getSite().getShell(),
						decode(""),
						decode(""));
				return;				
			}
			
			TextEntryDialog dialog = new TextEntryDialog(getSite().getShell());
			dialog.setText2(decode(""));
			if( dialog.open() != Window.OK  ){
				return;
			}
	
			try{
				String lineDelim = Utils.getLineDelimiter(editor.getEditorInput());						
				// An index equal to the current rule count appends, e.g. a sheet with 3 rules gets
				// the new one at index 3. The text is a line delimiter, the user's input, a
				// decoded suffix and another delimiter.
				styleSheet.insertRule(
							lineDelim + 
							dialog.getText() +
							decode("") +
							lineDelim +
							emptyText,							 
							styleSheet.getCssRules().getLength() );
			} catch( DOMException ex ){
				MessageDialog.openError(
						getSite().getShell(), 
						decode(""),
						ex.getMessage());
			}
			
			// Also runs after a DOMException, which only shows an error dialog.
			refreshEditor();
		}

	}


	/**
	 * Update things after edit.
	 */
	private void refreshEditor(){
		// Only the editor matched by class name gets a reflective no-argument call, and failures
		// go to Plugin.showError. The tree is rebuilt for every editor.
		if( editor != null && editor.getClass().getName().equals(decode("")) ){
			try {
				Method method = editor.getClass().getMethod(decode(""),null);
				method.invoke(editor,null);
			} catch (Exception e) {
				Plugin.showError(e);
			}
		}
		updateTreeInput();
	}
	
	/**
	 * Get this editor's content type.
	 */
	IContentType getEditorContentType(){
		// Stays null when the input is not a workspace file, when the file has no content
		// description, or when reading it throws CoreException.
		IContentType result = null;
		IEditorInput ei = editor.getEditorInput();
		if( ei instanceof IFileEditorInput ){
			IFileEditorInput fei = (IFileEditorInput)ei;
			try{
				IContentDescription description = fei.getFile().getContentDescription();
				if( description != null ){
					result = description.getContentType();
				}
			} catch( CoreException ex ){
				// ignore
			}
		}
		return result;
	}
	
	boolean isCssContent(){
		IContentType contentType = getEditorContentType();
		// isKindOf also accepts content types derived from the CSS type.
		return contentType != null && contentType.isKindOf(getCssContentType());
	}	
	
	/**
	 * Get CSS content type.
	 */	
	IContentType getCssContentType(){
		return Platform.getContentTypeManager().getContentType(decode(""));
	}
	
	/**
	 * Check for linked styleSheet.
	 */
	boolean isLinkedSheet( StyleSheet styleSheet ) {
		// A sheet counts as linked when it has an href and the editor's file is not CSS content. A
		// sheet with an href inside a CSS editor is therefore editable.
		return styleSheet.getHref() != null && !isCssContent();
	}
	
	/**
	 * Wraps a rule together with its position in the rule list it was read from. That position
	 * counts every rule type, so the values can skip, e.g. rules [style, import, style] give nodes
	 * with index 0 and 2.
	 */
	class RuleNode {
		CSSRule rule;
		int index;
		RuleNode( CSSRule rule, int index ){
			this.rule = rule;
			this.index = index;
		}
	} 
	
	@SuppressWarnings("unused")
	class StyleSheetContentProvider implements ITreeContentProvider{
		
		public Object[] getChildren(Object element){
			
			// Children depend on the type of the element. A DocumentStyle gives its style sheets.
			// A non-linked CSSStyleSheet gives RuleNodes for its style, media and page rules. A
			// media RuleNode gives RuleNodes for its nested rules of those same three types.
			// Anything else has no children.
			List<Object> list = new ArrayList<Object>();
			
			if( element instanceof DocumentStyle ){
				DocumentStyle dsProvider = (DocumentStyle)element;
				StyleSheetList styleSheets = dsProvider.getStyleSheets();
				for( int i = 0; i < styleSheets.getLength(); i++ ){
					// A NullPointerException from item drops only that sheet; the loop goes on
					// with the rest.
					try{
						list.add(styleSheets.item(i));						
					} catch( java.lang.NullPointerException e ){
						// skip this sheet
					}
				}				
			} 
			
			if( element instanceof CSSStyleSheet ){
				CSSStyleSheet styleSheet = (CSSStyleSheet)element;
				// The rules of a linked sheet are not listed.
				if( !isLinkedSheet(styleSheet) ){
					CSSRuleList rules = styleSheet.getCssRules();
					for( int i = 0; i < rules.getLength(); i++ ){
						CSSRule rule = rules.item(i);
						if(	rule.getType() == CSSRule.STYLE_RULE ||
									rule.getType() == CSSRule.MEDIA_RULE ||
									rule.getType() == CSSRule.PAGE_RULE ){
							list.add(new RuleNode(rule,i));
						}
					}
					Utils.dispose(rules);		
				}
			}
			
			if( element instanceof RuleNode && ((RuleNode)element).rule.getType() == CSSRule.MEDIA_RULE ){
				CSSMediaRule mediaRule = (CSSMediaRule)((RuleNode)element).rule;
				CSSRuleList rules = mediaRule.getCssRules();
				for( int i = 0; i < rules.getLength(); i++ ){
					CSSRule rule = rules.item(i);
					if(	rule.getType() == CSSRule.STYLE_RULE ||
								rule.getType() == CSSRule.MEDIA_RULE ||
								rule.getType() == CSSRule.PAGE_RULE ){
						list.add(new RuleNode(rule,i));
					}
				}		
				Utils.dispose(rules);
			}
			
			return list.toArray();
		}

		public Object getParent(Object parentElement) {
			return null;
		}

		public boolean hasChildren(Object element) {
			
			// Answers from list lengths alone, without building any child nodes.
			boolean result = false;
			
			if( element instanceof HTMLDocument ){
				DocumentStyle dsProvider = (DocumentStyle)element;				
				StyleSheetList styleSheets = dsProvider.getStyleSheets();
				result = ( styleSheets.getLength() > 0 );
				Utils.dispose(styleSheets);
			} else if ( element instanceof CSSStyleSheet ) {
				CSSStyleSheet styleSheet = (CSSStyleSheet)element;
				CSSRuleList rules = styleSheet.getCssRules();				
				result = ( rules.getLength() > 0 );
				Utils.dispose(rules);
			} else if ( element instanceof RuleNode && ((RuleNode)element).rule.getType() == CSSRule.MEDIA_RULE ) {
				CSSMediaRule mediaRule = (CSSMediaRule)((RuleNode)element).rule;				
				CSSRuleList rules = mediaRule.getCssRules();				
				result = ( rules.getLength() > 0 );
				Utils.dispose(rules);				
			}
			
			return result;
		}

		/**
		 * The root items are the children of the input: the sheets of a DOM document or the rules
		 * of a CSS sheet.
		 */
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {			
		}
		
	}

	@SuppressWarnings("unused")
	class StyleSheetLabelProvider extends LabelProvider implements ILabelProvider {
		
		Image sheetImage;
		Image ruleImage;
		Image warningImage;
		Image classImage;
		Image idImage;
		Image elementImage;
		Image mediaImage;
		Image pageImage;
		
		boolean disposed;	
		
		/**
		 * Images are loaded once per provider and freed in dispose.
		 */
		public StyleSheetLabelProvider(){
			super();
			sheetImage = Plugin.loadImage(decodeLabel(""));
			ruleImage = Plugin.loadImage(decodeLabel(""));
			warningImage = Plugin.loadImage(decodeLabel(""));
			classImage = Plugin.loadImage(decodeLabel(""));
			idImage = Plugin.loadImage(decodeLabel(""));
			elementImage = Plugin.loadImage(decodeLabel(""));
			mediaImage = Plugin.loadImage(decodeLabel(""));
			pageImage = Plugin.loadImage(decodeLabel(""));			
		}
		
		public String getText(Object element) {
			
			// A sheet with no owner node is labelled by its href. A sheet owned by an element is
			// labelled by that element's lower-cased node name. Both are wrapped in emptyLabel.
			if( element instanceof CSSStyleSheet ){
				CSSStyleSheet styleSheet = (CSSStyleSheet)element;
				Node ownerNode = styleSheet.getOwnerNode();
				if( ownerNode == null ){
					return emptyLabel + styleSheet.getHref() + emptyLabel;
				}
				String result = emptyLabel + ownerNode.getNodeName().toLowerCase() + emptyLabel;
				Utils.dispose(ownerNode); 
				return result;
			}
	
			if( element instanceof RuleNode ){
				CSSRule rule = ((RuleNode)element).rule;
				// Style rules show their selector. Media rules show their media text after a
				// decoded prefix. Page rules show a decoded prefix plus the optional selector.
				// Other rule types get an empty label.
				switch( rule.getType() ){
					case CSSRule.STYLE_RULE:{
						CSSStyleRule sr = (CSSStyleRule)rule;
						String selector = sr.getSelectorText();
						return selector;
					}
					case CSSRule.MEDIA_RULE:{
						CSSMediaRule mediaRule = (CSSMediaRule)rule;
						MediaList mediaList = mediaRule.getMedia();
						return decodeLabel("") + mediaList.getMediaText() + emptyLabel;
					}
					case CSSRule.PAGE_RULE:{
						CSSPageRule pageRule = (CSSPageRule)rule;
						String selector = pageRule.getSelectorText();
						return decodeLabel("") + ( selector == null ? "" : selector );
					}
					default:
						return "";
				}
			}
			
			// Any other element is labelled by its toString.
			return element.toString();
			
		}

		public Image getImage(Object element) {

			if( element instanceof CSSStyleSheet ){
				return sheetImage;
			} 
			
			if( element instanceof RuleNode ){
				CSSRule rule = ((RuleNode)element).rule;
				// For a style rule with a non-empty selector, the first matching test wins, in
				// this order: warning markers, then id, then class, otherwise element. A null or
				// empty selector falls through to ruleImage.
				if( rule instanceof CSSStyleRule ){
					String selector = ((CSSStyleRule)rule).getSelectorText();
					if( selector != null && selector.length() > 0 ){
						if( selector.indexOf(decodeLabel("")) > -1 || selector.indexOf("") > -1 ){
							return warningImage;
						}
						if( selector.indexOf("") > -1 ){
							return idImage;
						}
						if( selector.indexOf("") > -1 ){
							return classImage;
						}
						return elementImage;
					}							
				} else 
					if( rule instanceof CSSMediaRule ){
					return mediaImage;
				} else 
					if( rule instanceof CSSPageRule ){
					return pageImage;
				}
				return ruleImage;
			} 
			
			// Any other element gets a workbench shared image chosen by a decoded key.
			return PlatformUI.getWorkbench().getSharedImages().getImage(decodeLabel(""));
	
		}
	
		public void dispose() {
			// The flag makes a second dispose call do nothing instead of disposing the images
			// again.
			if( !disposed ){
				ruleImage.dispose();
				sheetImage.dispose();
				warningImage.dispose();
				classImage.dispose();
				idImage.dispose();
				elementImage.dispose();
				mediaImage.dispose();
				pageImage.dispose();
				super.dispose();
				disposed = true;
			}
		}

		/**
		 * XORs each character with one of five constants chosen by its position modulo 5. The
		 * output has the same length as the input, and applying the method twice gives back the
		 * input.
		 */
		private String decodeLabel(String s) {
			char[] chars = s.toCharArray();
			for( int i = 0, len = chars.length; i < len; i++ ) {
				chars[i] = (char)( ((int)chars[i]) ^ ( i % 5 == 0 ? 52 : i % 5 == 1 ? 55 : i % 5 == 2 ? 28 : i % 5 == 3 ? 78 : 69 ) );
			}
			return new String(chars);
		}
	}
	
	/**
	 * Works like decodeLabel but with its own five constants. The view passes its texts, paths,
	 * class names and method names through it.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for( int i = 0, len = chars.length; i < len; i++ ) {
			chars[i] = (char)( ((int)chars[i]) ^ ( i % 5 == 0 ? 96 : i % 5 == 1 ? 64 : i % 5 == 2 ? 119 : i % 5 == 3 ? 60 : 84 ) );
		}
		return new String(chars);
	}

	public static int skipFlag;
	
}
