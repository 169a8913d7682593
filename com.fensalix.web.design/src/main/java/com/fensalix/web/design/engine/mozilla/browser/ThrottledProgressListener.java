/*
 * Stands between a Mozilla web-progress source and one downstream listener. Location, security and
 * selected state changes pass straight through, while status and progress are throttled. The first
 * status or progress update is delivered at once and starts a 40 ms timer on the SWT display;
 * later updates only overwrite the stored values and set a pending flag until the timer delivers
 * the latest ones. State changes also count started and finished requests, so that outside a
 * document load progress is reported as finished requests over started ones.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.eclipse.swt.widgets.Display;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.interfaces.nsIWebProgressListener2;
import org.mozilla.xpcom.Mozilla;

public class ThrottledProgressListener
implements nsIWebProgress, nsIWebProgressListener, nsIWebProgressListener2
{
private Display display;
private nsIWebProgressListener listener;
/**
 * True only while the most recent request start brought requestCount to one; it turns false when a
 * second request starts.
 */
private boolean loading;
private int requestCount;
private int doneCount;
private String status;
private boolean statusPending;
private boolean progressPending;
private int currentProgress;
private int maxProgress;

public ThrottledProgressListener(Display display)
{
  this.display = display;
}

/**
 * Only one listener is kept: the event mask is ignored and a later call replaces the earlier
 * listener.
 */
public void addProgressListener(nsIWebProgressListener aListener, long aEventMask)
{
  this.listener = aListener;
}

public nsIDOMWindow getDOMWindow()
{
  throw new RuntimeException(decode(""));
}

public boolean getIsLoadingDocument()
{
  throw new RuntimeException(decode(""));
}

public void removeProgressListener(nsIWebProgressListener aListener)
{
  // Removal happens only for the same reference that is currently registered.
  if (aListener == this.listener) {
    this.listener = null;
  }
}

public nsISupports queryInterface(String aIID)
{
  return Mozilla.queryInterface(this, aIID);
}

public void onLocationChange(nsIWebProgress aWebProgress, nsIRequest aRequest, nsIURI aLocation)
{
  if (this.listener != null) this.listener.onLocationChange(aWebProgress, aRequest, aLocation);
}

public void onProgressChange(nsIWebProgress aWebProgress, nsIRequest aRequest, int aCurSelfProgress, int aMaxSelfProgress, int aCurTotalProgress, int aMaxTotalProgress)
{
  if (this.listener == null) return;
  // When not loading, progress tied to a request is dropped. Calls with a null request always
  // pass, including the request counts sent from onStateChange.
  if ((!this.loading) && (aRequest != null)) return;

  this.currentProgress = aCurTotalProgress;
  this.maxProgress = aMaxTotalProgress;
  // If a progress update is already waiting, only the stored values change, and the running timer
  // sends them.
  if (this.progressPending) return;
  // With no update pending, this one is sent now and the timer is started. If a status is pending,
  // the timer is already running and will also send this progress.
  if (!this.statusPending) {
    this.listener.onProgressChange(null, null, 0, 0, this.currentProgress, 
      this.maxProgress);
    scheduleUpdate();
  }

  this.progressPending = true;
}

public void onSecurityChange(nsIWebProgress aWebProgress, nsIRequest aRequest, long state)
{
  if (this.listener != null) this.listener.onSecurityChange(aWebProgress, aRequest, state);
}

public void onStateChange(nsIWebProgress aWebProgress, nsIRequest aRequest, long aStateFlags, long aStatus)
{
  if (this.listener == null) return;

  if ((aStateFlags & 0x1) != 0L) {
    if ((aStateFlags & 0x40000) != 0L) {
      // A 0x1 change that has 0x40000 resets both counters, and one that has 0x10000 counts a
      // started request. Example: two such starts give requestCount 2 and loading false, and the
      // first matching 0x10 stop then reports 1 of 2.
      this.requestCount = (this.doneCount = 0);
      this.loading = false;
    }
    if ((aStateFlags & 0x10000) != 0L) {
      this.requestCount += 1;
      this.loading = (this.requestCount == 1);
    }
  }
  else if ((aStateFlags & 0x10) != 0L) {
    if ((aStateFlags & 0x10000) != 0L) {
      this.doneCount += 1;
      if ((!this.loading) && (this.requestCount != 0))
        onProgressChange(null, null, 0, 0, this.doneCount, this.requestCount);
    }
  }
  else
  {
    // Other state changes are only passed on for this flag
    if ((aStateFlags & 0x4) == 0L) return;
    // For 0x4 changes, a change flagged 0x10000 also refreshes the counts, and the event is then
    // forwarded.
    if (((aStateFlags & 0x10000) != 0L) && (!this.loading) && (this.requestCount != 0))
      onProgressChange(null, null, 0, 0, this.doneCount, this.requestCount);
  }

  // Start, stop and 0x4 changes all reach the listener unchanged; every other state change
  // returned above.
  this.listener.onStateChange(aWebProgress, aRequest, aStateFlags, aStatus);
}

public void onStatusChange(nsIWebProgress aWebProgress, nsIRequest aRequest, long state, String aMessage)
{
  if (this.listener == null) return;

  this.status = aMessage;
  // The status is stored before this check, so the timer delivers the newest message and not the
  // first one.
  if (this.statusPending) return;
  if (!this.progressPending) {
    this.listener.onStatusChange(null, null, 0, aMessage);
    scheduleUpdate();
  }

  this.statusPending = true;
}

public void onProgressChange64(nsIWebProgress aProgress, nsIRequest aRequest, long curSelfProgress, long maxSelfProgress, long curTotalProgress, long maxTotalProgress)
{
  // The 64-bit values are narrowed to int and go through the same throttling as the 32-bit event.
  onProgressChange(aProgress, aRequest, (int)curSelfProgress, (int)maxSelfProgress, (int)curTotalProgress, (int)maxTotalProgress);
}

// Delivers the latest pending status and progress after a short delay
private void scheduleUpdate() {
  // Status is sent before progress. Clearing each flag means the next update after the timer is
  // again delivered at once and starts a new timer.
  Runnable runnable = new Runnable() {
    public void run() {
      if (listener == null) return;
      if (statusPending) {
        statusPending = false;
        listener.onStatusChange(null, null, 0, status);
      }
      if (progressPending) {
        progressPending = false;
        listener.onProgressChange(null, null, 0, 0, currentProgress, maxProgress);
      }
    }
  };
  // Display.timerExec runs the runnable on the display's user-interface thread after 40 ms.
  this.display.timerExec(40, runnable);
}

/**
 * Static accessors that read and write the same shared fields the throttling uses.
 */
static nsIWebProgressListener getListener(ThrottledProgressListener owner)
{
  return owner.listener;
}

static boolean isStatusPending(ThrottledProgressListener owner)
{
  return owner.statusPending;
}

static boolean setStatusPending(ThrottledProgressListener owner, boolean value)
{
  return owner.statusPending = value;
}

static String getStatus(ThrottledProgressListener owner)
{
  return owner.status;
}

static boolean isProgressPending(ThrottledProgressListener owner)
{
  return owner.progressPending;
}

static boolean setProgressPending(ThrottledProgressListener owner, boolean value)
{
  return owner.progressPending = value;
}

static int getCurrentProgress(ThrottledProgressListener owner)
{
  return owner.currentProgress;
}

static int getMaxProgress(ThrottledProgressListener owner)
{
  return owner.maxProgress;
}

/**
 * XORs each character with one of five keys chosen by its index modulo 5; the output has the same
 * length as the input.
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
                    key = 106;
                    break;
                case 1 :
                    key = 34;
                    break;
                case 2 :
                    key = 29;
                    break;
                case 3 :
                    key = 11;
                    break;
                default :
                    key = 59;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }

}
