/*
 * Drives a MozillaEditorPanel whose browser is built straight onto a fresh shell, and checks
 * several paths through it: markup rebuilt into the DOM, HTML inserted at the selection, listener
 * callbacks, a page loaded from a file, selection in both directions, Select All, transaction undo
 * and redo, and comment editing through a property source. setUp runs before every test, so each
 * one starts with a new shell, panel and editable document. tearDown disposes the shell, and SWT
 * disposes the browser along with it.
 */
package com.fensalix.web.design.engine.mozilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.interfaces.nsIDOMDocumentRange;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.xpcom.Mozilla;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DesignEditorPage;
import com.fensalix.web.design.editor.EditorEventListener;
import com.fensalix.web.design.html.actions.SelectAllAction;
import com.fensalix.web.design.html.domprops.ElementPropertySource;
import com.fensalix.web.design.engine.mozilla.browser.MozillaBrowser;
import com.fensalix.web.design.engine.mozilla.format.MozillaEmbedding;

/** The design view's engine jobs on the engine stand-in. */
public class MozillaEditorPanelTest {
	Shell shell;
	MozillaEditorPanel panel;

	/** Behind two stops (README): the engine is started here, and createControl's browser part runs as there. */
	@Before
	public void setUp() throws Exception {
		// The field is private and static, so it is reached by reflection and set with a null
		// target. initEmbedding is then called directly with null arguments.
		Field started = MozillaEmbedding.class.getDeclaredField("initialized");
		started.setAccessible(true);
		started.set(null, true);
		Mozilla.getInstance().initEmbedding(null, null, null);
		shell = new Shell();
		panel = new MozillaEditorPanel();
		// The browser is put straight into the panel's field, and makeDocumentEditable is called
		// only after that.
		panel.browser = new MozillaBrowser(shell, SWT.NONE);
		panel.makeDocumentEditable();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Queries getDocument() on every call, so it sees the document as it stands after
	 * rebuildDocument or loadUrl. It returns the first element with that tag.
	 */
	nsIDOMNode first(String tag) {
		return panel.getDocument().getElementsByTagName(tag).item(0);
	}

	@Test
	public void sourceIntoDesignThenPaletteInsertionAndDirtyState() {
		List<String> heard = new ArrayList<>();
		// The assertion checks these labels, not the callback names. onHide logs selection, onShow
		// logs modified, onSave logs state, and onTitleChanged logs nothing.
		panel.addListener(new EditorEventListener() {
			public void onShow() { heard.add("modified"); }
			public void onHide() { heard.add("selection"); }
			public void onTitleChanged(String keys) { }
			public void onSave() { heard.add("state"); }
		});
		panel.rebuildDocument("<html><body><p>one</p><p>two</p></body></html>");
		// The body's children are the two p elements, so item(1) is the second one, and its text
		// node reads two.
		assertEquals("two", first("body").getChildNodes().item(1).getFirstChild().getNodeValue());
		// Clears the flag after loading, so the later isModified check reflects only the
		// insertion.
		panel.resetModified();

		// The selection is the text node inside the first p, and the inserted b must end up inside
		// that p rather than beside it.
		panel.setSelection(new StructuredSelection(first("p").getFirstChild()));
		panel.insertHtml("<b>bold</b>");
		assertEquals("bold", first("b").getFirstChild().getNodeValue());
		assertEquals(first("p"), first("b").getParentNode());

		panel.refresh();
		assertTrue(panel.isModified());
		// The listener was attached before rebuildDocument. This exact three-entry list therefore
		// also asserts that loading and the first resetModified fire none of these callbacks.
		assertEquals("[selection, modified, state]", heard.toString());
		panel.resetModified();
		assertFalse(panel.isModified());
	}

	/** A page loads through the browser's progress relay, then reads back as HTML (the preferences need a plug-in: one is given). */
	@Test
	public void pageLoadsAndReadsBackAsHtml() throws Exception {
		File page = File.createTempFile("page", ".html");
		Files.writeString(page.toPath(), "<html><body><p>Loaded</p></body></html>");
		// The test itself connects the browser's load event to the panel's pageLoaded field before
		// calling loadUrl.
		panel.browser.addLoadListener(e -> panel.pageLoaded = true);
		IPreferenceStore store = new PreferenceStore();
		// The only override returns an empty in-memory PreferenceStore. Any preference read
		// therefore gets the store's default-default values.
		WebDesignerPlugin plugin = new WebDesignerPlugin() {
			public IPreferenceStore getPreferenceStore() { return store; }
		};
		// Installs the subclass into the private static instance field. The finally block resets
		// it to null and deletes the temporary page even if an assertion fails.
		Field instance = WebDesignerPlugin.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, plugin);
		try {
			panel.loadUrl(page.getPath());
			assertEquals("Loaded", first("p").getFirstChild().getNodeValue());
			// The whole output is passed as the failure message, so a mismatch shows the full
			// serialisation.
			assertTrue(panel.getOutputHtml(), panel.getOutputHtml().contains("<p>Loaded</p>"));
		} finally {
			instance.set(null, null);
			page.delete();
		}
	}

	@Test
	public void outlineSelectionReachesTheDesignAndBack() {
		panel.rebuildDocument("<html><body><p>one</p><table><tr><td>cell</td></tr></table></body></html>");
		nsIDOMNode table = first("table");
		panel.setSelection(new StructuredSelection(table));
		// The node that was set must come back as a one-element selection.
		IStructuredSelection items = (IStructuredSelection) panel.getSelectionItems();
		assertEquals(1, items.size());
		assertEquals(table, items.getFirstElement());

		nsIDOMNode text = first("td").getFirstChild();
		// A collapsed range at offset 2 of the text cell, which lies between the e and the first
		// l.
		nsIDOMRange caret = ((nsIDOMDocumentRange) panel.getDocument()).createRange();
		caret.setStart(text, 2);
		caret.setEnd(text, 2);
		// All ranges are removed first, so the earlier table selection cannot linger. The reported
		// item must then be the text node, not the td.
		panel.getEditor().getSelection().removeAllRanges();
		panel.getEditor().getSelection().addRange(caret);
		assertEquals(text, ((IStructuredSelection) panel.getSelectionItems()).getFirstElement());
	}

	/** The Edit menu's Select All (the one Edit action not run by a hidden command name). */
	@Test
	public void selectAllActionSelectsTheWholePage() {
		panel.rebuildDocument("<html><body><p>one</p><p>two</p></body></html>");
		new SelectAllAction(panel).run();
		nsIDOMNode body = first("body");
		// Select All must report the body's two p children in document order, not the body itself.
		assertEquals(Arrays.asList(body.getChildNodes().item(0), body.getChildNodes().item(1)),
				((IStructuredSelection) panel.getSelectionItems()).toList());
	}

	@Test
	public void transactionsDoUndoAndRedo() {
		// p holds three children (text a, element i, text c), and div holds text d.
		panel.rebuildDocument("<html><body><p>a<i>b</i>c</p><div>d</div></body></html>");
		nsIDOMNode p = first("p"), i = first("i"), div = first("div");

		MoveNodeTransaction move = new MoveNodeTransaction(panel, i, div, 0);
		panel.getEditor().doTransaction(move);
		assertEquals(div, i.getParentNode());
		assertEquals(i, div.getFirstChild());
		// Undo and redo are called on the transaction object, not through the editor. Undo must
		// return i to index 1 of p, between a and c.
		move.undoTransaction();
		assertEquals(p, i.getParentNode());
		assertEquals(i, p.getChildNodes().item(1));
		move.redoTransaction();
		assertEquals(i, div.getFirstChild());

		nsIDOMRange range = ((nsIDOMDocumentRange) panel.getDocument()).createRange();
		// After the move, p holds only the text nodes a and c, so offsets 0 to 2 cover all of its
		// content. That is why p is empty after extraction.
		range.setStart(p, 0);
		range.setEnd(p, 2);
		ExtractContentsTransaction extract = new ExtractContentsTransaction(panel, range);
		panel.getEditor().doTransaction(extract);
		assertFalse(p.hasChildNodes());
		extract.undoTransaction();
		assertEquals("a", p.getFirstChild().getNodeValue());
		assertEquals("c", p.getChildNodes().item(1).getNodeValue());
		extract.redoTransaction();
		assertFalse(p.hasChildNodes());

		nsIDOMNode hr = panel.getDocument().createElement("hr");
		// The same range object serves as the insertion point, so hr lands in the now empty p as
		// its only child.
		InsertNodeTransaction insert = new InsertNodeTransaction(panel, range, hr);
		panel.getEditor().doTransaction(insert);
		assertEquals(hr, p.getFirstChild());
		insert.undoTransaction();
		assertFalse(p.hasChildNodes());
		insert.redoTransaction();
		assertEquals(hr, p.getFirstChild());

		range.setStart(p, 0);
		range.setEnd(p, 1);
		// range.extractContents() runs while the constructor arguments are evaluated, before
		// doTransaction. p is therefore already empty, and the fragment holding hr is what gets
		// inserted.
		InsertNodeTransaction insertFragment = new InsertNodeTransaction(panel, range, range.extractContents());
		panel.getEditor().doTransaction(insertFragment);
		assertEquals(hr, p.getFirstChild());
		insertFragment.undoTransaction();
		assertFalse(p.hasChildNodes());
		insertFragment.redoTransaction();
		assertEquals(hr, p.getFirstChild());
	}

	/** The Properties view edits the comment it shows; the editor and its page are plain stand-ins here. */
	@Test
	public void commentPropertyWritesTheCommentItShows() {
		panel.rebuildDocument("<html><body><span><!--one--><!--two--></span></body></html>");
		// Every proxied method returns null. A method with a primitive return type would throw if
		// it were called through this proxy.
		DesignEditorPage page = (DesignEditorPage) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DesignEditorPage.class }, (proxy, method, args) -> null);
		DesignEditor session = new DesignEditor() {
			public DesignEditorPage getPage() { return page; }
			public void dispose() { }
			public void save() { }
			public IEditorInput getEditorInput2() { return null; }
			public StructuredTextEditor getSourceEditor() { return null; }
			public String fileToUrl(File file) { return null; }
			public void registerService(Class name, Object service) { }
			public void unregisterService(Class name) { }
			public Object getService(Class name) { return null; }
		};
		ElementPropertySource source = new ElementPropertySource((nsIDOMElement) first("span"), session);
		// The empty string is the property id here. The second comment must still read two
		// afterwards, so only one of the two comments is written.
		source.setPropertyValue("", "new");
		assertEquals("new", source.getPropertyValue(""));
		assertEquals("two", first("span").getChildNodes().item(1).getNodeValue());
	}
}
