/*
 * Shows a DOM document as a tree in the outline view. OutlineContentProvider supplies the children
 * and OutlineLabelProvider supplies the text and icons. The document can arrive before or after
 * the tree exists: setDocument stores it and passes it on only if a viewer exists, and
 * createControl applies any stored document. The refreshing flag is set around refreshTree and
 * setSelection, so selectionChanged drops the events those programmatic changes fire.
 */
package com.fensalix.web.design.html.outline;

import com.fensalix.web.design.editor.DesignEditor;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.mozilla.interfaces.nsIDOMDocument;

public class DomOutlinePage extends ContentOutlinePage {

	public DomOutlinePage(DesignEditor context) {
		super();
		this.context = context;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
        TreeViewer viewer = getTreeViewer();
		// A level of -1 expands every level whenever a new input is set.
		viewer.setAutoExpandLevel(-1);
        viewer.setContentProvider(new OutlineContentProvider(context));
        viewer.setLabelProvider(new OutlineLabelProvider());
        // Covers setDocument having been called before the control existed.
        if (document != null)
        	viewer.setInput(document);
	}
	
	nsIDOMDocument document;
	
	public void setDocument(nsIDOMDocument iDOMDocument) {
		this.document = iDOMDocument;
		TreeViewer viewer = getTreeViewer();
		// getTreeViewer returns null until createControl has run, so here the document is only
		// stored.
		if (viewer != null) {
	        viewer.setInput(iDOMDocument);
		}
	}
	
    boolean refreshing = false;
    
	public void refreshTree() {
		refreshing = true;
		try {
			if (getTreeViewer() != null) {
				getTreeViewer().refresh();
				// Nodes added by the refresh would otherwise appear collapsed.
				getTreeViewer().expandAll();
			}
		} finally {
			refreshing = false;
		}
	}

	/**
	 * The argument is ignored, and any current selection is cleared.
	 */
	public void clearSelection(ISelection selection) {
        TreeViewer viewer = getTreeViewer();
        if (viewer != null) viewer.setSelection(null);
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		if (!refreshing)
			super.selectionChanged(event);
	}
	
	public void setSelection(ISelection selection) {
		refreshing = true;
		try {
			super.setSelection(selection);
		} finally {
			refreshing = false;
		}
	}
	
	public void dispose() {
		super.dispose();
	}
    
	DesignEditor context;
	
	public static int counter = 0;
	
}
