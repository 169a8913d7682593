/*
 * Holds license fields that readFrom decodes from a byte array, reading them big-endian in a fixed
 * order: an int, three bytes, a long, a short, then two modified UTF-8 strings.
 */
package com.fensalix.web.design.css;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

class LicenseData 
{
  int version;
  String userName = "";
  String organization = "";
  byte edition;
  byte licenseType;
  byte flags;
  long issueTime;
  short validMonths;
  
  /**
   * Throws if the data ends early; fields read before that point keep their new values.
   */
  void readFrom(byte[] data) throws Exception
  {
    ByteArrayInputStream inbuf = new ByteArrayInputStream(data);
    DataInputStream in = new DataInputStream(inbuf);
    version = in.readInt();
    edition = in.readByte();
    licenseType = in.readByte();
    flags = in.readByte();
    issueTime = in.readLong();
    validMonths = in.readShort();
    userName = in.readUTF();
    organization = in.readUTF();
  }
}
