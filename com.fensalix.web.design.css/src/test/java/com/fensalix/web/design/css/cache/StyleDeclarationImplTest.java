/*
 * Exercises the cached style declaration: parsing declaration text, reading values by property,
 * editing and serialising, binding a property to value and unit combos, and refusing edits when
 * the owning context is inactive. Every context comes from context(), which allocates a CssContext
 * without running its constructor. Only defaultName and the active flag are then set.
 */
package com.fensalix.web.design.css.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.EventObject;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValueList;

import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.EditListener;

public class StyleDeclarationImplTest {

    /* CssContext's constructor stops at FileUtil's hidden property (README, Known stops): build one without it */
    static CssContext context(boolean active) throws Exception {
        // allocateInstance creates the object with every field at its default value, so any field
        // not set below stays null, zero or false.
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        CssContext ctx = (CssContext) ((sun.misc.Unsafe) f.get(null)).allocateInstance(CssContext.class);
        Field name = CssContext.class.getDeclaredField("defaultName");
        name.setAccessible(true);
        // defaultName is set to a newline; the serialised text asserted below separates
        // declarations with newlines.
        name.set(ctx, "\n");
        ctx.setActive(active);
        return ctx;
    }

    @Test
    public void declarationParsedEditedAndWrittenBack() throws Exception {
        CssContext ctx = context(true);
        ctx.setStyle(ctx.createStyleDeclaration());
        ctx.getStyle().setCssText("color: #0a141e; font-weight: bold !important; font-family: Arial, serif; z-index: 3");
        StyleDeclarationImpl decl = (StyleDeclarationImpl) ctx.getStyle();
        // The text holds four semicolon-separated declarations, and each one is counted.
        assertEquals(4, decl.getLength());
        assertEquals("#0a141e", decl.getPropertyValue("color"));
        CSSPrimitiveValue weight = (CSSPrimitiveValue) decl.getPropertyCSSValue("font-weight");
        assertEquals(CSSPrimitiveValue.CSS_IDENT, weight.getPrimitiveType());
        assertEquals("bold", weight.getStringValue());
        // "Arial, serif" parses to a value list of two items.
        assertEquals(2, ((CSSValueList) decl.getPropertyCSSValue("font-family")).getLength());
        // An absent property gives null as a CSSValue but an empty string as text.
        assertNull(decl.getPropertyCSSValue("margin"));
        assertEquals("", decl.getPropertyValue("margin"));

        decl.removeProperty("font-family");
        decl.setProperty("z-index", "4", "");
        // The three remaining declarations keep their order and the !important priority, z-index
        // carries its new value, and each declaration ends with a semicolon.
        assertEquals("color: #0a141e;\nfont-weight: bold !important;\nz-index: 4;", decl.getCssText());
    }

    /* a tab's value+unit pair shows the parsed number and writes the typed one back */
    @Test
    public void comboBindingReadsAndWritesTheDeclaration() throws Exception {
        Shell shell = new Shell();
        try {
            CssContext ctx = context(true);
            StyleDeclarationImpl decl = new StyleDeclarationImpl(ctx);
            decl.setCssText("z-index: 12");
            ComboOptionsBinding binding = new ComboOptionsBinding();
            binding.setPropertyName("z-index");
            binding.setShowNumber(true);
            Combo text = new Combo(shell, 0);
            binding.setTextCombo(text);
            binding.setUnitCombo(new Combo(shell, 0));
            final int[] edits = new int[1];
            binding.addChangeListener(new EditListener() {
                public void edited(EventObject event) {
                    edits[0]++;
                }
            });
            // Attaching the declaration fills the text combo with the parsed number and fires no
            // edit event; only later changes to the combo count as edits.
            binding.setStyle(decl);
            assertEquals("12", text.getText());
            assertEquals(0, edits[0]);
            // Setting the combo's text fires its modify listener, which writes 14 to the
            // declaration and notifies the listener once.
            text.setText("14");
            assertEquals(1, edits[0]);
            assertEquals("14", decl.getPropertyValue("z-index"));

            // With the context inactive, further typing neither notifies nor changes the stored
            // value, which stays 14.
            ctx.setActive(false);
            text.setText("16");
            assertEquals(1, edits[0]);
            assertEquals("14", binding.getValue());
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void inactiveContextRefusesEdits() throws Exception {
        StyleDeclarationImpl decl = new StyleDeclarationImpl(context(false));
        // setCssText is accepted on an inactive context; only the setProperty call below is
        // refused.
        decl.setCssText("color: red");
        try {
            decl.setProperty("color", "blue", "");
            fail();
        } catch (DOMException e) {
            // The refusal is a DOMException with NO_MODIFICATION_ALLOWED_ERR, and the earlier
            // value red is kept.
            assertEquals(DOMException.NO_MODIFICATION_ALLOWED_ERR, e.code);
        }
        assertEquals("red", decl.getPropertyValue("color"));
    }
}
