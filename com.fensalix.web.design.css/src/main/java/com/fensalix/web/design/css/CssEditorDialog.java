package com.fensalix.web.design.css;

import com.fensalix.web.design.css.model.ParserContext;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * Dialog for viewing or editing CSS style text. 
 */
public class CssEditorDialog extends Dialog
{
   // The CSS text to edit.  If the value is set before showing the dialog 
   // it will be the text used to initialize the editor.  When OK is pressed, 
   // the value is changed to the new state of dialog
   String cssText;
   
   // The base directory for any images in this CSS text
   String baseDir = "";
   
   // The model being used during editing
   ParserContext model;
   
   // True if we are editing and false for view only
   boolean editable;
   
   /**
    * Constructs a new CSS editor dialog.
    * @param parent the parent shell
    */
   public CssEditorDialog(Shell parent)
   {
      super(parent);
   }
    
   /** 
    * {@inheritDoc}
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
   protected Control createDialogArea(Composite parent)
   {
      // Set the title and create the dialog contents
      parent.getShell().setText(decode(""));
      
      // The model for the editing session
      model = new ParserContext(baseDir);
      model.setEnabled(editable);
      
      // Create a new style declaration on the model and then set the model 
      // state from the CSS text provided.
      CSSStyleDeclaration decl = model.createDeclaration();
      decl.setCssText(cssText);
      model.setDeclaration(decl);
      
      // Now initialize the editor controls using the model we just created
      CssTabsPanel panel = new CssTabsPanel(parent);
      panel.setStyles(model);
      
      // return the final control to display
      return panel;
   }
   
   /**
    * Gets the CSS text.  If this method is called before the dialog is shown 
    * (or the user presses OK) the value is the text that was assigned.  If 
    * this method is called after the user presses OK then the value will be 
    * the updated text.
    * @return the CSS text
    */
   public String getCssText()
   {
      return cssText;
   }
   
   /**
    * Sets the CSS text.  This should be called before showing the dialog and 
    * getCssText() can be called after the dialog is shown and the user 
    * presses OK to retrieve the edited value.  
    * @param cssText the CSS text
    */
   public void setCssText(String cssText)
   {
      this.cssText = cssText;
   }
   
   /** 
    * {@inheritDoc}
    * @see org.eclipse.jface.dialogs.Dialog#okPressed()
    */
   protected void okPressed()
   {
      // Set the final CSS from the model
      cssText = model.getDeclaration().getCssText();
      super.okPressed();
   }



   /**
    * Gets the base directory for any image resources in this CSS text.
    * @return the base directory for any image resources (with the 
    * trailing system path separator character)
    */
   public String getBaseDir()
   {
      return baseDir;
   }

   /**
    * Sets the base directory for any image resources in this CSS text.  This 
    * value must be set before the dialog is shown.  A trailing system path 
    * separator is appended if missing.  
    * @param baseDir the base directory for any image resources 
    */
   public void setBaseDir(String baseDir)
   {
      if (!baseDir.endsWith(File.separator)) baseDir += File.separator;
      
      this.baseDir = baseDir;
   }

   /**
    * If set to true then the user is able to change CSS styles on the dialog 
    * and press OK to commit these changes.  
    * @return true if editable or false if not
    */
   public boolean isEditable()
   {
      return editable;
   }

   /**
    * If true then the CSS content may be modified.
    * @param editable set to true to allow editing or false to only view the content
    */
   public void setEditable(boolean editable)
   {
      this.editable = editable;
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
								c ^= 92;
								break;
							case 1:
								c ^= 127;
								break;
							case 2:
								c ^= 103;
								break;
							case 3:
								c ^= 103;
								break;
							default:
								c ^= 53;
						}
						chars[i] = (char)c;
				}
				return new String(chars);
		}
}
