/* Stand-in for the Gecko engine (JavaXPCOM interface nsITableEditor): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsITableEditor extends nsISupports {
    void deleteTableCell(int n);
    void deleteTableColumn(int n);
    void deleteTableRow(int n);
}
