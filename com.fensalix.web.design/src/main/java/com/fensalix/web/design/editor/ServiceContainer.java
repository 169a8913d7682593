/*
 * Extends lookup with registering and removing services, keyed by Class.
 */
package com.fensalix.web.design.editor;

/**
 * Services provider 
 * 
 */
public interface ServiceContainer extends ServiceLocator {
	
	public abstract void registerService(Class name, Object service);
	
	public abstract void unregisterService(Class name);
	
}
