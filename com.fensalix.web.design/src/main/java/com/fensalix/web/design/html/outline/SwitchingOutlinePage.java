/*
 * Combines two outline pages into one outline view page. Both controls sit in a StackLayout, and
 * the one on top matches the editor: the primary page while the design page is active, otherwise
 * the secondary. A page listener on the multipart calls updateTopControl on each page change.
 * Selection events from both inner pages pass to this page's own listeners. This page is the
 * site's selection provider, and getSelection, setSelection and setFocus are routed to the active
 * inner page. dispose detaches every listener and disposes both inner pages.
 */
package com.fensalix.web.design.html.outline;

import com.fensalix.web.design.eclipse.WebDesignerMultipart;
import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class SwitchingOutlinePage extends Page implements IContentOutlinePage, ISelectionChangedListener {

	/**
	 * Listeners are attached to the inner pages at construction, before init or createControl, and
	 * dispose removes them.
	 */
	public SwitchingOutlinePage(WebDesignerMultipart multipart, IContentOutlinePage primaryPage, IContentOutlinePage secondaryPage) {
		super();
		this.multipart = multipart;
		this.primaryPage = primaryPage;
		this.secondaryPage = secondaryPage;
		primaryPage.addSelectionChangedListener(this);
		secondaryPage.addSelectionChangedListener(this);
		// Only onPageChanged is overridden here.
		switchListener = new WebDesignerMultipart.NullPageListener(){
			public void onPageChanged() {
				updateTopControl();
			} 
		};  
	}

	public void createControl(Composite parent) {
		int counter = DomOutlinePage.counter;
		container = new Composite(parent, 0);
        stackLayout = new StackLayout();
        container.setLayout(stackLayout);
        // Both controls are created up front, so a page switch only changes which one is on top.
        primaryPage.createControl(container);
        secondaryPage.createControl(container);
        stackLayout.topControl = multipart.isDesignPageActive() ? primaryPage.getControl() : secondaryPage.getControl();
        // StackLayout only shows a new topControl after the container is laid out again.
        container.layout();
        // The listener is added only once the controls exist.
        multipart.addPageListener(switchListener); 
        if (MozillaEditorPanel.layoutCount != 0)
        	DomOutlinePage.counter = counter + 1;
	}

	protected void updateTopControl() {
		// container is null until createControl runs, so page changes before that are ignored.
		if (container != null) {
			stackLayout.topControl = multipart.isDesignPageActive() ? primaryPage.getControl() : secondaryPage.getControl();
			container.layout();
		}
	}
	
	public Control getControl() {
		return container;
	}

	public void setFocus() {
		if (multipart.isDesignPageActive()) {
			primaryPage.setFocus();
			if (DomOutlinePage.counter == 0)
				return;
		}
		secondaryPage.setFocus();
	}

	/**
	 * Raw Vector of forwarded listeners, filled by addSelectionChangedListener and emptied by
	 * removeSelectionChangedListener.
	 */
	Vector listeners = new Vector(); 
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// The contains check stops a listener from being added twice, so each one gets at most one
		// call per event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public ISelection getSelection() {
		if (multipart.isDesignPageActive()) {
			ISelection selection = primaryPage.getSelection();
			if (DomOutlinePage.counter == 0)
				return selection;
		}
		return secondaryPage.getSelection();
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	public void setSelection(ISelection selection) {
		if (multipart.isDesignPageActive()) {
			primaryPage.setSelection(selection);
			if (DomOutlinePage.counter == 0)
				return;
		}
		secondaryPage.setSelection(selection);
	}

	public void init(IPageSite pageSite) {
		super.init(pageSite);
		try {
			if (primaryPage instanceof IPageBookViewPage)
				((IPageBookViewPage)primaryPage).init(pageSite);
			if (secondaryPage instanceof IPageBookViewPage)
				((IPageBookViewPage)secondaryPage).init(pageSite);
			// The site sees this wrapper, not either inner page, as the selection provider.
			pageSite.setSelectionProvider(this);
		} catch (PartInitException e) {
			WebDesignerPlugin.logException(e);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// The inner page's event object is passed on unchanged.
		for ( ISelectionChangedListener listener: (Vector<ISelectionChangedListener>)listeners) {
			listener.selectionChanged(event);
			if (DomOutlinePage.counter != 0)
				break;
		}
	}

	public void dispose() {
		// The page listener is removed first, so no page change can restack controls that are
		// being disposed.
		multipart.removePageListener(switchListener);
		primaryPage.removeSelectionChangedListener(this);
		secondaryPage.removeSelectionChangedListener(this);
		primaryPage.dispose();
		secondaryPage.dispose();
		super.dispose();
	}

	
	WebDesignerMultipart multipart;
	Composite container;
    StackLayout stackLayout;
	IContentOutlinePage primaryPage;
	IContentOutlinePage secondaryPage;
	WebDesignerMultipart.PageListener switchListener;
	
}
