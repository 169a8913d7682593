/*
 * Base for actions that set their own enabled state, all sharing one static flag.
 */
package com.fensalix.web.design.html.actions;

import org.eclipse.jface.action.Action;

public abstract class DesignerStateAction extends Action {

	public static boolean active;
	
	public abstract void updateEnabled();
}
