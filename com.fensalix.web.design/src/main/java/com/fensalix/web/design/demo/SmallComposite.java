/*
 * Composite that sizes itself to 300 by 200 pixels on construction; a parent's layout can still
 * override that size.
 */
package com.fensalix.web.design.demo;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class SmallComposite extends Composite {
    public SmallComposite(Composite parent, int style) {
        super(parent, style);
        setDefaultSize();
    }

    private void setDefaultSize() {
        setSize(new Point(300, 200));
    }
}
