package com.fensalix.web.design.css;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class Plugin extends AbstractUIPlugin
{
   /** The single instance of this plugin */
   private static Plugin instance = null;

   public static final String PLUGIN_ID = "";
   
   /**
    * Constructs a new instance of the plugin.
    */
   public Plugin()
   {
      instance = this;
   }

   /** 
    * {@inheritDoc}
    * @see com.fensalix.web.design.css.Plugin#start(org.osgi.framework.BundleContext)
    */
   public void start(BundleContext context) throws Exception
   {
      super.start(context);
   }

   /** 
    * {@inheritDoc}
    * @see com.fensalix.web.design.css.Plugin#stop(org.osgi.framework.BundleContext)
    */
   public void stop(BundleContext context) throws Exception
   {
      super.stop(context);
      instance = null;
   }

   /**
    * Gets the single instance of this plugin.
    * @return the single instance of this plugin
    */
   public static Plugin getInstance() 
   {
      return instance;
   }
   
   /**
    * Logs an arbitrary status object.
    * @param status the status object to log
    */
   public static void logStatus(IStatus status)
   {
      getInstance().getLog().log(status);   
   }
   
   /**
    * Logs a general error.
    * @param message the message to log
    * @param exception the source exception to log, if any
    */
   public static void logError(String message, Throwable exception)
   {
      Plugin plugin = getInstance();
      plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), 0, message, exception));
   }
   
   /**
    * Logs a general warning.
    * @param message the message to log
    * @param exception the source exception to log, if any
    */
   public static void logWarning(String message, Throwable exception)
   {
      Plugin plugin = getInstance();
      plugin.getLog().log(new Status(IStatus.WARNING, plugin.getBundle().getSymbolicName(), 0, message, exception));
   }
   
   /**
    * Logs a general informational message.
    * @param message the message to log
    * @param exception the source exception to log, if any
    */
   public static void logInfo(String message, Throwable exception)
   {
      Plugin plugin = getInstance();
      plugin.getLog().log(new Status(IStatus.INFO, plugin.getBundle().getSymbolicName(), 0, message, exception));
   }                                        
   
   /**
    * Creates an image descriptor for the specified path.
    * @param path the path to create the image descriptor for
    * @return an image descriptor for the specified path
    */
   public static ImageDescriptor getImageDescriptor(String path) 
   {
      return AbstractUIPlugin.imageDescriptorFromPlugin(decode(""), path);
   }
   
   /**
    * Gets the path to the plugin in the local file system.  If the path 
    * cannot be resolved then this method will return null.
    *
    * @return the path to the plugin in the local file system (may be null)
    */
   public static String getPluginPath()
   {
      try
      {
         URL url = Platform.resolve(getInstance().find(new Path("")));
         return new File(url.getPath()).getPath();
      }
      catch (IOException e)
      {
         return null;
      }
   }
   
   /**
    * Gets an image from the installation URL for the plugin.  This method
    * *always* returns an image descriptor to eliminate the need for null 
    * checks after this call.  If the URL cannot be built then an 
    * image descriptor indicating an image is missing will be returned
    * instead
    * @param path the path to the image
    * @return the image descriptor for the specified path (never null)
    */
   public static ImageDescriptor getImageDescriptorFromInstall(String path)
   {
      try
      {
         URL url = new URL(getInstance().getBundle().getEntry("/"), decode("") + path);
         return ImageDescriptor.createFromURL(url);
      }
      catch (MalformedURLException e)
      {
         return ImageDescriptor.getMissingImageDescriptor();
      }
   }

   /**
    * Loads an image using openImageStream.  Note that the client of this method is responsible for 
    * calling dispose() on the returned image when they are done with it or else memory 
    * leaks could occur SWT GC handles being allocated.  If the image cannot be loaded 
    * the return will be null.
    *
    * @param path the path to the image
    * @return the newly created image (may be null)
    */
   public static Image loadImage(String path)
   {
      Image image = null;
      
      try
      {
         InputStream is = openImageStream(path);
         image = new Image(Display.getCurrent(), is);
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      
      return image;
   }
   
   /**
    * Opens an image (*.jpg, *.gif, *.png) and returns the input stream 
    * providing the file data.  This stream must be explicitly closed by 
    * the client of this method.  Note that this should only be used for 
    * a one-time load or when the calling code itself will actually 
    * create an image from the stream and handle caching/lifecycle directly.  
    *
    * @param path the path to the image
    * @return the input stream for the image data
    * @exception IOException thrown if there is an error
    */
   public static InputStream openImageStream(String path) throws IOException
   {
      // First try to open it directly from the install URL.
      if (getInstance() != null)
      {
         URL url = new URL(getInstance().getBundle().getEntry("/"), decode("") + path);
         return url.openStream();
      }
      
      // Without a plugin instance, fall back to a file relative to the 
      // directory named by a system property.
      else
      {
         String pathBase = System.getProperty(decode(""));
         File file = new File(pathBase, decode("") + path);
         return file.toURL().openStream();
      }
   }
   
   /**
    * Gets the state directory for the plugin.  This is the common directory 
    * intended for storing data and preferences for a plugin.
    *
    * @return the state directory for the plugin
    */
   static File getStateDirectory()
   {
      // The base directory is taken from a system property
      String home = System.getProperty(decode(""));
      File directory = new File(new File(home, decode("")), decode(""));
      return directory;
   }
   
   /**
    * Gets the plugin state file, located in the state directory.
    * @return the plugin state file
    */
   public static File getStateFile()
   {
      return new File(getStateDirectory(), decode(""));
   }
   
   /**
    * Displays an error dialog.  
    * @param t the error to display
    */
   public static void showError(Throwable t)
   {
      // Display the error in a dialog
      Status status = new Status(IStatus.ERROR, decode(""), 0, decode(""), t);
      Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      String message = decode("");
      ErrorDialog.openError(shell, decode(""), message, status) ;
      
      // Log the status as well
      logStatus(status);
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
								c ^= 25;
								break;
							case 1:
								c ^= 53;
								break;
							case 2:
								c ^= 2;
								break;
							case 3:
								c ^= 25;
								break;
							default:
								c ^= 59;
						}
						chars[i] = (char)c;
				}
				return new String(chars);
		}
}
