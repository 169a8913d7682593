/*
 * Property source for an element in the design page with a single text property, which reads and
 * writes the first comment node among the element's direct children. getPropertyValue returns that
 * comment's data, trimmed and passed through Escaper.unescape. setPropertyValue escapes the new
 * text into the comment inside a beginEdit/endEdit pair on the editor's page, then refreshes the
 * view. Both loops check the static DomElementSource.aborted flag. The descriptor's id, display
 * name and category come from unscramble.
 */
package com.fensalix.web.design.html.domprops;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySource2;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.html.Escaper;

/**
 * Property source exposing the text of the first comment node inside an element.
 */
public class ElementPropertySource implements IPropertySource, IPropertySource2 {

    static final String NAME_KEY            = "";
    static final String VALUE_KEY           = "";
    
    /**
     * The element whose direct children are scanned; it is set once in the constructor.
     */
    nsIDOMElement       element;
    /**
     * Supplies the page that brackets each write and refreshes the view.
     */
    DesignEditor        session;

    public ElementPropertySource( nsIDOMElement element, DesignEditor session ) {
        this.session = session;
        this.element = element;
    }

    public Object getEditableValue() {
        return null;
    }

    /**
     * Always exactly one descriptor. Its id is the value setPropertyValue compares against by
     * calling unscramble with the same argument, so both calls must change together.
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        IPropertyDescriptor[] result = new IPropertyDescriptor[1];
        TextPropertyDescriptor descriptor;
        result[0] = descriptor = new TextPropertyDescriptor( unscramble(""), unscramble("") );
        descriptor.setCategory( unscramble("") );
        return result;
    }

    /**
     * The property id is ignored. Children are scanned in order and the first comment's data is
     * returned. The aborted flag is tested after each non-comment child, so when it is set the
     * scan ends after the first child and returns an empty result; with no comment child the
     * result is also empty.
     */
    public Object getPropertyValue( Object property ) {
        nsIDOMNodeList children = element.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ ) {
            nsIDOMNode child = children.item( i );
            if ( child.getNodeType() == nsIDOMNode.COMMENT_NODE ) {
                String data = child.getNodeValue().trim();
                return Escaper.unescape( data );
            }
            if ( DomElementSource.aborted ) {
                break;
            }
        }
        return "";
    }

    public boolean isPropertySet( Object property ) {
        return false;
    }

    public void resetPropertyValue( Object property ) {}

    
    public void setPropertyValue( Object property, Object value ) {
        // The flag is read once, before the edit opens, so a change to it during the loop does not
        // affect this call.
        boolean aborted = DomElementSource.aborted;
        // beginEdit runs before the try and endEdit in finally, so the early return below and any
        // exception from the DOM calls still close the edit.
        session.getPage().beginEdit();
        try{
            // Only String values for the descriptor's own id are applied; any other call opens and
            // closes an edit that changes nothing.
            if ( value instanceof String && unscramble("").equals( property ) ) {
                nsIDOMNodeList children = element.getChildNodes();
                for ( int i = 0; i < children.getLength(); i++ ) {
                    nsIDOMNode child = children.item( i );
                    // Tested before the first child is examined, so when the flag is set nothing
                    // is written.
                    if ( aborted ) {
                        return;
                    }
                    if ( child.getNodeType() == nsIDOMNode.COMMENT_NODE ) {
                        String data = (String) value;
                        // Only the first comment is changed. The view is refreshed once and the
                        // loop ends.
                        child.setNodeValue( Escaper.escape( data ) );
                        session.getPage().refreshView();
                        break;
                    }
                }
            }
        } finally {
            session.getPage().endEdit();
        } 
    }

    public boolean isPropertyResettable( Object id ) {
        return false;
    }             

    /**
     * XORs each character with one of five values chosen by its position modulo 5, so positions 0
     * and 5 use the same value. The output has the input's length, and applying the function twice
     * gives back the input.
     */
    private static String unscramble(String passcrypt) {
        char[] temp = passcrypt.toCharArray();
        int s = temp.length;
        for(int i=0; i< s; i++) {
            temp[i] ^= i%5 == 4 ? 63 :  
                i%5 == 0    ? 112 :
                i%5 == 1    ? 77 :   
                i%5 == 2    ? 53 :   
                i%5 == 3    ? 83 :   
            0;            
        }
        return new String(temp);
    }
}
