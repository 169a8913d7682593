/*
 * Shows the style sheets and rules of the active editor's document as a tree and edits them in
 * place through the WST CSS DOM. A part listener follows the active editor. For a multipart design
 * editor or a text editor, the view takes a read reference to the structured model of the editor's
 * document and listens for its changes. It feeds the tree the CSS document or the DOM document
 * with its style sheets; any other editor empties the tree. Toolbar and double-click actions reach
 * the private edit, insert and delete methods through static forwarders; these change the DOM
 * directly, notify a multipart editor and rebuild the tree. Tree items are style sheets and
 * RuleNode wrappers pairing a rule with its index in the list that holds it.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.eclipse.LicenseChecker;
import com.fensalix.web.design.eclipse.WebDesignerMultipart;
import com.fensalix.web.design.eclipse.WebDesignerPlugin;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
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

/*
 * CSSStylesView is a view that displays the styles defined in a document.
 * Most of the changes are done to the document vs. this view
 */
public class CSSStylesView extends ViewPart {
	
    /**
     * Created in createPartControl; every action and refresh reads it, so none of them may run
     * before the part control exists.
     */
    private TreeViewer treeViewer;
    private Action editAction;
    private Action addRuleAction;
    private Action addElementAction;
	private Action deleteAction;
	private Action doubleClickAction;

	
	/**
	 * These static descriptors are resolved when the class initialises, so WebDesignerPlugin must
	 * already have its instance by then.
	 */
	private static ImageDescriptor addElementImage = WebDesignerPlugin.getImageDescriptor(decode(""));
	private static ImageDescriptor addRuleImage    = WebDesignerPlugin.getImageDescriptor(decode(""));
	/**
	 * Assigned in the static block below; static initialisers run in source order, so it is set
	 * after the three field initialisers.
	 */
	private static ImageDescriptor deleteImage;
	private static ImageDescriptor editImage       = WebDesignerPlugin.getImageDescriptor(decode(""));
	
    /**
     * Registered in createPartControl and removed again in dispose.
     */
    private IPartListener partListener;
    /**
     * The editor whose document is shown, or null when none is; updateEditor compares it with the
     * active editor to skip work when nothing changed.
     */
    private IEditorPart editor;
	/**
	 * A read reference from the StructuredModelManager; each getModelForRead in updateEditor is
	 * matched by releaseFromRead in clearModel.
	 */
	private IStructuredModel model;
    
	/**
	 * Only modelChanged reacts: any change to the model, made here or in the editor, rebuilds the
	 * tree.
	 */
	private IModelStateListener modelStateListener = new IModelStateListener() {
		public void modelAboutToBeChanged(IStructuredModel arg0) {}
		public void modelChanged(IStructuredModel arg0) {
			CSSStylesView.refreshView(CSSStylesView.this);
		}
		public void modelDirtyStateChanged(IStructuredModel arg0, boolean arg1) {}
		public void modelResourceDeleted(IStructuredModel arg0) {}
		public void modelResourceMoved(IStructuredModel arg0, IStructuredModel arg1) {}
		public void modelAboutToBeReinitialized(IStructuredModel arg0) {}
		public void modelReinitialized(IStructuredModel arg0) {}
	};

	static {
		deleteImage = WebDesignerPlugin.getImageDescriptor(decode(""));
	}
	
    /*
     * We create the view
     */
	public void createPartControl(Composite parent) {
		// Single selection; every action reads only the first selected element anyway.
		treeViewer = new TreeViewer(parent, SWT.SINGLE);
		treeViewer.setContentProvider(new CSSTreeContentProvider());
		treeViewer.setLabelProvider(new CSSLabelProvider());
		// -1 is AbstractTreeViewer.ALL_LEVELS, so each new input is shown fully expanded.
		treeViewer.setAutoExpandLevel(-1);
		// The actions must exist before initToolBar adds them to the toolbar.
		createActions();
		initContent();
		addListeners();
		initToolBar();
		
		// set listeners
		partListener = new IPartListener() {
			public void partActivated(IWorkbenchPart part) { updateEditor(); }
			public void partBroughtToTop(IWorkbenchPart arg0) {}
			public void partClosed(IWorkbenchPart part) { handlePartClosed(part); }
			public void partDeactivated(IWorkbenchPart part) {}
			public void partOpened(IWorkbenchPart part) {}
		};
		// The listener is on the window's part service, so it hears about every part; updateEditor
		// then decides from the page's active editor.
		getSite().getWorkbenchWindow().getPartService().addPartListener(partListener);
		// Run once now, so an editor that is already active is shown when the view opens.
		updateEditor();
	}
	/**
	 * Only closing the shown editor drops the model; closing any other part changes nothing.
	 */
	protected void handlePartClosed(IWorkbenchPart part) {
		if (part == editor) {
			clearModel();
		}
	}

	/**
	 * The listener is removed before the reference is released, so no change event reaches the
	 * view afterwards. A second call only sets editor to null again.
	 */
	private void clearModel() {
		if (model!=null) {
			model.removeModelStateListener(modelStateListener);
			model.releaseFromRead();
			model=null;
		}
		editor=null;
	}
	/**
	 * The active editor is read from the page rather than from the activated part, so activating
	 * this view itself keeps the current editor's tree.
	 */
	protected void updateEditor() {
		IEditorPart playing = getSite().getPage().getActiveEditor();
		if (playing instanceof WebDesignerMultipart || playing instanceof ITextEditor) {
			// Re-activating the same editor keeps its model and tree as they are.
			if (editor==playing)
				return;
			if (editor!=null) {
				clearModel();
			}
			
			IDocument document = null;
			// A multipart editor's document comes from its source editor. Any exception leaves
			// document null, so no model is taken and refreshViewer empties the tree.
			if (playing instanceof WebDesignerMultipart) {
				try {
					StructuredTextEditor editor = ((WebDesignerMultipart)playing).getSourceEditor();
					document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
				} catch (Exception e) {}
			} else if (playing instanceof ITextEditor) {
				document = ((ITextEditor)playing).getDocumentProvider().getDocument(playing.getEditorInput());			
			}
			// Only structured documents have a model; for any other document model stays null and
			// the tree is emptied.
			if (document instanceof IStructuredDocument) {
				model = StructuredModelManager.getModelManager().getModelForRead((IStructuredDocument)document);
				if (model!=null) model.addModelStateListener(modelStateListener);
			}
			editor=playing;
			refreshViewer();
			return;
		}
		// No active editor, or one of another kind: the tree is emptied and the model dropped.
		treeViewer.setInput(null);
		clearModel();
	}
	/**
	 * Non-private entry point for rebuilding the tree from inside the package.
	 */
	protected void refresh() { refreshViewer(); }

	/**
	 * The input is chosen by model type. A CSS model gives its document when that is a style
	 * sheet, and a DOM model gives its document when it supports DocumentStyle. Anything else
	 * gives null. With editor null, the input is left untouched.
	 */
	private void refreshViewer() {
		if (editor!=null) {
			if (model instanceof ICSSModel) {
				ICSSDocument doc = ((ICSSModel)model).getDocument();
				if (doc instanceof CSSStyleSheet) {
					treeViewer.setInput(doc);				
				} else {
					treeViewer.setInput(null);
				}
			} else if (model instanceof IDOMModel) {
				IDOMDocument doc = ((IDOMModel)model).getDocument();
				if (doc instanceof DocumentStyle) {
					treeViewer.setInput(doc);
				} else {
					treeViewer.setInput(null);
				}
			} else {
				treeViewer.setInput(null);
			}
		}
		
		// select the first item in the tree when nothing is selected
		ISelection sel = treeViewer.getSelection();
		// With nothing selected after a rebuild, the first top-level item is selected so the
		// actions have a target; an empty tree stays unselected.
		if (!(sel instanceof IStructuredSelection) ||
				sel.isEmpty()) {
			Tree tree = treeViewer.getTree();
			if (tree.getItemCount()>0) {
				tree.setSelection(new TreeItem[]{tree.getItem(0)});
			}
		}
	}
	/**
	 * The model is released and the part listener removed before the view itself is disposed.
	 */
	public void dispose() {
		clearModel();
		getSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
		super.dispose();
	}

    private void initContent() {
    }

	/*
	 * Initialize the toolbar
	 */
	private void initToolBar() {
		IToolBarManager tm = getViewSite().getActionBars().getToolBarManager();
		populateToolBar(tm);
	}

    /*
     * Populate the menu for this view
     */
	private void populateMenu(IMenuManager m) {
		m.add(editAction);
		m.add(addRuleAction);
		m.add(new Separator(decode("")));
	}
	
	/*
	 * Populate the toolbar for this view
	 */
	private void populateToolBar(IToolBarManager m) {
		// Toolbar order: add rule, add element, delete, edit.
		m.add(addRuleAction);
		m.add(addElementAction);
		m.add(deleteAction);
		m.add(editAction);
	}
	
	/*
	 * Edit the selected node
	 */
    private void editRule() {
    	// Edits the selected rule's declarations in a CSS editor dialog and writes the result back
    	// by replacing the whole rule text. Only style and page rules have declarations to edit;
    	// media rules and other kinds return before any dialog opens.
    	Object n = null;
    	CSSRule rule=null;
    	ISelection sel = treeViewer.getSelection();
		if (sel instanceof IStructuredSelection &&
    		!sel.isEmpty()) {
			n = ((IStructuredSelection)sel).getFirstElement();
			if (n instanceof RuleNode)
				rule = ((RuleNode)n).rule;
    	}
    	if (rule==null) {
	    	MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
	    	return;
    	}
    	// An invalid license shows an error and stops before the dialog opens.
    	if (!LicenseChecker.isValid()) {
    		MessageDialog.openError(getSite().getShell(), decode(""), decode(""));
    		return;
    	}
    	 
    	// handle the different rule types
    	CSSStyleDeclaration rule2 = null;
    	if (rule instanceof CSSStyleRule) {
    		rule2 = ((CSSStyleRule)rule).getStyle();
    	} else if (rule instanceof CSSPageRule) {
    		rule2 = ((CSSPageRule)rule).getStyle();
    	} 
    	if (rule2==null) {
    		return;
    	}

    	CssEditorDialog dialog = new CssEditorDialog(getSite().getShell());
    	dialog.setEditable(true);
    	dialog.setCssText(rule2.getCssText());
    	// The dialog's base directory is the folder of the edited file on disk, e.g.
    	// /proj/css/site.css gives /proj/css. It stays empty for inputs that are not files or
    	// files with no local location.
    	String baseDir = "";
    	
    	IEditorInput input = editor.getEditorInput();
    	if (input instanceof IFileEditorInput) {
    		IFileEditorInput finp = (IFileEditorInput)input;
    		IPath path = finp.getFile().getLocation();
    		if (path!=null) {
    			path = path.removeLastSegments(1);
    			baseDir = path.toFile().toString();
    		}
    	}
    	dialog.setBaseDirectory(baseDir);
    	if (dialog.open()==Dialog.OK) {
    		try {
    			String cssTextBody = dialog.getCssText();
    			// The selector is kept from the original rule and only the body comes from the
    			// dialog; a page rule gets a prefix before its optional page selector.
    			String selector = "";
    			if (rule instanceof CSSStyleRule) {
    				selector=((CSSStyleRule)rule).getSelectorText();
    			} 
    			if (rule instanceof CSSPageRule) {
    				String tmp = ((CSSPageRule)rule).getSelectorText();
    				selector = decode("")+(tmp!=null?tmp:"");
    			} 
    			
    			// The rule text is rebuilt as selector, a separator, then the body framed on both
    			// sides by the value FileUtil gives for the editor input. A parse error arrives as
    			// a DOMException and its message is shown.
    			rule.setCssText(selector+decode("")+FileUtil.getSystemProperty(editor.getEditorInput())+cssTextBody+FileUtil.getSystemProperty(editor.getEditorInput())+"");
    			notifyChanged();
    		} catch (DOMException x) {
    			MessageDialog.openError(getSite().getShell(), decode(""), x.getMessage());
    		}
    	}
		FileUtil.ignore(rule2);
    }
    
    /*
     * Create actions for this view
     */
    private void createActions() {
    	// Each action's run goes through a static forwarder that takes the view.
    	editAction = new Action() {
			public void run() {
				editRuleFor(CSSStylesView.this);
			}
		};
		editAction.setText(decode(""));	
		editAction.setToolTipText(decode(""));
		editAction.setImageDescriptor(editImage);
		
		addRuleAction = new Action() {
			public void run() {
				insertRuleFor(CSSStylesView.this);
			}
		};
		addRuleAction.setText(decode(""));
		addRuleAction.setToolTipText(decode(""));
		addRuleAction.setImageDescriptor(addRuleImage);

		addElementAction = new Action() {
			public void run() {
				insertElementFor(CSSStylesView.this);
			}
		};
		addElementAction.setText(decode(""));
		addElementAction.setToolTipText(decode(""));
		addElementAction.setImageDescriptor(addElementImage);
		
		deleteAction = new Action() {
			public void run() {
				deleteFor(CSSStylesView.this);
			}
		};
		deleteAction.setText(decode(""));
		deleteAction.setToolTipText(decode(""));
		deleteAction.setImageDescriptor(deleteImage);
		
		// Runs the same edit as editAction; the tree's double-click listener triggers it.
		doubleClickAction = new Action() {
			public void run() {
				editRuleFor(CSSStylesView.this);
			}
		};
    }
    
    /*
     * Add the double-click listener to the tree
     */
    private void addListeners() {
    	treeViewer.addDoubleClickListener(new IDoubleClickListener () {
    		public void doubleClick(DoubleClickEvent arg0) {
    			// The action is fetched on every double-click, so the listener always runs the
    			// current doubleClickAction.
    			getDoubleClickAction(CSSStylesView.this).run();
    		}
    	});
    }

    /*
     * Display an information message
     */
    private void showMessage(String message) {
		MessageDialog.openInformation(
			treeViewer.getControl().getShell(),
			decode(""),
			message);
	}	
	
	/*
	 * Pass focus to the tree
	 */
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	/*
	 * Insert an element in the currently edited document
	 */
	private void insertElement() {
		// An element can only be added when the input is a DOM document. It becomes the last child
		// of the first element found by tag name; with no such element nothing changes and no
		// message is shown.
		if (treeViewer.getInput()==null) {
			MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
			return;
		}
		Object o = treeViewer.getInput();
		if (o instanceof Document) {
			Document doc = (Document)o;
			NodeList nl = doc.getElementsByTagName(decode(""));
			if (nl.getLength()>0) {
				Node tn = nl.item(0);
				Element e = doc.createElement(decode(""));
				e.setAttribute(decode(""),decode(""));
				FileUtil.ignore(tn.appendChild(e));
				FileUtil.ignore(e);
				FileUtil.ignore(tn);
				// The editor is notified and the tree rebuilt only after an element was actually
				// appended.
				notifyChanged();
			}
			FileUtil.ignore(nl);
			return;
		}
		MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
		return;
	}
	
	/*
	 * Delete selected node in the tree
	 */
	private void deleteSelected() {
    	// A selected sheet is removed by detaching its owner node from that node's parent; a sheet
    	// without an owner node is only reported. A selected rule is deleted by the index RuleNode
    	// holds, which getChildren took from the same list.
    	Object node = null;
    	ISelection sel = treeViewer.getSelection();
		if (sel instanceof IStructuredSelection &&
    		!sel.isEmpty()) {
			node = ((IStructuredSelection)sel).getFirstElement();
			if (node instanceof CSSStyleSheet) {
				CSSStyleSheet st = (CSSStyleSheet)node;
				Node n = st.getOwnerNode();
				if (n==null) {
					MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
				} else {
					Node tn = n.getParentNode();
					if (tn!=null) tn.removeChild(n);
					FileUtil.ignore(n);
					FileUtil.ignore(tn);
				}
			} else if (node instanceof RuleNode) {
				RuleNode rn = (RuleNode) node;
				CSSRule rule2 = rn.rule;
				// A rule nested in @media must be deleted from the media rule's list: index 1
				// there is not index 1 in the sheet, and deleting from the sheet would remove a
				// different top-level rule.
				if (rule2.getParentRule() instanceof CSSMediaRule) {
					((CSSMediaRule)rule2.getParentRule()).deleteRule(rn.index);
				} else {
					CSSStyleSheet stl = rule2.getParentStyleSheet();
					stl.deleteRule(rn.index);
				}
			}
			// Runs for any selected element, even one of another kind where nothing was removed.
			notifyChanged();
			return;
    	}
		MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
		return;
	}
	
    /*
     * Insert a style rule in the edited document 
     */
	private void insertRule() {
		// The target sheet is the selected sheet, or the sheet holding the selected rule, or else
		// the input when it is a sheet. A DOM document input with no usable selection only shows a
		// message, chosen by whether elements of the looked-up tag exist.
		CSSStyleSheet style = null;
		ISelection sel = treeViewer.getSelection();
		if (sel instanceof IStructuredSelection &&
			!sel.isEmpty()) {
			Object n = ((IStructuredSelection)sel).getFirstElement();
			if (n instanceof CSSStyleSheet) {
				style = (CSSStyleSheet)n;
			} else if (n instanceof RuleNode) {
				// For a rule inside @media, getParentStyleSheet gives the outer sheet, so the new
				// rule goes to the sheet's top level, not into the media rule.
				style = ((RuleNode)n).rule.getParentStyleSheet();
			}
		}
		if (style==null) {
			Object n = treeViewer.getInput();
			if (n instanceof CSSStyleSheet) {
				style = (CSSStyleSheet)n;
			} else if (n instanceof Document) {
				Document doc = (Document)n;
				NodeList nl = doc.getElementsByTagName(decode(""));
				if (nl.getLength()==0) {
					MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
				} else {
					MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
				}
				FileUtil.ignore(nl);
			} else {
				MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
			}
		}

		if (style!=null) {						
			// A linked sheet refuses new rules unless the edited file is itself CSS.
			if (isLinked(style)) {
				MessageDialog.openInformation(getSite().getShell(), decode(""), decode(""));
				return;
			}
			TextInputDialog td = new TextInputDialog(getSite().getShell());
			td.setText(decode(""));
			if (td.open() == Dialog.OK) {
				try {
					String sysProp = FileUtil.getSystemProperty(editor.getEditorInput());
					// Inserting at the current rule count appends the rule at the end. The text is
					// the typed selector plus a body, framed by the FileUtil value.
					style.insertRule(sysProp+td.getText()+decode("")+sysProp+"", style.getCssRules().getLength());
				} catch (DOMException x) {
					MessageDialog.openError(getSite().getShell(), decode(""), x.getMessage());
				}
				// Reached even after a DOMException, so the tree is rebuilt either way.
				notifyChanged();
			}
		}
	}

    /*
     * Notify the editor of the change and refresh the tree
     */
    private void notifyChanged() {
		// Only the multipart editor is told before the rebuild; text editors receive no call here.
		if (editor instanceof WebDesignerMultipart) {
			((WebDesignerMultipart)editor).pauseIfDesignActive();
		}
		refreshViewer();
    }

	/**
	 * Returns the content type detected for the edited workspace file, or null for non-file
	 * inputs, files with no content description, or a CoreException while reading it.
	 */
	IContentType getContentType2() {
		IContentType ret = null;
		IEditorInput input = editor.getEditorInput();
		if (input instanceof IFileEditorInput) {
			IFileEditorInput tmp = (IFileEditorInput)input;
			try {
				IContentDescription descr = tmp.getFile().getContentDescription();
				if (descr != null) {
					ret = descr.getContentType();
				}
			} catch (CoreException x) {}
		}
		return ret;
	}
	
	/**
	 * True when the file's content type is the CSS type or a kind of it.
	 */
	boolean isCssFile() {
		IContentType contentType = getContentType2();
		return contentType!=null && contentType.isKindOf(getCssContentType());
	}

	IContentType getCssContentType() {
		IContentTypeManager manager = Platform.getContentTypeManager();
		String typeText = decode("");
		return manager.getContentType(typeText);
	}
	
	/**
	 * A sheet with an href counts as linked unless the editor shows a CSS file itself; linked
	 * sheets show no rules and refuse new ones.
	 */
	boolean isLinked(StyleSheet sheet) {
		return sheet.getHref()!=null && !isCssFile();
	}



	/**
	 * This and the forwarders below give the anonymous listeners, and code elsewhere in the
	 * package, access to the view's private methods.
	 */
	static void refreshView(CSSStylesView view) 
	{
		view.refreshViewer();
	}



	static void editRuleFor(CSSStylesView view) 
	{
		view.editRule();
	}



	static void insertRuleFor(CSSStylesView view) 
	{
		view.insertRule();
	}



	static void insertElementFor(CSSStylesView view) 
	{
		view.insertElement();
	}



	static void deleteFor(CSSStylesView view) 
	{
		view.deleteSelected();
	}



	static Action getDoubleClickAction(CSSStylesView view) 
	{
		return view.doubleClickAction;
	}

	/*
	 * Decodes an encoded string constant
	 */
	private static String decode(String s) {
		// Each char is XORed with one of five keys, chosen by its position modulo 5. The output is
		// always as long as the input, and applying the same function twice gives the input back.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
	
	
	
	/*
	 * Model view for CSS styles
	 */
	class CSSTreeContentProvider implements ITreeContentProvider {
		/**
		 * A DocumentStyle yields its style sheets, a sheet yields its style, media and page rules,
		 * and a media RuleNode yields its nested rules of those kinds; any other element yields
		 * none. The index i counts every rule in the list, skipped kinds included, so it matches
		 * the position deleteRule expects.
		 */
		public Object[] getChildren(Object element) {
			ArrayList children = new ArrayList();
			if (element instanceof DocumentStyle) {
				StyleSheetList sheets = ((DocumentStyle)element).getStyleSheets();
				for (int i = 0; i < sheets.getLength(); i++) {
					try {
						// A sheet whose lookup throws NullPointerException is left out, and the
						// loop goes on with the next one.
						children.add(sheets.item(i));
					} catch (NullPointerException x) {
					}
				}
			}
			if (element instanceof CSSStyleSheet) {
				CSSStyleSheet style = (CSSStyleSheet)element;
				// Linked sheets are shown without their rules.
				if (!isLinked(style)) {
					CSSRuleList list = style.getCssRules();
					for (int i = 0; i < list.getLength(); i++) {
						CSSRule rule = (CSSRule)list.item(i);
						if (rule.getType() == CSSRule.STYLE_RULE ||
								rule.getType() == CSSRule.MEDIA_RULE ||
								rule.getType() == CSSRule.PAGE_RULE) {
							children.add(new RuleNode(rule, i));
						}
					}
					FileUtil.ignore(list);
				}
			}
			if (element instanceof RuleNode) {
				CSSRule rule = (CSSRule)((RuleNode)element).rule;
				if (rule.getType() == CSSRule.MEDIA_RULE) {
					CSSMediaRule mediaRule = (CSSMediaRule)((RuleNode)element).rule;
					CSSRuleList list = mediaRule.getCssRules();
					for (int i = 0; i < list.getLength(); i++) {
						rule = (CSSRule)list.item(i);
						if (rule.getType() == CSSRule.STYLE_RULE ||
								rule.getType() == CSSRule.MEDIA_RULE ||
								rule.getType() == CSSRule.PAGE_RULE) {
							children.add(new RuleNode(rule, i));
						}
					}
					FileUtil.ignore(list);
				}
			}
			return children.toArray();
		}
		public Object getParent(Object element) {
			return null;
		}
		/**
		 * Document elements are checked as HTMLDocument; sheets and media rules report children
		 * when their rule list is not empty.
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof HTMLDocument) {
				StyleSheetList li = ((DocumentStyle)element).getStyleSheets();
				boolean b = li.getLength()>0;
				FileUtil.ignore(li);
				return b;
			} else if (element instanceof CSSStyleSheet) {
				CSSRuleList li = ((CSSStyleSheet)element).getCssRules();
				boolean b = li.getLength()>0;
				FileUtil.ignore(li);
				return b;
			} else if (element instanceof RuleNode) {
				CSSRule rule = (CSSRule)((RuleNode)element).rule;
				if (rule.getType() == CSSRule.MEDIA_RULE) {
					CSSMediaRule mediaRule = (CSSMediaRule)((RuleNode)element).rule;
					CSSRuleList li = mediaRule.getCssRules();
					boolean b = li.getLength()>0;
					FileUtil.ignore(li);
					return b;
				}
			}
			return false;
		}
		/**
		 * The top-level items are the input's children: the sheets of a DOM document, or the rules
		 * of a CSS style sheet.
		 */
		public Object[] getElements(Object element) {
			return getChildren(element);
		}
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	/*
	 * Label Provider for the model tree
	 */
	class CSSLabelProvider extends LabelProvider implements ILabelProvider {
		/**
		 * Set once the images are released, so a second dispose call does nothing.
		 */
		boolean disposed;
		
		/**
		 * Each image is loaded for this provider instance and released in its dispose.
		 */
		Image sheetImage   = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image defaultImage = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image styleImage   = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image classImage   = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image idImage      = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image tagImage     = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image mediaImage   = WebDesignerPlugin.loadImage(decodeLabel(""));
		Image pageImage    = WebDesignerPlugin.loadImage(decodeLabel(""));
		
		/**
		 * A sheet shows its owner node's lower-cased name, or its href when it has no owner node.
		 * A style rule shows its selector, a page rule a prefix plus its optional selector, and a
		 * media rule a prefix plus its media text.
		 */
		public String getText(Object element) {
			if (element instanceof CSSStyleSheet) {
				CSSStyleSheet style = (CSSStyleSheet)element;
				Node n = style.getOwnerNode();
				if (n==null) {
					return ""+style.getHref()+"";
				}
				String ret = ""+n.getNodeName().toLowerCase()+"";
				FileUtil.ignore(n);
				return ret;
			} else if (element instanceof RuleNode) {
				CSSRule rule = (CSSRule)((RuleNode)element).rule;
				switch (rule.getType()) {
					case CSSRule.STYLE_RULE:
						CSSStyleRule stylerule = (CSSStyleRule)rule;
						return stylerule.getSelectorText(); 
					case CSSRule.PAGE_RULE:
						CSSPageRule page = (CSSPageRule)rule;
						String tmp = page.getSelectorText();
						return decodeLabel("")+(tmp!=null?tmp:"");
					case CSSRule.MEDIA_RULE:
						CSSMediaRule mediarule = (CSSMediaRule)rule;
						MediaList list = mediarule.getMedia();
						return decodeLabel("")+list.getMediaText()+"";
				}
				return "";
			} else 
				return element.toString();
		}
		/**
		 * Style rule icons are chosen from substrings of the selector, tested in order, with
		 * tagImage as the fallback; a null or empty selector gets defaultImage.
		 */
		public Image getImage(Object element) {
			if (element instanceof CSSStyleSheet) {
				return sheetImage;
			} else if (element instanceof RuleNode) {
				CSSRule rule = (CSSRule)((RuleNode)element).rule;
				if (rule instanceof CSSStyleRule) {
					String tmp = ((CSSStyleRule)rule).getSelectorText();
					if (tmp==null || tmp.length()<=0) {
						return defaultImage;
					}
					if (tmp.indexOf(decodeLabel(""))>-1 ||
							tmp.indexOf("")>-1) {
						return styleImage;
					} else if (tmp.indexOf("")>-1) {
						return idImage;
					} else if (tmp.indexOf("")>-1) {
						return classImage;
					}
					return tagImage;
				} else if (rule instanceof CSSMediaRule) {
					return mediaImage;
				} else if (rule instanceof CSSPageRule) {
					return pageImage;
				}
				return defaultImage;
			} else
				return PlatformUI.getWorkbench().getSharedImages().getImage(decodeLabel(""));
		}
		public void dispose() {
			if (!disposed) {
				defaultImage.dispose();
				sheetImage.dispose();
				styleImage.dispose();
				classImage.dispose();
				idImage.dispose();
				tagImage.dispose();
				mediaImage.dispose();
				pageImage.dispose();
				super.dispose();
				disposed = true;
			}
		}

		/*
		 * Decodes an encoded string constant of the label provider
		 */
		private static String decodeLabel(String s) {
			// Same position-keyed XOR scheme as decode, with its own five keys.
			char[] chars = s.toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 8;
						break;
					case 1:
						key = 109;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 63;
						break;
					default:
						key = 55;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars);
		}

} 
	/**
	 * index is the rule's position in the list it came from, the sheet's or a media rule's,
	 * counting every rule. It is not updated after edits; the tree is rebuilt with new nodes after
	 * each change.
	 */
	class RuleNode {
		CSSRule rule;
		int index;
		RuleNode(CSSRule rule, int index) {
			this.rule = rule;
			this.index = index;
		}
	}

	public static int skipFlag;
}
