/*
 * Supplies the Eclipse property descriptors shown for an HTML element in a Mozilla DOM. A static
 * table, filled once when the class loads, maps tag names to arrays of attribute names. For a tag
 * found there, each listed name, or each name inside a listed collection, is resolved through
 * HtmlPropertyRegistry, and the non-null results are returned in table order. For any other tag,
 * the element's own DOM attributes drive the list, with a plain text descriptor standing in when
 * the registry has none. String literals pass through decodeString before use.
 */
package com.fensalix.web.design.html.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.mozilla.interfaces.nsIDOMAttr;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;

public class HtmlPropertyDescriptors {
   
   /**
    * Keys are tag names, and values are Object[] whose entries are either a String or a Collection
    * of Strings. The map is written only by register during class initialization and is only read
    * afterwards.
    */
   static private Map attributesByTag = new HashMap();
   
   static {
      // This block must stay after the field declaration: static initializers run in textual
      // order, so placing it first would call register while attributesByTag is still null.
      populateTable();
   }
   
   private static void register( String tagName, Object[] propertyNames ) {
      attributesByTag.put( tagName, propertyNames );
   }
   
   /**
    * Callers must first check that tagName is registered; otherwise the array lookup yields null
    * and the loop throws NullPointerException. Names the registry cannot resolve are dropped
    * silently, so the result may be shorter than the array, and an empty array gives an empty
    * list. Example: an array holding one name and then a collection of two names yields up to
    * three descriptors, in that order.
    */
   private static List createDescriptors( String tagName, Object data, DesignEditor editor ) {
      List list = new ArrayList();
      Object[] names = (Object[])attributesByTag.get( tagName );
      for( int i=0; i < names.length; i++ ) {
         PropertyDescriptor descriptor = null;
         // an entry is either a single property name or a collection of names
         if( names[i] instanceof Collection ) {
            // Collection entries are expanded in the collection's own iteration order, which is
            // insertion order for the ArrayList groups built in populateTable.
            Iterator iter = ((Collection)names[i]).iterator();
            while( iter.hasNext() ) {
               descriptor = HtmlPropertyRegistry.findDescriptor( (String)iter.next(), tagName, data, editor );
               if( descriptor != null ) {
                  list.add( descriptor );
               }
            }
         } else {
            descriptor = HtmlPropertyRegistry.findDescriptor( (String)names[i], tagName, data, editor );
            if( descriptor != null ) {
               list.add( descriptor );
            }
         }
      }
      return list;
   }
   
   /**
    * Builds the name groups and then registers each tag. A List given as an entry of a registered
    * array is expanded by createDescriptors into its separate names rather than looked up as one
    * name.
    */
   private static void populateTable() {
      List baseGroup = new ArrayList();
      baseGroup.add( decodeString( "" ) );
      baseGroup.add( decodeString( "" ) );
      
      List extendedGroup = new ArrayList();
      extendedGroup.add( decodeString( "" ) );
      extendedGroup.add( decodeString( "" ) );
      extendedGroup.add( decodeString( "" ) );
      extendedGroup.add( decodeString( "" ) );
      
      List wideGroup = new ArrayList();
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      wideGroup.add( decodeString( "" ) );
      
      List all = new ArrayList();
      // The combined group keeps the order extended, base, wide, so descriptors built from it
      // would follow that order.
      all.addAll( extendedGroup );
      all.addAll( baseGroup );
      all.addAll( wideGroup );
      
      List extraGroup = new ArrayList();
      extraGroup.add( decodeString( "" ) );
      extraGroup.add( decodeString( "" ) );
      extraGroup.add( decodeString( "" ) );
      extraGroup.add( decodeString( "" ) );
      extraGroup.add( decodeString( "" ) );
      
      List smallGroup = new ArrayList();
      smallGroup.add( decodeString( "" ) );
      smallGroup.add( decodeString( "" ) );
      smallGroup.add( decodeString( "" ) );
      
      List singleGroup = new ArrayList();
      singleGroup.add( decodeString( "" ) );
      
      ArrayList emptyGroup = new ArrayList();
      
      // Each call stores its array under its key; where two calls give equal keys, the later array
      // replaces the earlier one.
      register( decodeString( "" ), new Object[]{} );
      register( "", new Object[]{} );
      register( "", new Object[]{} );
      register( "", new Object[]{} );
      register( "", new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( "", new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( "", new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( "", new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[0] );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
      register( decodeString( "" ), new Object[]{} );
   }
   
   public static List getDescriptors( nsIDOMElement domElement, Object data, DesignEditor editor ) {
      // Tag names are lowercased before lookup, so table keys match only if registered in lower
      // case. A tag in the table is described only by its registered names, regardless of which
      // attributes the element actually carries.
      String tagName = domElement.getTagName().toLowerCase();
      if( attributesByTag.containsKey( tagName ) ) {
         return createDescriptors( tagName, data, editor );
      } else {
         PropertyDescriptor descriptor;
         ArrayList properties = new ArrayList();
         // Fallback path: one candidate per attribute present on the element, in the order the DOM
         // attribute map reports them.
         nsIDOMNamedNodeMap attrs = domElement.getAttributes();
         for( int i=0; i < attrs.getLength(); i++ ) {
            // Each node is asked, through XPCOM queryInterface, for the interface identified by
            // the decoded string; the cast assumes that interface is nsIDOMAttr.
            nsIDOMAttr property = (nsIDOMAttr)attrs.item( i ).queryInterface( decodeString( "" ) );
            String propertyName = property.getName().toLowerCase();
            // Only attributes for which FileUtil.containsIgnoreCase reports no match against the
            // given array get a descriptor.
            if( !FileUtil.containsIgnoreCase( propertyName, new String[]{ } ) ) {
               descriptor = HtmlPropertyRegistry.findDescriptor( propertyName, tagName, data, editor );
               // Attributes the registry does not know still appear, as free-text properties whose
               // id and label are the attribute's node name as written, not the lowercased name
               // used for the registry lookup.
               if( descriptor == null ) {
                  descriptor = new TextPropertyDescriptor( property.getNodeName(), property.getNodeName() );
               }
               if( descriptor != null ) {
                  properties.add( descriptor );
               }
            }
         }
         return properties;
      }
   }
   
   // XORs every character with a repeating five-value key
   private static String decodeString( String encoded ) {
      // Works on a character array from toCharArray, so the input string itself is untouched, and
      // the output length always equals the input length.
      char[] chars = encoded.toCharArray();
      int l = chars.length;
      for( int i=0; i < l; i++ ) {
         int k;
         // The key slot is the index modulo 5. For example, index 7 gives 7 % 5 = 2 and uses 0x50,
         // and index 10 starts the cycle again at 0x78. Because XOR with the same value undoes
         // itself, running the result through this method again returns the original text.
         switch( i % 5 ) {
            case 0: k = 0x78; break;
            case 1: k = 0x51; break;
            case 2: k = 0x50; break;
            case 3: k = 0x1a; break;
            default: k = 0x30; break;
         }
         // All five key values are below 0x80, so only the low seven bits of a character can
         // change, and the cast back to char keeps the result in the 16-bit char range.
         chars[i] = (char)(chars[i]^k);
      }
      return new String( chars );
   }
   
}
