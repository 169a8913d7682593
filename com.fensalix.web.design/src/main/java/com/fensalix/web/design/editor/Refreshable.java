package com.fensalix.web.design.editor;

/**
 * Interface for elements that can be refreshed
 *
 */
public interface Refreshable {
	
	public void refresh();

}
