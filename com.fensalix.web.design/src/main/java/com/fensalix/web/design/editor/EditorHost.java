/*
 * Attaches a host to a service locator and releases it again.
 */
package com.fensalix.web.design.editor;

public interface EditorHost {
	
	public abstract void attachHost(ServiceLocator locator);
	 
	public abstract void release();

}
