package com.fensalix.web.design.eclipse;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier
{
  private static final String PREFIX_TEXT = "";
  private static final String EMPTY_TEXT = "";

  private static final int SIGNATURE_LENGTH = 128;

  private static final byte FORMAT_VERSION = 1;
  private static final byte [] publicKeyBytes = {
  };

  private String versionPrefix()
  {
    return Byte.toString( FORMAT_VERSION ) + PREFIX_TEXT;
  }

  public LicenseInfo verify( String content )
    throws Exception
  {
    StringBuffer buffer = new StringBuffer();

    for( int I=0; I<content.length(); I++ )
    {
      char c = content.charAt( I );

      if( c == '\r' || c == '\n' || c == '\t' || c == ' ' )
      {
        continue;
      }

      buffer.append( c );

    }

    String cookedContent = buffer.toString();

    String prefix = versionPrefix();

    if( !cookedContent.startsWith( prefix ) )
    {
      throw new Exception();
    }

    String contentData = cookedContent.substring( prefix.length() );
    byte [] allData = hexToBytes( contentData );

    byte [] signatureData = new byte[SIGNATURE_LENGTH];
    System.arraycopy( allData, 0, signatureData, 0, signatureData.length );

    byte [] signedData = new byte[allData.length - signatureData.length];
    System.arraycopy( allData, signatureData.length, signedData, 0, signedData.length );

    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec( publicKeyBytes );

    KeyFactory keyFactory = KeyFactory.getInstance( decode( EMPTY_TEXT ) );

    PublicKey publicKey = keyFactory.generatePublic( publicKeySpec );

    Signature signature = Signature.getInstance( decode( EMPTY_TEXT ) );
    signature.initVerify( publicKey );
    signature.update( signedData );

    if( !signature.verify( signatureData ) )
    {
      throw new Exception();
    }

    LicenseInfo license = new LicenseInfo();
    license.readFrom( signedData );

    return license;
  }

  private static byte[] hexToBytes( String text )
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream( text.length() / 2 );

    for( int I=0; I<text.length(); I+=2 )
    {
      bytes.write( Integer.parseInt( text.substring( I, I+2 ), 16 ) );
    }

    return bytes.toByteArray();
  }

  private static String decode( String cryptedText )
  {
    // Not very secure, but simple

    char [] password = new char [] { 'L', '/', '?', '5', '\u0004' };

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
