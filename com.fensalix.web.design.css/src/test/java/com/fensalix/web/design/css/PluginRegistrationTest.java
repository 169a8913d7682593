/*
 * Reads the manifest and plugin.xml of both plug-ins and checks that every class they name loads
 * and is assignable to the type the workbench uses it as. The activator comes from the
 * Bundle-Activator header. Other classes come from class or contributorClass attributes on any
 * element, and their expected type is looked up in TYPES by tag and attribute. The total number of
 * such attributes found must equal the five TYPES entries.
 */
package com.fensalix.web.design.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.Test;
import org.osgi.framework.BundleActivator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** What Eclipse loads from the two plug-ins by name is built, of the type it is used as. */
public class PluginRegistrationTest {

	/**
	 * Keys are the element's tag name and the attribute name joined by a slash, such as
	 * "view/class".
	 */
	static final Map<String, Class<?>> TYPES = Map.of("editor/class", IEditorPart.class,
			"editor/contributorClass", IEditorActionBarContributor.class, "page/class", IWorkbenchPreferencePage.class,
			"view/class", IViewPart.class, "action/class", IWorkbenchWindowActionDelegate.class);

	@Test
	public void classesNamedByTheManifestsAndPluginXmlAreBuilt() throws Exception {
		int named = 0;
		// Paths are relative to the working directory: first the sibling design plug-in, then this
		// one.
		for (String bundle : new String[] { "../com.fensalix.web.design", "." }) {
			try (InputStream in = new FileInputStream(new File(bundle, "META-INF/MANIFEST.MF"))) {
				assertKind(BundleActivator.class, new Manifest(in).getMainAttributes().getValue("Bundle-Activator"));
			}
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(bundle, "plugin.xml")).getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				for (String attribute : new String[] { "class", "contributorClass" }) {
					if (element.hasAttribute(attribute)) {
						Class<?> type = TYPES.get(element.getTagName() + "/" + attribute);
						// A tag/attribute pair missing from TYPES fails here, with the pair as the
						// message.
						assertTrue(element.getTagName() + "/" + attribute, type != null);
						assertKind(type, element.getAttribute(attribute));
						named++;
					}
				}
			}
		}
		assertEquals(TYPES.size(), named);
	}

	/**
	 * The class is loaded without being initialised (second argument false), so its static
	 * initialisers do not run. A missing class throws ClassNotFoundException and fails the test.
	 */
	private static void assertKind(Class<?> type, String className) throws ClassNotFoundException {
		assertTrue(className + " is a " + type.getName(),
				type.isAssignableFrom(Class.forName(className, false, PluginRegistrationTest.class.getClassLoader())));
	}
}
