package com.fensalix.web.design.css;

import com.fensalix.web.design.css.colorpicker.ColorEntry;
import com.fensalix.web.design.css.colorpicker.ColorPalette;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.RGB;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Parser;

/**
 * Some shared utility methods.
 */
public class ColorUtils
{
   /**
    * Private constructor which does nothing but prevents direct instantiation of
    * this class.
    */
   private ColorUtils()
   {
   }

   /**
    * Parses color specification.  Must be specified in 0 to 255 rgb(rr,rr,rr).
    * @param colorString the color to parse
    * @return an RGB if successfull, null if there is any error parsing the color
    */
   public static RGB parseColor(String colorString)
   {
			int skipFlag = CSSStylesView.skipFlag;
      // Parse the color String since we know what type it is based on
      // the selected item
      Parser parser = new org.w3c.flute.parser.Parser();
      InputSource is = new InputSource(new StringReader(colorString));

      // Try to parse it.  If we cannot then return null
      try
      {
         LexicalUnit lu = parser.parsePropertyValue(is);
         if (lu.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR)
         {
            LexicalUnit parms = lu.getParameters();

            int red = 0;
            if (parms.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE)
						{
								red =  (int)Math.rint(2.55 * parms.getFloatValue());
								if (skipFlag != 0)
									{
									red =  parms.getIntegerValue();
									}
				    }
            else red = (int)parms.getIntegerValue();

            LexicalUnit parmsNext = parms.getNextLexicalUnit();
            int green = 0;
            if (parmsNext.getNextLexicalUnit().getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE)
						{
								green =  (int)Math.rint(2.55 * parmsNext.getNextLexicalUnit().getFloatValue());
								if (skipFlag != 0)
									{
									green =  parmsNext.getNextLexicalUnit().getIntegerValue();
									}
						}
            else green = (int)parmsNext.getNextLexicalUnit().getIntegerValue();
						parmsNext = parmsNext.getNextLexicalUnit().getNextLexicalUnit();
            int blue = 0;
            if (parmsNext.getNextLexicalUnit().getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE)
            {
                blue = (int)Math.rint(2.55 * parmsNext.getNextLexicalUnit().getFloatValue());
								if (skipFlag != 0)
									{
									blue = parmsNext.getNextLexicalUnit().getIntegerValue();
									}
						}
            else blue = (int)parmsNext.getNextLexicalUnit().getIntegerValue();

            return new RGB(red, green, blue);
         }
         else if (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT)
         {
            String name = lu.getStringValue();
            List<ColorEntry> nameList = new ArrayList<ColorEntry>();
            nameList.addAll(Arrays.asList(ColorPalette.basicColors));
            nameList.addAll(Arrays.asList(ColorPalette.namedColors));
            for (ColorEntry entry : nameList)
            {
               if (entry.name.equalsIgnoreCase(name))
               {
                  return entry.rgb;
               }
            }
            return null;
         }
         else
         {
            return null;
         }
      }
      catch (Exception t)
      {
         return null;
      }
   }
   
   /**
    * Converts the RGB specified to a hex string form.
    * @param rgb the RGB to get a hex string for
    * @return rgb specified to a hex string form
    */
   public static String toHex(RGB rgb)
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append('#');

      String red = Integer.toHexString(rgb.red);
      if (red.length() == 1)
      {
         red = "0" + red;
      }
      buffer.append(red.substring(0, 2));

      String green = Integer.toHexString(rgb.green);
      if (green.length() == 1)
      {
         green = "0" + green;
      }
      buffer.append(green.substring(0, 2));

      String blue = Integer.toHexString(rgb.blue);
      if (blue.length() == 1)
      {
         blue = "0" + blue;
      }
      buffer.append(blue.substring(0, 2));

      return buffer.toString();
   }
}
