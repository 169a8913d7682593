/*
 * Decimal and hexadecimal references to the same character must both give code 160.
 */
package com.fensalix.web.design.html.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EntityTableTest {

    @Test
    public void numericReferenceWithItsSemicolonGivesTheCharacterCode() {
        assertEquals(160, EntityTable.getInstance().codeOf("&#160;"));
        assertEquals(160, EntityTable.getInstance().codeOf("&#xA0;"));
    }
}
