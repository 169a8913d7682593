/*
 * Tests the CSS styles view without a running workbench. Its collaborators are built from
 * java.lang.reflect proxies, and its private fields are set by reflection. Each test first
 * installs a design plug-in instance whose bundle answers getEntry with the working directory's
 * URL, so the view's static image descriptors can resolve. One test checks that deleting a
 * selected rule goes to the list that holds it: the media rule for a nested rule, the style sheet
 * for a top-level one. The other checks that a refresh with an editor but no structured model
 * leaves the tree with no input.
 */
package com.fensalix.web.design.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;

public class CSSStylesViewTest {

    /**
     * Builds a dynamic proxy for a single interface; every call on it goes to the handler, so each
     * test decides per method name or return type what to answer.
     */
    static Object proxy(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(CSSStylesViewTest.class.getClassLoader(), new Class[] { type }, handler);
    }

    /**
     * Writes a declared field of owner on target, bypassing access checks; target is null for a
     * static field, as with the plug-in's instance field below.
     */
    static void set(Class owner, Object target, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /* the view's images come from the design plug-in; outside a running one its class stops (README, Known stops) */
    static void designPluginWithBundle() throws Exception {
        // The new plug-in is stored as the static instance, and its inherited bundle field gets a
        // proxy that returns the current directory's URL for getEntry and null for every other
        // call.
        WebDesignerPlugin plugin = new WebDesignerPlugin();
        set(WebDesignerPlugin.class, null, "instance", plugin);
        set(Plugin.class, plugin, "bundle", proxy(Bundle.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                return m.getName().equals("getEntry") ? new File(".").toURI().toURL() : null;
            }
        }));
    }

    @Test
    public void deleteTakesARuleFromTheListItWasCountedIn() throws Exception {
        designPluginWithBundle();
        // Each deleteRule call is recorded as its receiver ("sheet" or "media") plus the index
        // passed, so the assertion shows both which list was used and at which position.
        final List deleted = new ArrayList();
        final CSSStyleSheet sheet = (CSSStyleSheet) proxy(CSSStyleSheet.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("deleteRule") ? deleted.add("sheet " + a[0]) : null;
            }
        });
        final CSSMediaRule media = (CSSMediaRule) proxy(CSSMediaRule.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                // The media rule answers every method other than deleteRule with the sheet.
                return m.getName().equals("deleteRule") ? deleted.add("media " + a[0]) : sheet;
            }
        });
        // nested reports the media rule as its parent rule; topLevel reports null, so
        // deleteSelected falls through to getParentStyleSheet, which the proxy answers with the
        // sheet.
        CSSRule nested = rule(media, sheet);
        CSSRule topLevel = rule(null, sheet);

        final CSSStylesView view = new CSSStylesView();
        Shell shell = new Shell();
        try {
            // For each rule a fresh tree viewer is written into the view's private field, its
            // selection fixed to a RuleNode at index 1, and deleteFor runs the same path as the
            // delete action; nested runs first, so "media 1" must come first.
            for (final CSSRule r : new CSSRule[] { nested, topLevel }) {
                set(CSSStylesView.class, view, "treeViewer", new TreeViewer(shell) {
                    public ISelection getSelection() {
                        // RuleNode is an inner class of the view, so it is created through the
                        // view instance.
                        return new StructuredSelection(view.new RuleNode(r, 1));
                    }
                });
                CSSStylesView.deleteFor(view);
            }
        } finally {
            shell.dispose();
        }
        // Index 1 reaches the media rule's list for the nested rule and the sheet's list for the
        // top-level rule.
        assertEquals(Arrays.asList("media 1", "sheet 1"), deleted);
    }

    @Test
    public void anEditorWithoutAStyleModelEmptiesTheTree() throws Exception {
        designPluginWithBundle();
        CSSStylesView view = new CSSStylesView();
        Shell shell = new Shell();
        try {
            TreeViewer viewer = new TreeViewer(shell);
            // The content provider answers empty arrays for getElements and getChildren, false for
            // hasChildren and null otherwise, so any input is accepted and nothing is shown.
            viewer.setContentProvider((ITreeContentProvider) proxy(ITreeContentProvider.class, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    return m.getReturnType() == Object[].class ? new Object[0] : m.getReturnType() == boolean.class ? false : null;
                }
            }));
            // A non-null input is set first, so the final assertion proves that refresh cleared
            // it.
            viewer.setInput("the sheets of the editor before");
            set(CSSStylesView.class, view, "treeViewer", viewer);
            set(CSSStylesView.class, view, "editor", proxy(IEditorPart.class, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    return null;
                }
            }));
            // The editor field is set but model stays null, so refreshViewer reaches its last
            // branch and sets the input to null.
            view.refresh();
            assertNull(viewer.getInput());
        } finally {
            shell.dispose();
        }
    }

    /**
     * Builds a style rule whose getParentRule returns parent and whose every other method returns
     * sheet, including getParentStyleSheet.
     */
    static CSSRule rule(final CSSMediaRule parent, final CSSStyleSheet sheet) {
        return (CSSRule) proxy(CSSStyleRule.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getParentRule") ? parent : sheet;
            }
        });
    }
}
