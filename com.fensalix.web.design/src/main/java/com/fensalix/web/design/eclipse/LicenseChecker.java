/*
 * Decides whether the designer may write design changes back to the source, using either a signed
 * license file or a trial period. Class initialization sets the build date, records a first-use
 * time stamp in both a configuration preference and a stamp file's modification time, then loads
 * the license. Without an accepted license the trial lasts 30 days from the stamp; with one,
 * expiry is the issue time plus its valid months, and isBuildExpired compares the build date
 * against that. expiryMessage turns the same state into user-facing text.
 */
package com.fensalix.web.design.eclipse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

import com.fensalix.web.design.core.FileUtil;

public class LicenseChecker
{
  static final String PREFERENCE_NODE = "";
  static final String PREFERENCE_KEY = "";

  private static final byte STAMP_VERSION = 2;
  private static final byte LICENSE_VERSION = 1;
  static final String BUILD_DATE_TEXT = "";

  /**
   * Null unless loadLicense accepted a license; isValid and expiryMessage branch on it.
   */
  static LicenseInfo license;
  /**
   * Field initializers run before the static block below, which reassigns this from
   * BUILD_DATE_TEXT.
   */
  private static String buildDate = decode( "" );

  private static void writeStamp( File stampFile )
  {
    Properties props = new Properties();
    props.put( decode( "" ), decode( "" ) );

    try
    {
      // Parent directories are created first; any IO failure is ignored and leaves no stamp file.
      stampFile.getParentFile().mkdirs();

      FileOutputStream output = new FileOutputStream( stampFile );
      try
      {
        props.store( output, decode( "" ) );
      }
      finally
      {
        output.close();
      }
    }
    catch( FileNotFoundException e )
    {
      // Ignore
    }
    catch( IOException e )
    {
      // Ignore
    }
  }

  private static File stampFile()
  {
    File dataDirectory = WebDesignerPlugin.getPluginDataDirectory();
    return new File( dataDirectory, decode( "" ) );
  }

  /**
   * Reuses an existing stamp, else the current time. The preference is written only while unset
   * and the file only while absent, so a lost preference is recovered from the file's date on a
   * later run.
   */
  private static void initStamp()
  {
    try
    {
      long timeStamp = readStamp();
  
      if( timeStamp == 0L )
      {
        timeStamp = System.currentTimeMillis();
      }

      IEclipsePreferences defaultNode = ( new ConfigurationScope() ).getNode( decode( PREFERENCE_NODE ) );

      if( defaultNode.getLong( decode( PREFERENCE_KEY ), 0L ) == 0L )
      {
        defaultNode.putLong( decode( PREFERENCE_KEY ), timeStamp );
        defaultNode.flush();
      }

      File stampFile = stampFile();

      if( !stampFile.exists() )
      {
        writeStamp( stampFile );
        // Set after writing, because writing the file resets its modification time to now.
        stampFile.setLastModified( timeStamp );
      }
    }
    catch( Throwable t )
    {
      // Ignore
    }
  }

  /**
   * The preference wins; the file date is read only when the preference is 0L, and 0L comes back
   * when neither exists.
   */
  private static long readStamp()
  {
    long timeStamp = 0L;

    IEclipsePreferences defaultNode = ( new ConfigurationScope() ).getNode( decode( PREFERENCE_NODE ) );
    timeStamp = defaultNode.getLong( decode( PREFERENCE_KEY ), 0L );

    if( timeStamp == 0L )
    {
      File stampFile = stampFile();

      if( stampFile.exists() && stampFile.isFile() )
      {
        timeStamp = stampFile.lastModified();
      }
    }

    return timeStamp;
  }

  static String expiryMessage()
  {
    try
    {
      if( license == null )
      {
        long timeStamp = readStamp();
  
        if( timeStamp == 0L )
        {
          return decode ("");
        }
  
        long timeOfExpiry = expiryOf( timeStamp );
  
        if( System.currentTimeMillis() > timeOfExpiry )
        {
          return decode( "" );
        }
  
        return decode( "" )
              + SimpleDateFormat.getDateInstance( DateFormat.LONG, Locale.US ).format( new Date( timeOfExpiry ) );
      }
      else
      {
        // The message joins product, licensee, seat count (with -1 getting its own text) and the
        // formatted expiry, separated by FileUtil.systemProperty.
        long timeOfExpiry = expiryTime();
        boolean expired = System.currentTimeMillis() > timeOfExpiry;
  
        String expiryText = SimpleDateFormat.getDateInstance( DateFormat.LONG, Locale.US ).format( new Date( timeOfExpiry ) );
        if( expired ) { expiryText = expiryText + decode ( "" ); }
  
        String msg = decode ( "" )
              + license.product + FileUtil.systemProperty
              + decode( "" ) + license.licensee + FileUtil.systemProperty
              + ( license.seats == -1 ? decode( "" ) : ( decode( "" ) + license.seats ) )
                + FileUtil.systemProperty
              + decode( "" ) + expiryText
                + FileUtil.systemProperty
              ;
  
        if( isBuildExpired() )
        {
          msg +=  FileUtil.systemProperty
                  + decode( "" )
                    + FileUtil.systemProperty
                  + decode( "" )
                    + FileUtil.systemProperty;
        }
  
        return msg;
      }
    }
    catch( Throwable t )
    {
       // Any failure while building the message yields a fixed fallback text.
       return decode( "" );
    }
  }

  /**
   * Reads the license file, verifies it, and keeps it only for kind 2 and edition 1; any exception
   * or mismatch leaves license null.
   */
  static void loadLicense()
  {
    license = null;

    try
    {
      String licenseContent = FileUtil.readFile( WebDesignerPlugin.getWorkDirectory() );
      LicenseInfo realLicense = ( new LicenseVerifier() ).verify( licenseContent );

      // Only accept licenses of the expected kind and edition
      if( realLicense.kind == STAMP_VERSION )
      {
        if( realLicense.edition == LICENSE_VERSION )
        {
          license = realLicense;
        }
      }
    }
    catch( Exception e )
    {
      // Do nothing
    }
  }

  private static long expiryTime()
  {
    Calendar expiryTime = Calendar.getInstance();

    expiryTime.setTimeInMillis( license.issued );
    // Calendar month arithmetic, so 12 valid months land on the same day of the following year.
    expiryTime.add( Calendar.MONTH, license.validMonths );

    return expiryTime.getTimeInMillis();
  }

  private static boolean isBuildExpired()
  {
    Calendar buildDateTime = Calendar.getInstance( TimeZone.getTimeZone( decode( "" ) ) );
    // Takes year, month and day from the first eight characters of buildDate; a shorter or
    // non-numeric value throws.
    buildDateTime.set( Integer.parseInt( buildDate.substring( 0, 4 ) ), 
                        Integer.parseInt( buildDate.substring( 4, 6 ) ),
                            Integer.parseInt( buildDate.substring( 6, 8 ) ) );

    return buildDateTime.getTimeInMillis() > expiryTime();
  }

  private static long expiryOf( long currentTime )
  {
    Calendar c = Calendar.getInstance();

    c.setTimeInMillis( currentTime );
    // Adds 30 calendar days through Calendar, so month ends and leap years are handled.
    c.add( Calendar.DAY_OF_MONTH, 30 );

    return c.getTimeInMillis();
  }

  /**
   * Without a license, a stamp older than 30 days gives false, and otherwise debugMode 0 gives
   * true; a stamp of 0L counts as not yet expired. All remaining cases depend on isBuildExpired.
   */
  public static boolean isValid()
  {
    if( license == null )
    {
      long timeStamp = readStamp();
  
      if( timeStamp != 0L )
      {
        long timeOfExpiry = expiryOf( timeStamp );
  
        if( System.currentTimeMillis() > timeOfExpiry )
        {
          return false;
        }
      }

      if( WebDesignerPlugin.debugMode == 0 )
      {
        return true;
      }
    }

    if( isBuildExpired() )
    {
      return false;
    }

    return true;
  }

  /**
   * Runs once, on the class's first use, before any static method.
   */
  static
  {
    buildDate = decode( BUILD_DATE_TEXT );
    
    initStamp();
    loadLicense();
  }

  private static String decode( String cryptedText )
  {
    // Not very secure, but simple

    char [] password = new char [] { 'I', 'e', 'V', '}', 't' };

    int passwordOffset = 0;

    char [] text = cryptedText.toCharArray();
    int length = text.length;

    for( int I=0; I<length; I++,passwordOffset++ )
    {
      text[I] ^= password[passwordOffset%password.length];
    }

    return new String( text );
  }
}
