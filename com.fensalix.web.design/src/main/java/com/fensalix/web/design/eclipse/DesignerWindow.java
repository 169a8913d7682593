package com.fensalix.web.design.eclipse;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DesignerWindow extends Window
{
  public DesignerWindow( Shell parentShell )
  {
    super( parentShell );

    setShellStyle( SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
    setBlockOnOpen( true );
  }

  protected Control createContents( Composite parent )
  {
    getShell().setText( decode( "" ) );
    return new ContentEditorComposite( parent, this );
  }

private static String decode( String cryptedText )
{
  // Not very secure, but simple

  char [] password = new char [] { '3', 'k', '\u0007', 'I', '!' };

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
