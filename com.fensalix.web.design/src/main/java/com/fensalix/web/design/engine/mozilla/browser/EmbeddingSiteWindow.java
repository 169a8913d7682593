/*
 * Window callbacks that Mozilla calls for an embedded MozillaBrowser. It stores a requested
 * position, passes focus to the browser's base window, and turns visibility changes into show or
 * hide calls on the browser's visibility listeners. Interface queries that this object does not
 * answer go to the browser.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.eclipse.swt.graphics.Point;
import org.mozilla.interfaces.nsIBaseWindow;
import org.mozilla.interfaces.nsIEmbeddingSiteWindow;
import org.mozilla.interfaces.nsISupports;

public class EmbeddingSiteWindow
implements nsIEmbeddingSiteWindow
{
  MozillaBrowser browser;

  public EmbeddingSiteWindow(MozillaBrowser browser)
  {
    this.browser = browser;
  }

  public nsISupports queryInterface(String aIID)
  {
    // Any other interface id is resolved by the browser, so one query reaches both objects.
    if (aIID.equals(decode(""))) {
      return this;
    }

    return this.browser.queryInterface(aIID);
  }

  public void setDimensions(long flags, int x, int y, int width, int height)
  {
    // Only a flags value of exactly 1 stores the position, and sizes are dropped; setVisibility
    // later reads the stored location.
    if (flags == 1L)
      this.browser.location = new Point(x, y);
  }

  public void getDimensions(long flags, int[] x, int[] y, int[] cx, int[] cy)
  {
  }

  public void setFocus()
  {
    ((nsIBaseWindow)this.browser.webBrowser.queryInterface(decode(""))).setFocus();
  }

  public boolean getVisibility()
  {
    return true;
  }

  public void setVisibility(boolean value)
  {
    VisibilityEvent event = new VisibilityEvent(this.browser);
    event.display = this.browser.getDisplay();
    event.widget = this.browser;
    if (value) {
      // A show request while already visible returns early, so listeners get one show per change
      // from hidden to visible.
      if (this.browser.visible) return;
      this.browser.visible = true;
      event.location = this.browser.location;
      event.size = this.browser.size;
      event.leftInset = this.browser.leftInset;
      event.topInset = this.browser.topInset;
      event.rightInset = this.browser.rightInset;
      event.bottomInset = this.browser.bottomInset;
      for (int i = 0; i < this.browser.visibilityListeners.length; i++) {
        this.browser.visibilityListeners[i].show(event);
      }
      // Location and size are cleared after the listeners run, so they apply to one show only; a
      // later show with no new setDimensions carries null.
      this.browser.location = null;
      this.browser.size = null;
    }
    else
    {
      // A hide event carries only the display and the widget.
      this.browser.visible = false;
      for (int i = 0; i < this.browser.visibilityListeners.length; i++)
        this.browser.visibilityListeners[i].hide(event);
    }
  }

  public String getTitle()
  {
    return "";
  }

  public void setTitle(String title)
  {
    if (this.browser.titleItems.length == 0) return;
  }

  public long getSiteWindow()
  {
    return this.browser.getHandle();
  }

  /**
   * XORs each character with one of five keys chosen by its index modulo 5; the output has the
   * same length as the input.
   */
  private static  String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0 :
                    key = 118;
                    break;
                case 1 :
                    key = 107;
                    break;
                case 2 :
                    key = 58;
                    break;
                case 3 :
                    key = 37;
                    break;
                default :
                    key = 29;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }

}
