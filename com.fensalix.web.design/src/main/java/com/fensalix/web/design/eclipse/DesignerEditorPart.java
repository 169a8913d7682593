/*
 * Hosts the visual design page beside a palette inside a multi-page editor and keeps it in step
 * with the source editor's document. The constructor registers this part and the palette in a
 * class-keyed service map that other components can query. createControl builds the palette and
 * HTML view and must run before any method that touches the view. activate loads the source text,
 * file location, charset and a project base URI into the view. resume writes the view's HTML back
 * into the document when the view is dirty and isValid allows it, and palette events reach the
 * view only if it accepts them.
 */
package com.fensalix.web.design.eclipse;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DesignEditorPage;
import com.fensalix.web.design.html.HtmlEditor;
import com.fensalix.web.design.palette.ItemListener;
import com.fensalix.web.design.palette.PaletteItem;
import com.fensalix.web.design.palette.PalettePanel;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class DesignerEditorPart implements DesignEditor, ItemListener
{
  /**
   * One instance per class key; registering the same class again replaces the earlier instance.
   */
  HashMap services = new HashMap();

  DesignEditorPage designView;

  // UI and display elements
  Composite container;
  Control designControl;

  WebDesignerMultipart multipart;
  WebDesignerEditorPart editorHost;

  URI baseUri;

  private PalettePanel designerHelper;

  DesignerEditorPart( WebDesignerEditorPart host, WebDesignerMultipart multipart )
  {
    this.editorHost = host;
    this.multipart = multipart;

    // The palette gets this part both as host and as item listener, so palette picks come back
    // through canSelect and onItemSelected.
    designerHelper = new PalettePanel( this, this );

    // Each class is loaded once into a static cache and reused by later instances; loadClass turns
    // a missing class into NoClassDefFoundError, which aborts construction.
    registerService( cachedClassA != null ? cachedClassA : ( cachedClassA = loadClass( decode("") ) ), this );
    registerService( cachedClassB != null ? cachedClassB : ( cachedClassB = loadClass( decode("") ) ), designerHelper );
  }

  Control createControl( Composite parent )
  {
    container = new Composite( parent, 0 );
    // Two columns of unequal width: the palette on the left with a fixed width hint, filling
    // vertically, and the HTML view filling the rest.
    GridLayout layout = new GridLayout( 2, false );
    container.setLayout( layout );

    designControl = designerHelper.createControl( container );

    GridData data = new GridData( GridData.FILL_VERTICAL );
    data.widthHint = WebDesignerEditorPart.defaultWidth;

    designControl.setLayoutData( data );

    HtmlEditor htmlEditor = new HtmlEditor();
    htmlEditor.attachHost( this );

    // designView stays null until this line, so getPage, dispose, pause, resume and activate rely
    // on createControl having run.
    designView = htmlEditor;
    htmlEditor.createControl( container ).setLayoutData( new GridData( GridData.FILL_BOTH ) );

    return container;
  }

  /* (non-Javadoc)
   * @see DesignEditor#getService(java.lang.Class)
   */
  public Object getService( Class clazz )
  {
    return services.get( clazz );
  }

  /* (non-Javadoc)
   * @see DesignEditor#registerService(java.lang.Class, java.lang.Object)
   */
  public void registerService( Class clazz, Object instance )
  {
    services.put( clazz, instance );
  }

  /* (non-Javadoc)
   * @see DesignEditor#unregisterService(java.lang.Class)
   */
  public void unregisterService( Class clazz )
  {
    services.remove( clazz );
  }

  /* (non-Javadoc)
   * @see ItemListener#canSelect(PaletteItem)
   */
  public boolean canSelect( PaletteItem item )
  {
    // A page that is not an ItemListener refuses every item, and selections on it are dropped.
    if( designView instanceof ItemListener )
    {
      return ( (ItemListener)designView ).canSelect( item );
    }
    else
    {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see ItemListener#onItemSelected(PaletteItem)
   */
  public void onItemSelected( PaletteItem item )
  {
    if( designView instanceof ItemListener )
    {
      ( (ItemListener)designView ).onItemSelected( item );
    }
  }

  public DesignEditorPage getPage()
  {
    return designView;
  }

  public void dispose()
  {
    designView.release();
  }

  public void save()
  {
    // The multipart is marked dirty before resume pushes the design text into the source document.
    multipart.markDirty();
    resume();
  }

  /* (non-Javadoc)
   * @see DesignEditor#getEditorInput2()
   */
  public IEditorInput getEditorInput2()
  {
    return editorHost.getEditorInput();
  }

  /* (non-Javadoc)
   * @see DesignEditor#getSourceEditor()
   */
  public StructuredTextEditor getSourceEditor()
  {
    return multipart.getSourceEditor();
  }

  void pause()
  {
    IDocument document = getSourceEditor().getDocumentProvider().getDocument( getEditorInput2() );
    String text = document.get();

    String title = text;
    designView.setTitle( title );
    designView.reload();
  }

  void resume()
  {
    if( designView.isDirty() )
    {
      // Valid with debugMode 0 returns right after the write-back; every other case, including an
      // invalid check, ends in the error dialog.
      boolean valid = LicenseChecker.isValid();

      if( valid )
      {
        String html = designView.getText();

        IDocument document = getSourceEditor().getDocumentProvider().getDocument( getEditorInput2() );
        document.set( html );

        // Called only after the document has been replaced with the view's HTML.
        multipart.clearSourceDirty();

        if( WebDesignerPlugin.debugMode == 0 )
        {
          return;
        }
      }

      MessageDialog.openError( multipart.getSite().getShell(), decode(""), decode("") );
    }
  }

  void activate()
  {
    IEditorInput input = getSourceEditor().getEditorInput();

    IFile sourceFile = null;
    String sourceUri = null;

    Charset encoding = null;

    // Only file-backed inputs set sourceUri, encoding and baseUri; other inputs pass null for the
    // first two, and baseUri keeps the value from an earlier call, which must exist for the
    // toString below.
    if( input instanceof IFileEditorInput )
    {
      sourceFile = ( (IFileEditorInput)input ).getFile();

      try
      {
        // A CoreException here is logged and encoding stays null.
        encoding = Charset.forName( sourceFile.getCharset() );
      }
      catch( CoreException e )
      {
        WebDesignerPlugin.logException( e );
      }

      sourceUri = sourceFile.getLocation().toString();
      sourceUri = decode( "") + sourceUri;

      String projectBaseUri;

      IProject project = sourceFile.getProject();
      IFolder rootFolder = project.getFolder( decode("") );

      // The named project folder is the base when it exists, except in debug mode, where the
      // project root is used; without the folder the root is always used.
      if( rootFolder.exists() )
      {
        projectBaseUri = rootFolder.getLocation().toString();

        if( WebDesignerPlugin.debugMode != 0 )
        {
          projectBaseUri = project.getLocation().toString();
        }
      }
      else
      {
        projectBaseUri = project.getLocation().toString();
      }

      // The suffix is appended only when missing, so it is never doubled.
      if( !projectBaseUri.endsWith( "" ) )
      {
        projectBaseUri = projectBaseUri + "";
      }

      baseUri = ( new File( projectBaseUri ) ).toURI();
    }

    IDocument document = getSourceEditor().getDocumentProvider().getDocument( getEditorInput2() );
    String content = document.get();

    designView.saveContent( content, sourceUri, encoding, baseUri.toString() );
    designView.reload();
  }

  /**
   * Relativizes the file against baseUri and guarantees the prefix; e.g. base file:/p/web/ and
   * file file:/p/web/img/a.png give img/a.png before the prefix is added, while a file outside the
   * base keeps its absolute path.
   */
  public String fileToUrl( File file )
  {
    URI fileUri = file.toURI();
    URI relativeUri =  baseUri.relativize( fileUri );

    String path = relativeUri.getPath();

    if( !path.startsWith( "" ) )
    {
      path = "" + path;
    }

    return path;
  }

  static Class cachedClassA;
  static Class cachedClassB;

static Class loadClass(String name)
  {
    try
    {
      return Class.forName( name );
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
    }
  }

/**
 * Same cycling five-character XOR as the other files, with its own key.
 */
private static String decode( String cryptedText )
{
  // Not very secure, but simple

  char [] password = new char [] { '{', '\\', ':', '\u0015', '8' };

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
