package com.fensalix.web.design.css;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * General Selection Dialog 
 *
 */
public class SelectionDialog extends Dialog
{
   // The internal panel
   CssFontsPanel panel;
   
   // Array of values used to initialize the lists
   String[] items;

   /**
    * Constructs a new selection dialog.
    * @param parent the parent shell
    * @param items the values used to initialize the lists
    */
   public SelectionDialog(Shell parent, String[] items)
   {
      super(parent);
      this.items = items;
   }

   public String[] getItems()
   {
      return items;
   }

   /** 
    * {@inheritDoc}
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
   protected Control createDialogArea(Composite parent)
   {
      // Set the title and create the dialog contents
      getShell().setText(decode(""));
      panel = new CssFontsPanel(parent);
      panel.setListItems(items);
      return panel;
   }
   
   /** 
    * {@inheritDoc}
    * @see org.eclipse.jface.dialogs.Dialog#okPressed()
    */
   protected void okPressed()
   {
      items = panel.getListItems();
      super.okPressed();
   }
private static String decode(String str)
		{
				char chars[] = str.toCharArray();
				for(int i=0, n=chars.length; i<n; i++)
				{
						int c = chars[i];
						switch(i %5)
						{
							case 0:
								c ^= 108;
								break;
							case 1:
								c ^= 81;
								break;
							case 2:
								c ^= 92;
								break;
							case 3:
								c ^= 7;
								break;
							default:
								c ^= 31;
						}
						chars[i] = (char)c;
				}
				return new String(chars);
		}
}
