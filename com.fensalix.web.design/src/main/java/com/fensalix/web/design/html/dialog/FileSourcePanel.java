/*
 * Builds a three-column panel with a source field and a target field, each of which calls the
 * owning PathEntryDialog's validateInput whenever its text changes. The browse button opens a file
 * dialog rooted at the host's location field. It converts the chosen file to a path relative to
 * that location where FileUtil can, and writes the result into the target field, which triggers
 * validation again. The host is stored before the controls are created because the listeners read
 * it.
 */
package com.fensalix.web.design.html.dialog;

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

import com.fensalix.web.design.core.FileUtil;

/**
 * 
 * Panel with two text fields and a button for browsing to a file.
 * 
 * 
 */
public class FileSourcePanel extends Composite {

    /**
     * Despite its name this is the inner three-column container that holds all other controls.
     */
    private Composite       sourceLabel = null;
    Label               sourceLabel2 = null;
    Text            sourceText = null;
    Label               targetLabel = null;
    Text            targetText = null;
    private Button                  browseButton = null;
    private Label                   spacerLabel = null;
    /**
     * Read at event time, not at construction, so a change to host.location after the panel is
     * built still affects where browsing starts.
     */
    PathEntryDialog host;

    public FileSourcePanel( Composite parent, PathEntryDialog designPage ) {
        super(parent, SWT.NONE);
        this.host = designPage;
        init();
    }

    private void init() {
        createControls();
        // The layout is set after the children exist; SWT lays out children on the next layout
        // pass, so it still applies to them.
        setLayout( new GridLayout() );
        setSize( new Point( 441, 200 ) );
    }

    private void createControls() {
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.grabExcessVerticalSpace = true;
        gridData2.grabExcessHorizontalSpace = true;
        GridData gridData1 = new GridData();
        gridData1.widthHint = 200;
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        GridData gridData = new GridData();
        // -1 equals SWT.DEFAULT, so the source field has no height hint.
        gridData.heightHint = -1;
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.widthHint = 200;
        GridLayout gridLayout1 = new GridLayout();
        // Rows read label, text field, third cell: an empty spacer on the source row and the
        // browse button on the target row.
        gridLayout1.numColumns = 3;
        sourceLabel = new Composite(this, SWT.NONE);
        sourceLabel.setLayout(gridLayout1);
        sourceLabel.setLayoutData(gridData2);
        sourceLabel2 = new Label(sourceLabel, SWT.NONE);
        sourceLabel2.setText(unscramble(""));
        sourceText = new Text(sourceLabel, SWT.BORDER);
        sourceText.setText( "" );
        sourceText.setLayoutData(gridData);        
        sourceText.addModifyListener( new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                host.validateInput();
            }            
        } );
        // Occupies the third column of the first row so that targetLabel starts the second row.
        spacerLabel = new Label(sourceLabel, SWT.NONE);
        targetLabel = new Label(sourceLabel, SWT.NONE);
        targetLabel.setText(unscramble(""));
        targetText = new Text(sourceLabel, SWT.BORDER);
        targetText.setText( "" );
        targetText.setLayoutData(gridData1);
        targetText.addModifyListener( new ModifyListener() {
            public void modifyText( ModifyEvent e ) {
                host.validateInput();
            }
            
        } );
        browseButton = new Button(sourceLabel, SWT.NONE);
        browseButton.setText(unscramble(""));
        browseButton
                .addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
                    public void widgetSelected( SelectionEvent e ) {
                        FileDialog fd = new FileDialog(FileSourcePanel.this.getShell());
                        IPath base = host.location;
                        // With a null location the dialog opens in its default folder and
                        // relativePath receives a null base.
                        if ( base != null ) {
                            fd.setFilterPath( base.toOSString() );
                        }
                        
                        String outName = fd.open();
                        if ( outName != null ) {
                            // Convert out path to something
                            // reasonable if possible
                            try {
                                // If the conversion throws, outName still holds the absolute path
                                // from the dialog, since the assignment never happened.
                                outName = FileUtil.relativePath(new Path(outName), base);
                            } catch( Exception ex ) {
                                // just keep the whole thing as is
                            }
                            // Unlike the other panel, browsing here fills the target field;
                            // setText fires its modify listener and so revalidates.
                            targetText.setText( outName );
                        }
                    }
                });
    }
    
    private static String unscramble(String passcrypt) {
        // Same index-modulo-5 XOR as the sibling panel but with its own keys; index 3 uses 103,
        // and index 8 (8 % 5 = 3) uses 103 again.
        char[] temp = passcrypt.toCharArray();
        int s = temp.length;
        for(int i=0; i< s; i++) {
            temp[i] ^= i%5 == 4 ? 29 :  
                i%5 == 0    ? 7 :
                i%5 == 1    ? 73 :   
                i%5 == 2    ? 19 :   
                i%5 == 3    ? 103 :   
            0;            
        }
        return new String(temp);
    }
}
