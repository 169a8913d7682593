package com.fensalix.web.design.eclipse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Main Web Designer plug-in class.
 */
public class WebDesignerPlugin extends AbstractUIPlugin {

	/** Relative path to images. */
	public static final String IMAGE_PATH_PREFIX = "";

	/** Relative path to icons. */
	public static final String ICON_PATH_PREFIX = "";

	/** Relative path to templates. */
	public static final String TEMPLATE_PATH_PREFIX = "";

	/** Relative path to data. */
	public static final String DATA_PATH_PREFIX = "";

	/** Relative path to doc. */
	public static final String DOC_PATH_PREFIX = "";

	/** Relative path to stylesheets. */
	public static final String STYLE_PATH_PREFIX = "";

	/** RelativePath to resources. */
	public static final String RESOURCE_PATH_PREFIX = "";
	
	private static WebDesignerPlugin instance;

	public static int debugMode;

	public void start(BundleContext context) throws Exception {
		instance = this;
		super.start(context);
	}

	public static WebDesignerPlugin getInstance() {
		return instance;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Opens the required resource as a stream. If the plug-in is running it is
	 * read from the bundle, otherwise from the directory given by a system
	 * property.
	 */
	public static InputStream openResource(String path) throws IOException {
		if (getInstance() != null) {
			return new URL(getInstance().getBundle().getEntry(""), decode("") + path).openStream();
		} else {
			String filepath = System.getProperty(decode(""));
			return new File(filepath, decode("") + path).toURI().toURL().openStream();
		}
	}

	/**
	 * Loads an image.
	 * 
	 * @param path
	 *            path to the image file, relative to the plug-in dir.
	 */
	public static Image loadImage(String path) {
		Image img = null;
		try {
			InputStream ins = openResource(path);
			img = new Image(Display.getCurrent(), ins);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}

	/** Ignores the given message. */
	public static void logMessage(String State) {
	}

	/**
	 * Logs the specified status with this plug-in's log.
	 * 
	 * @param status
	 *            status to log
	 */
	public static void logStatus(IStatus status) {
		getInstance().getLog().log(status);
	}

	/**
	 * Logs the specified throwable with this plug-in's log.
	 * 
	 * @param t
	 *            throwable to log
	 */
	public static void logError(String msg, Throwable t) {
		getInstance().getLog().log(new Status(IStatus.ERROR, decode(""), 0,
				msg, t));
	}

	/**
	 * Logs the specified throwable with this plug-in's log.
	 * 
	 * @param t
	 *            throwable to log
	 */
	public static void logWarning(String msg, Throwable t) {
		getInstance().getLog().log(new Status(IStatus.WARNING, decode(""), 0,
				msg, t));
	}

	/**
	 * Logs the specified throwable with this plug-in's log.
	 * 
	 * @param t
	 *            throwable to log
	 */
	public static void logInfo(String msg, Throwable t) {
		getInstance().getLog().log(new Status(IStatus.INFO, decode(""), 0,
				msg, t));
	}

	/** Shows an error dialog and logs the specified message and exception. */
	public static void showError(String message, Throwable t) {
		showErrorDialog(new Status(IStatus.ERROR, decode(""), 0, message, t));
	}

	public static void logException(Throwable t) {
		showErrorDialog(new Status(IStatus.ERROR, decode(""), 0,
				decode(""), t));
	}

	public static void showErrorDialog(Status status) {
		// Show a dialog...
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		String detail = decode("");
		ErrorDialog.openError(shell, decode(""), detail, status);

		// And log it...
		logStatus(status);
	}

	/** Convenience method to load image data. */
	public static ImageData loadImageData(String path) {
		ImageData imageData = null;
		try {
			InputStream imageStream = WebDesignerPlugin.openResource(path);
			ImageLoader loader = new ImageLoader();
			ImageData data[] = loader.load(imageStream);
			imageData = data[0];
		} catch (IOException e) {
			WebDesignerPlugin.logError(decode("")
					+ path, e);
		}
		return imageData;
	}

	/**
	 * Loads a transparent image descriptor, using the top-left pixel as the
	 * transparent background colour.
	 * 
	 * @param path path to the image file, relative to the resource directory.
	 */
	public static ImageDescriptor loadTransparentImageDescriptor(String path) {
		ImageData imageData = loadImageData(path);
		imageData.transparentPixel = imageData.getPixel(0, 0);
		return ImageDescriptor.createFromImageData(imageData);
	}
	
	public static ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor descriptor = null;
		if (getInstance() == null) {
			String filepath = System.getProperty(decode(""));
			File file = new File(filepath, decode("") + path);
			try {
				descriptor = ImageDescriptor.createFromURL(file.toURI().toURL());
			} catch (MalformedURLException e) {}
		} else {
			try {
				URL url = new URL(getInstance().getBundle().getEntry(""), decode("") + path);
				descriptor = ImageDescriptor.createFromURL(url);
			} catch (MalformedURLException e) {
				descriptor = ImageDescriptor.getMissingImageDescriptor();
			}
		}
		return descriptor;	
	}

	/** Gets the data directory for this plugin, below a directory given by a system property. */
	static File getPluginDataDirectory() {
		String home = System.getProperty(decode(""));
		File parentDir = new File(home, decode(""));
		File pluginHome = new File(parentDir, decode(""));
		return pluginHome;
	}
	
	/** Gets the root directory for working files. */
	public static File getWorkDirectory() {
		return new File(getPluginDataDirectory(), decode(""));
	}

	/** Decodes an obfuscated string literal. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 1; break;
			case 1: key = 41; break;
			case 2: key = 71; break;
			case 3: key = 101; break;
			default: key = 90; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
