/*
 * Properties view page that stacks two property sheet pages in one composite: the design page and
 * an optional source page. A StackLayout shows one of them at a time, and activePage picks the
 * design page when the multipart reports it active or when no source page exists. A listener added
 * in createControl and removed in dispose changes the shown page when the editor switches pages.
 * Focus and selection go to whichever page is active at the moment of the call.
 */
package com.fensalix.web.design.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

import com.fensalix.web.design.eclipse.WebDesignerMultipart;
import com.fensalix.web.design.eclipse.WebDesignerPlugin;

/**
 * The Properties view page of the multi-page editor: it shows the design page's property sheet while
 * the design page is active, and the source editor's (if it has one) otherwise.
 */
public class DesignPropertySheetPage extends Page implements IPropertySheetPage {

	WebDesignerMultipart multipart;
	IPropertySheetPage sourcePage;
	IPropertySheetPage designPage;
	Composite container;
	StackLayout stackLayout;
	/**
	 * Created in the constructor but added to the multipart only in createControl. The null check
	 * on container keeps it from touching controls that do not exist yet.
	 */
	WebDesignerMultipart.PageListener switchListener;

	public DesignPropertySheetPage(WebDesignerMultipart multipart, IPropertySheetPage sourcePage,
			IPropertySheetPage designPage) {
		this.multipart = multipart;
		this.sourcePage = sourcePage;
		this.designPage = designPage;
		switchListener = new WebDesignerMultipart.NullPageListener() {
			public void onPageChanged() {
				if (container != null) {
					stackLayout.topControl = activePage().getControl();
					container.layout();
				}
			}
		};
	}

	/**
	 * With no source page, the design page is returned even when it is not the active page, so a
	 * null source page is never handed out.
	 */
	IPropertySheetPage activePage() {
		return multipart.isDesignPageActive() || sourcePage == null ? designPage : sourcePage;
	}

	/**
	 * Gives the same site to each inner page that is an IPageBookViewPage. Both calls share one
	 * try, so a PartInitException from the design page skips the source page's init.
	 */
	public void init(IPageSite pageSite) {
		super.init(pageSite);
		try {
			if (designPage instanceof IPageBookViewPage)
				((IPageBookViewPage) designPage).init(pageSite);
			if (sourcePage instanceof IPageBookViewPage)
				((IPageBookViewPage) sourcePage).init(pageSite);
		} catch (PartInitException e) {
			WebDesignerPlugin.logException(e);
		}
	}

	public void createControl(Composite parent) {
		container = new Composite(parent, 0);
		stackLayout = new StackLayout();
		container.setLayout(stackLayout);
		// Both controls must be children of the one container for StackLayout to switch between
		// them. The source page's control is created only when that page exists.
		designPage.createControl(container);
		if (sourcePage != null)
			sourcePage.createControl(container);
		// Shows whichever page is active now; later switches come from the listener added below.
		stackLayout.topControl = activePage().getControl();
		container.layout();
		// Added only after the controls exist, so the listener always finds a container to lay
		// out.
		multipart.addPageListener(switchListener);
	}

	public Control getControl() {
		return container;
	}

	public void setFocus() {
		activePage().setFocus();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		activePage().selectionChanged(part, selection);
	}

	/**
	 * The listener is removed first, so a page switch cannot reach controls that are being
	 * disposed; the inner pages are disposed before super.dispose.
	 */
	public void dispose() {
		multipart.removePageListener(switchListener);
		designPage.dispose();
		if (sourcePage != null)
			sourcePage.dispose();
		super.dispose();
	}
}
