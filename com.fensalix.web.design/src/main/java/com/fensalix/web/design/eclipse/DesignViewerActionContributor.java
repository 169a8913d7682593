/*
 * Adds one editor-tracking action to a design viewer's action bars. init inserts it into a menu
 * found by path, just after the Paste entry, and setActiveEditor keeps the action pointed at
 * whichever editor becomes active; the viewer-specific hooks and dispose do nothing.
 */
package com.fensalix.web.design.eclipse;

import com.fensalix.web.design.html.actions.ActiveEditorAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.wst.xml.ui.internal.tabletree.IDesignViewerActionBarContributor;

public class DesignViewerActionContributor implements IDesignViewerActionBarContributor
{
  /**
   * Created once per contributor and shared by init and setActiveEditor.
   */
  ActiveEditorAction menuContribution = new ActiveEditorAction();

  public void initViewerSpecificContributions( IActionBars actionBars )
  {
    // Nothing currently needed
  }

  public void setViewerSpecificContributionsEnabled( boolean enabled )
  {
    // Nothing currently needed
  }

  public void init( IActionBars bars, IWorkbenchPage page )
  {
    IMenuManager editMenu = bars.getMenuManager().findMenuUsingPath( decode( "") );
    editMenu.insertAfter( ActionFactory.PASTE.getId(), menuContribution );
    // Refreshes the bars so the newly inserted item appears.
    bars.updateActionBars();
  }

  public void dispose()
  {
  }

  public void setActiveEditor( IEditorPart targetEditor )
  {
    menuContribution.setActiveEditor( menuContribution, targetEditor );
  }

  /**
   * XORs each character with a five-character key, cycling through it, so the output has the
   * input's length and applying it twice restores the input; e.g. the sixth character uses key
   * index 5 % 5 = 0.
   */
  private static String decode( String cryptedText )
  {
    // Not very secure, but simple

    char [] password = new char [] { '|', 's', '|', '!', '(' };

    int passwordOffset = 0;

    char [] text = cryptedText.toCharArray();
    int length = text.length;

    for( int I=0; I<length; I++,passwordOffset++ )
    {
      text[I] ^= password[passwordOffset%password.length];
    }

    return new String( text );
  }
}
