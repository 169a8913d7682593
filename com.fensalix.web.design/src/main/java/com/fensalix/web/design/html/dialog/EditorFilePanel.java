/*
 * Builds a three-column panel in which the user types or browses for a source file and types a
 * target value, and reports every edit back to the owning ResourceEntryDialog by calling its
 * validateInput. The constructor stores the owner before building controls, because the listeners
 * and browseFile reach the dialog through owner. Browsing starts in the folder of the file being
 * edited when the owner's editor input is file-backed. The chosen path is written into the source
 * field either as a URL or as a path relative to that folder.
 */
package com.fensalix.web.design.html.dialog;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.html.Escaper;
import com.fensalix.web.design.html.preferences.PreferenceKeys;

/**
 * 
 * Panel with two text fields and a button for browsing to a file.
 * 
 * 
 */
public class EditorFilePanel extends Composite {

    /**
     * Set in the constructor before init runs; every modify listener and browseFile dereference
     * it, so it must not be null.
     */
    ResourceEntryDialog   owner;
    
    private Composite          container = null;
    private Label                   targetLabel = null;
    /**
     * Package-visible, as is sourceText, so other classes in this package can read the entered
     * values.
     */
    Text                targetText = null;
    private Label                   spacerLabel = null;
    private Label                   sourceLabel = null;
    Text                sourceText = null;
    private Button                  browseButton = null;

    public EditorFilePanel( Composite parent, ResourceEntryDialog designPage ) {
        super( parent, SWT.NONE );
        owner = designPage;
        init();
    }

    private void init() {
        setLayout(new GridLayout());
        createControls();
        setSize(new org.eclipse.swt.graphics.Point(498,200));
    }

    private void createControls() {
        // gd lets the inner container fill the panel; gd1 and gd2 give the two text fields a
        // 200-pixel preferred width while letting them stretch horizontally.
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        GridData gd1 = new GridData();
        gd1.horizontalAlignment = GridData.FILL;
        gd1.widthHint = 200;
        gd1.grabExcessHorizontalSpace = true;
        GridData gd2 = new GridData();
        gd2.horizontalAlignment = GridData.FILL;
        // -1 equals SWT.DEFAULT, so no height hint is applied.
        gd2.heightHint = -1;
        gd2.widthHint = 200;
        gd2.grabExcessHorizontalSpace = true;
        GridLayout gridLayout1 = new GridLayout();
        // Three columns make each row a label, a text field, then a third cell: the browse button
        // on the first row and an empty spacer label on the second.
        gridLayout1.numColumns = 3;
        container = new Composite(this, SWT.NONE);
        container.setLayout(gridLayout1);
        container.setLayoutData(gd);
        sourceLabel = new Label(container, SWT.NONE);
        sourceLabel.setText(unscramble(""));
        sourceText = new Text(container, SWT.BORDER);
        sourceText.setText( "" );
        sourceText.setLayoutData(gd1);

        // Fires on every change, including the setText made by browseFile, so the dialog re-checks
        // its input after each keystroke or file choice.
        sourceText.addModifyListener( new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                owner.validateInput();
            }
        } );
        browseButton = new Button(container, SWT.NONE);
        browseButton.setText(unscramble(""));
        browseButton.addSelectionListener( new SelectionAdapter() { 
            public void widgetSelected( SelectionEvent e ) {
                browseFile();
            }
        } );
        targetLabel = new Label(container, SWT.NONE);
        targetLabel.setText(unscramble(""));
        targetText = new Text(container, SWT.BORDER);
        targetText.setText( "" );
        targetText.setLayoutData(gd2);
        targetText.addModifyListener( new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                owner.validateInput();
            }
        } );
        // Fills the third cell of the second row so the grid stays aligned.
        spacerLabel = new Label(container, SWT.NONE);
    }

    protected void browseFile() {
        IPath sourcePath = null;
        // Only a workspace file input yields a starting folder; otherwise sourcePath stays null
        // and the dialog opens in its default location.
        if ( owner.resource.getEditorInput2() instanceof IFileEditorInput ) {
            sourcePath = ((IFileEditorInput)owner.resource.getEditorInput2()).getFile().getParent().getLocation();   
        }
        
        FileDialog fd = new FileDialog(getShell());
        if ( sourcePath != null ) {
            fd.setFilterPath( sourcePath.toOSString() );
        }
        // open returns null when the user cancels, and in that case the field is left untouched.
        String outName = fd.open();
        if ( outName != null ) {
            String result = outName;
            try {
                boolean converted = false;
                if ( PreferenceKeys.useFileUrls() ) {
                    // Transform to a file URL reference
                    File file = new File(outName);
                    result = owner.resource.fileToUrl( file );
                    // The URL form is kept only if Escaper.aborted is false after fileToUrl;
                    // otherwise the code falls through to the relative-path form.
                    converted = !Escaper.aborted;
                }
                if ( !converted ) {
                    // Convert out path to something
                    // reasonable if possible
                    result = FileUtil.relativePath(new Path(outName), sourcePath);
                }
            } catch( Exception ex ) {
                // just keep the whole thing as is
                result = outName;
            }
            sourceText.setText( result );
        }
    }
    
    private static String unscramble(String passcrypt) {
        // Each character is XORed with a key chosen by its index modulo 5; for example index 7
        // gives 7 % 5 = 2 and key 36, and index 9 gives key 42. Applying it twice restores the
        // input, and the output is always as long as the input.
        char[] temp = passcrypt.toCharArray();
        int s = temp.length;
        for(int i=0; i< s; i++) {
            temp[i] ^= i%5 == 4 ? 42 :  
                i%5 == 0    ? 124 :
                i%5 == 1    ? 57 :   
                i%5 == 2    ? 36 :   
                i%5 == 3    ? 7 :   
            0;            
        }
        return new String(temp);
    }
}
