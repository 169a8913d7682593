package com.fensalix.web.design.css.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Rect;

public class StylesheetTest {

    /* ParserContext's constructor stops at FileUtil's hidden property (README, Known stops): build one without it */
    static ParserContext context() throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        ParserContext ctx = (ParserContext) ((sun.misc.Unsafe) f.get(null)).allocateInstance(ParserContext.class);
        Field delimiter = ParserContext.class.getDeclaredField("lineDelimiter");
        delimiter.setAccessible(true);
        delimiter.set(ctx, "\n");
        ctx.setEnabled(true);
        return ctx;
    }

    @Test
    public void declarationParsedEditedAndWrittenBack() throws Exception {
        ParserContext ctx = context();
        ctx.setDeclaration(ctx.createDeclaration());
        Stylesheet decl = (Stylesheet) ctx.getDeclaration();
        decl.setCssText("clip: rect(1px, 2px, 3px, 4px); background-color: rgb(10, 20, 30); counter-reset: item; content: counters(item, \".\")");
        Rect clip = ((CSSPrimitiveValue) decl.getPropertyCSSValue("clip")).getRectValue();
        assertEquals(4f, clip.getLeft().getFloatValue(CSSPrimitiveValue.CSS_PX), 0f);
        assertEquals("#0a141e", decl.getPropertyValue("background-color"));
        assertTrue(decl.getPropertyValue("content").contains("."));

        decl.setProperty("counter-reset", "section", "important");
        decl.removeProperty("clip");
        decl.removeProperty("content");
        assertEquals("background-color: #0a141e;\ncounter-reset: section !important;", decl.getCssText());
    }

    @Test
    public void unreadableValueIsASyntaxError() throws Exception {
        Stylesheet decl = new Stylesheet(context());
        decl.setCssText("color: red");
        try {
            decl.setProperty("color", "#", "");
            fail();
        } catch (DOMException e) {
            assertEquals(DOMException.SYNTAX_ERR, e.code);
        }
        assertEquals("red", decl.getPropertyValue("color"));
    }
}
