package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

class TrialManager
{
   static final String PREFERENCE_KEY = "";
   static final String PREFERENCE_NODE = "";
   static final String HEADER_COMMENT = "";
   
   // The loaded license data or null if no valid license could be loaded
   static LicenseData license = null;
   
// ---- Member Variables ----
   
   // The date this build was created in yyyyMMdd format
   private static String buildDate = decode("");
   
   // The edition and license type a license must have to be accepted
   private static final byte REQUIRED_EDITION = 1;
   private static final byte REQUIRED_STATUS = 1;


   static
   {
      buildDate = decode("");
      initTrialStart();
      loadLicense();
   }
   
   /**
    * Writes the trial marker properties file to the given location.
    * @param file the trial file to write
    */
   private static void writeTrialFile(File file)
   {
      Properties props = new Properties();
      props.put(decode(""), decode(""));
      try
      {
         // Make sure directory is present
         file.getParentFile().mkdirs();
         
         // Write out the properties file
         FileOutputStream out = new FileOutputStream(file);
         try
         {
            props.store(out, decode(""));
         }
         finally
         {
            out.close();
         }
      }
      catch (FileNotFoundException e)
      {
         // Ignored
      }
      catch (IOException e)
      {
         // Ignored
      }
   }
   
   /**
    * Gets the trial file location.
    * @return the trial file location.
    */
   private static File getTrialFile()
   {
      File location = Plugin.getStateDirectory();
      return new File(location, decode(""));
   }
   
   /**
    * Saves the trial start value in the preference store and the trial file.  
    * If there is no start value already present in either 
    * location then the current time is used as the default start value.
    */
   private static void initTrialStart()
   {
      try 
      {
         // Get the start time or the current time if there is none
         long start = readTrialStart();
         if (start == 0) start = System.currentTimeMillis();
         
         // Save the start time in the prefs store if needed
         IEclipsePreferences prefs = new ConfigurationScope().getNode(decode(""));
         if (prefs.getLong(decode(""), 0) == 0)
         {
            prefs.putLong(decode(""), start);
            prefs.flush();
         }
         
         // Create the trial file if needed and set its date.  If this call
         // fails it will catch below
         File file = getTrialFile();
         if (!file.exists())
         {
            writeTrialFile(file);
            file.setLastModified(start);
         }
      }
      catch (Throwable t)
      {
         // Ignored since this is not critical
      }
   }
   
   /**
    * Gets the trial start value stored in the preference store or, if not set 
    * there, the modification time of the trial file.
    * @return the trial start value or 0 if not set
    */
   private static long readTrialStart()
   {
      long start = 0;
      
      // First check the Eclipse preference store for the value.  Always
      // return this value if found
      IEclipsePreferences prefs = new ConfigurationScope().getNode(decode(""));
      start = prefs.getLong(decode(""), 0);
      
      // Now check the trial file.
      if (start == 0)
      {
         File file = getTrialFile();
         if (file.exists() && file.isFile())
         {
            start = file.lastModified();
         }
      }
      
      // Return the start time
      return start;
   }
   
   /**
    * Gets data to display about the license.
    */
   static String getStatusMessage()
   {
      String status = "";
      
      try
      {
      // If no license is loaded then display the trial information.
      if (license == null)
      {
         // Use this start value for the message
         long start = readTrialStart();
         if (start == 0)
         {
            return decode("");
         }
         else
         {
            long end = computeTrialEnd(start);
            if (System.currentTimeMillis() > end)
            {
               return decode("");
            }
            status = decode("") + SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.US).format(new Date(end));
         }
      }
      else
      {
         long end = getExpiryMillis();
         boolean expired = System.currentTimeMillis() > end;
         String endDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.US).format(new Date(end));
         if (expired)
         {
            endDate += decode("");
         }
         status = decode("") + license.userName + FileUtil.systemProperty +
               decode("") + license.organization + FileUtil.systemProperty +
               (license.flags == -1 ? decode("") : decode("") + license.flags) + FileUtil.systemProperty +
               decode("") + endDate + FileUtil.systemProperty;
         if (isBuildExpired())
         {
            status += FileUtil.systemProperty + decode("") + FileUtil.systemProperty +
                  decode("") + FileUtil.systemProperty;
         }
      }
      }
      catch(Throwable t)
      {
         return "";
      }
      return status;
   }
   
   /**
    * Loads the license key from the plugin state file.
    */
   static void loadLicense()
   {
      license = null;
      try
      {
         String licenseKey = FileUtil.readFile(Plugin.getStateFile());
         LicenseVerifier verifier = new LicenseVerifier();
         LicenseData data = verifier.verify(licenseKey);
         if ((data.edition == REQUIRED_EDITION) && (data.licenseType == REQUIRED_STATUS)) license = data;
      }
      catch (Exception e)
      {
      }
   }
   
   /**
    * Gets the date in milliseconds at which the loaded license expires.
    * @return the date in milliseconds at which the loaded license expires
    */
   private static long getExpiryMillis()
   {
      Calendar end = Calendar.getInstance();
      end.setTimeInMillis(license.issueTime);
      end.add(Calendar.MONTH, license.validMonths);
      return end.getTimeInMillis();
   }
   
   /**
    * Returns true if the current build has expired and false if not.  A build will expire 
    * if there is a license and the "valid" expiry date for the license is before the 
    * build was created.  
    * @return true if the current build has expired and false if not
    */
   private static boolean isBuildExpired()
   {
      Calendar build = Calendar.getInstance(TimeZone.getTimeZone(decode("")));
      build.set(Integer.parseInt(buildDate.substring(0, 4)), Integer.parseInt(buildDate.substring(4, 6)),
        Integer.parseInt(buildDate.substring(6, 8)));
    
      return build.getTimeInMillis() > getExpiryMillis();
   }
   
   /**
    * Computes the date at which the trial expires.
    * @param start the start time for the trial
    * @return the date at which the trial expires in milliseconds
    */
   private static long computeTrialEnd(long start)
   {
      Calendar end = Calendar.getInstance();
      end.setTimeInMillis(start);
      end.add(Calendar.DAY_OF_MONTH, 30);
      return end.getTimeInMillis();
   }
   
   /**
    * Returns true if the trial is still valid and false if it has expired.  If a 
    * license is loaded and the current build has expired then this method will 
    * return false.  
    * @return true if the trial is still valid and false if not
    */
   static boolean isTrialValid()
   {
      if (license == null)
      {
         long trialStart = TrialManager.readTrialStart();
         if (trialStart != 0)
         {
            long trialEnd = computeTrialEnd(trialStart);
            if (System.currentTimeMillis() > trialEnd)
            {
               return false;
            }
         }
      }
      else if (TrialManager.isBuildExpired()) return false;
        
      return true;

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
								c ^= 120;
								break;
							case 1:
								c ^= 3;
								break;
							case 2:
								c ^= 100;
								break;
							case 3:
								c ^= 36;
								break;
							default:
								c ^= 99;
						}
						chars[i] = (char)c;
				}
				return new String(chars);
		}
}
