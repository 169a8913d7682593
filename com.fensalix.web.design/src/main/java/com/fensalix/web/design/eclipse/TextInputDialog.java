/*
 * Edits one string in a dialog. createDialogArea places text into the preview panel's field, and
 * okPressed copies the field back into text before closing, so callers read text after OK, while
 * Cancel leaves the old value.
 */
package com.fensalix.web.design.eclipse;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TextInputDialog extends Dialog
{
  String text;
  TextPreviewComposite panel;

  public TextInputDialog( Shell parentShell )
  {
    super( parentShell );
  }

  protected Control createDialogArea( Composite parent )
  {
    getShell().setText( decode( "" ) );

    panel = new TextPreviewComposite( parent, this );
    // Initialize
    panel.textField.setText( text );

    return panel;
  }

  protected void okPressed()
  {
    // Read before super.okPressed, which closes the dialog and disposes its widgets.
    text = panel.textField.getText();
    super.okPressed();
  }

private static String decode( String cryptedText )
{
  // Not very secure, but simple

  char [] password = new char [] { 'c', 'h', 'Z', 'g', 'X' };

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
