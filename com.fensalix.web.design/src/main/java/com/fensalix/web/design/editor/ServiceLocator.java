/*
 * Finds a service by its Class key and returns it as Object.
 */
package com.fensalix.web.design.editor;

/**
 * Services Lookup 
 * 
 */
public interface ServiceLocator {
	
	public abstract Object getService(Class name);
	
}
