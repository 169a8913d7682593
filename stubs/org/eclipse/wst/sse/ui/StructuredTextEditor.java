/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.StructuredTextEditor (bundle org.eclipse.wst.sse.ui,
 * which no registry serves): a text editor on the file, hosted as a page of a multi-page editor,
 * whose outline page shows the document's elements as a tree and selects an element's tag in the
 * text when it is chosen there.
 */
package org.eclipse.wst.sse.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class StructuredTextEditor extends TextEditor {

	/** The editor this one is a page of. */
	IEditorPart editorPart;

	OutlinePage outlinePage;

	public void setEditorPart(IEditorPart editorPart) {
		this.editorPart = editorPart;
	}

	/** Brings the content dependent actions and the outline up to date with the document. */
	public void update() {
		updateContentDependentActions();
		if (outlinePage != null) outlinePage.refresh();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object getAdapter(Class adapter) {
		if (IContentOutlinePage.class.equals(adapter)) {
			if (outlinePage == null) outlinePage = new OutlinePage();
			return outlinePage;
		}
		return super.getAdapter(adapter);
	}

	/** An element of the outline: its tag and where its start tag stands in the text. */
	static class Element {
		final String name;
		final int offset, length;
		final List<Element> children = new ArrayList<>();

		Element(String name, int offset, int length) {
			this.name = name;
			this.offset = offset;
			this.length = length;
		}

		public String toString() {
			return name;
		}
	}

	static final Pattern TAG = Pattern.compile("<!--.*?-->|<(/?)([A-Za-z][\\w:.-]*)[^>]*?(/?)>", Pattern.DOTALL);

	static final String EMPTY = " area base br col embed hr img input link meta param source track wbr ";

	/** The elements of an HTML or XML text, nested as their tags open and close. */
	static List<Element> parse(String text) {
		Element root = new Element("", 0, 0);
		List<Element> open = new ArrayList<>();
		open.add(root);
		Matcher m = TAG.matcher(text);
		while (m.find()) {
			if (m.group(2) == null) continue;
			String name = m.group(2).toLowerCase();
			if (m.group(1).length() > 0) {
				for (int i = open.size() - 1; i > 0; i--) {
					if (open.get(i).name.equals(name)) {
						open.subList(i, open.size()).clear();
						break;
					}
				}
			} else {
				Element e = new Element(name, m.start(), m.end() - m.start());
				open.get(open.size() - 1).children.add(e);
				if (m.group(3).isEmpty() && !EMPTY.contains(" " + name + " ")) open.add(e);
			}
		}
		return root.children;
	}

	class OutlinePage extends ContentOutlinePage implements IDocumentListener {

		IDocument document;

		public void createControl(Composite parent) {
			super.createControl(parent);
			TreeViewer viewer = getTreeViewer();
			viewer.setContentProvider(new ITreeContentProvider() {
				public Object[] getElements(Object input) {
					return ArrayContentProvider.getInstance().getElements(input);
				}

				public Object[] getChildren(Object element) {
					return ((Element) element).children.toArray();
				}

				public Object getParent(Object element) {
					return null;
				}

				public boolean hasChildren(Object element) {
					return !((Element) element).children.isEmpty();
				}
			});
			viewer.setLabelProvider(new LabelProvider());
			viewer.addSelectionChangedListener(event -> {
				Object chosen = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (chosen != null) selectAndReveal(((Element) chosen).offset, ((Element) chosen).length);
			});
			refresh();
		}

		void refresh() {
			TreeViewer viewer = getTreeViewer();
			if (viewer == null || viewer.getControl().isDisposed() || getDocumentProvider() == null) return;
			IDocument current = getDocumentProvider().getDocument(getEditorInput());
			if (current != document) {
				if (document != null) document.removeDocumentListener(this);
				document = current;
				if (document != null) document.addDocumentListener(this);
			}
			viewer.setInput(document == null ? new Object[0] : parse(document.get()));
			viewer.expandToLevel(2);
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			refresh();
		}

		public void dispose() {
			if (document != null) document.removeDocumentListener(this);
			outlinePage = null;
			super.dispose();
		}
	}
}
