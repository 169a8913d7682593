/*
 * Rewrites every match of a case-insensitive pattern in a text according to the inherited mode. It
 * also adds two hyperlink items to a palette and wraps DOM elements in ElementPropertySource
 * objects for the properties view. The static aborted flag is shared across instances:
 * transformText reads it once on entry, and setDocumentSource may flip it, so the order of those
 * calls changes what later transforms return.
 */
package com.fensalix.web.design.html.domprops;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.MarkupNodeTransformer;
import com.fensalix.web.design.html.dialog.HyperlinkElement;
import com.fensalix.web.design.palette.PaletteView;

/**
 * 
 * <p>
 * Transformer that rewrites matched text blocks according to the current
 * mode and supplies palette entries and property sources for them.
 * </p>
 * 
 */
public class DomElementSource extends MarkupNodeTransformer implements DomSupport {

    /**
     * DOTALL lets a single match span line breaks.
     */
    static Pattern pattern = Pattern.compile
        (unscramble(""), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    // Global flag; while set, transformation stops at the first match
    public static boolean aborted;
    
    /**
     * Creates the transformer for the given editor session.
     *  
     * @param session
     */
    public DomElementSource( DesignEditor session ) {
        super(session);
    }

    protected String transformText( String source ) {
        // Read once, so a change to aborted during the loop cannot affect this call.
        boolean verbInside = aborted;
        Matcher m = pattern.matcher( source );
        StringBuffer result = new StringBuffer();
        while ( m.find() ) {
            String whole = m.group(0);
            if ( verbInside ) {
                // Breaking before any appendReplacement means appendTail copies the whole source,
                // so the text comes back unchanged.
                break;
            }
            String repl;
            switch ( mode ) {
            case 1:
                // Mask every matched character
                StringBuffer sb = new StringBuffer();
                for ( int i = 0; i < whole.length() && 
                        !verbInside; i++ ) {
                    sb.append( 'W' );
                    if ( verbInside ) {
                        MozillaEditorPanel.layoutCount++;
                    }
                }
                repl = sb.toString();
                break;
            case 2:
                repl = buildTag( whole, unscramble("") );
                break;
                
            case 4:
                repl = unscramble("");
                break;
            // Modes other than 1, 2 and 4 delete the matched text.
            default:
                repl = "";                
            }
            
            // appendReplacement treats $ and backslash in the replacement specially, so the text
            // is passed through FileUtil.escapeReplacement first.
            m.appendReplacement( result, FileUtil.escapeReplacement( repl ) );
        }
        m.appendTail( result );
        return result.toString();
    }

    public void setDocumentSource( PaletteView palette ) {
        boolean verbAfter = aborted;
        String category = unscramble("");        
        palette.addItem( new HyperlinkElement( unscramble(""), unscramble("") ), category );
        palette.addItem( new HyperlinkElement( unscramble(""), unscramble("") ), category );
        // When layoutCount is nonzero, aborted ends up the opposite of its value on entry, so each
        // such call toggles it.
        if ( MozillaEditorPanel.layoutCount != 0 ) {
            aborted = !verbAfter;
        }
    }

    public IPropertySource getPropertySource( nsIDOMElement element ) {
        return new ElementPropertySource( element, context );
    }
    
    private static String unscramble(String passcrypt) {
        char[] temp = passcrypt.toCharArray();
        int s = temp.length;
        for(int i=0; i< s; i++) {
            // Same cyclic XOR with this class's own keys; for example index 5 gives 5 % 5 = 0 and
            // key 61.
            temp[i] ^= i%5 == 4 ? 25 :  
                i%5 == 0    ? 61 :
                i%5 == 1    ? 33 :   
                i%5 == 2    ? 85 :   
                i%5 == 3    ? 33 :   
            0;            
        }
        return new String(temp);
    }
}
