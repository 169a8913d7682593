/*
 * Empty marker type with no members to implement.
 */
package com.fensalix.web.design.editor;

public interface Marker {
}
