/* Stand-in for the Gecko engine (JavaXPCOM): the application's answer to the engine's file look-ups. */
package org.mozilla.xpcom;

import java.io.File;

public interface IAppFileLocProvider {
    File getFile(String prop, boolean[] persistent);
    File[] getFiles(String prop);
}
