/*
 * A CLabel whose shadow is switched between sunken, raised and none by three mode methods, and
 * whose getStyle reports the chosen shadow in place of the superclass's shadow bits. The mode
 * methods also change the static pressed flag and MozillaEditorPanel.layoutCount.
 */
package com.fensalix.web.design.widgets;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class ToggleLabel extends CLabel {
	int style = SWT.SHADOW_NONE;
	/**
	 * Static, so a single value is shared by every ToggleLabel.
	 */
	static public boolean pressed = false;
	
	public ToggleLabel(Composite parent){
		super(parent,SWT.SHADOW_NONE);
	}

	public void setModeOne() {
		style &= ~SWT.SHADOW_NONE;
		style &= ~SWT.SHADOW_OUT;
		style |= SWT.SHADOW_IN;
		redraw();
	}

	public void toggleModeTwo() {
		boolean oldState = pressed;
		style &= ~SWT.SHADOW_NONE;
		style &= ~SWT.SHADOW_IN;
		style |= SWT.SHADOW_OUT;
		redraw();
		
        // pressed flips only while layoutCount is nonzero.
        if(MozillaEditorPanel.layoutCount != 0)
            pressed = !oldState;
	}
	
	public void setModeThree() {
		boolean oldState = pressed;
		style |= SWT.SHADOW_NONE;
		style &= ~SWT.SHADOW_IN;
		style &= ~SWT.SHADOW_OUT;
		redraw();
		
		// Example: once pressed is true, each call increments layoutCount, say from 1 to 2;
		// pressed itself stays true.
		if(oldState)
			MozillaEditorPanel.layoutCount++;
	}
	
    public int getStyle()
    {    	
        // All three shadow bits are cleared from the superclass style before the field is OR'd in,
        // so only the shadow of the mode chosen last shows.
        int newstyle = super.getStyle();
        newstyle &= ~SWT.SHADOW_NONE;
        newstyle &= ~SWT.SHADOW_IN;
        newstyle &= ~SWT.SHADOW_OUT;
        
        // apply the shadow mode set on this label
        newstyle |= style;
        return newstyle;
    }	
}
