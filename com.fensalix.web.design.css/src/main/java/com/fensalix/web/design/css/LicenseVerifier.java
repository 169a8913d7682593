package com.fensalix.web.design.css;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier 
{
        // The tag expected after the format version at the start of a license key
        private static final String PREFIX_TAG = "";
        private static final String KEY_TAG = "";

        // The length of the signature in bytes
        private static final int SIGNATURE_LENGTH = 128;
        private static final byte FORMAT_VERSION = 1;

        // X.509 encoded public key used to verify license signatures
        private static final byte PUBLIC_KEY[] = {};

        private String getPrefix()
        {
          return Byte.toString(FORMAT_VERSION) + PREFIX_TAG;
        }
        
        /**
         * Verifies a license key (encoded in hex) and returns the verifed 
         * license data if the key is valid.
         *
         * @param licenseKey the encoded license key
         * @return the license data decoded from the key
         * @exception Exception thrown if the key is invalid
         */
        public LicenseData verify(String licenseKey) throws Exception
        {
          //! Remove all the whitespace characters from the license key,
          //! including any characters which may have been injected by line
          //! breaks.
          StringBuffer buf = new StringBuffer();
          for (int i=0; i<licenseKey.length(); i++)
          {
            char c  = licenseKey.charAt(i);
            if ((c == '\r') ||  (c == '\n') || (c == '\t') || (c == ' '))
            {
              continue;
            }
            buf.append(c);
          }
          licenseKey = buf.toString();

          // Check the prefix value. If it's not there the key is invalid
          String prefix = getPrefix();
          if (!licenseKey.startsWith(prefix)) 
          {
            throw new Exception();
          }

          // Extract the data for the part after the prefix. This will be
          // a hex encoded byte array.
          byte[] data = hexToBytes(licenseKey.substring(prefix.length()));

          // The signature is at the beginning of the data and the license 
          // data follows it.
          byte[] signature = new byte[SIGNATURE_LENGTH];
          System.arraycopy(data, 0, signature, 0, signature.length);

          byte[] licenseData = new byte[data.length - signature.length];
          System.arraycopy(data, SIGNATURE_LENGTH, licenseData, 0,  licenseData.length);

          // Validate the signature

          X509EncodedKeySpec s = new X509EncodedKeySpec(PUBLIC_KEY);
          KeyFactory kf = KeyFactory.getInstance(decode(""));
          PublicKey pk = kf.generatePublic(s);

          Signature sig = Signature.getInstance(decode(""));
          sig.initVerify(pk);

          sig.update(licenseData);
    
          if (!sig.verify(signature))
          {
            throw new Exception();
          }

          // Valid key, load it up
          LicenseData data2 = new LicenseData();
          data2.readFrom(licenseData);
          return data2;
        }

        private static byte[] hexToBytes(String hex)
        {
          ByteArrayOutputStream buf = new ByteArrayOutputStream(hex.length()/2);
    
          for (int i=0; i<hex.length(); i+=2)
          {
            buf.write(Integer.parseInt(hex.substring(i, i+2), 16));
          }
    
          return buf.toByteArray();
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
								c ^= 70;
								break;
							case 1:
								c ^= 82;
								break;
							case 2:
								c ^= 74;
								break;
							case 3:
								c ^= 69;
								break;
							default:
								c ^= 114;
						}
						chars[i] = (char)c;
				}
				return new String(chars);
		}
}
