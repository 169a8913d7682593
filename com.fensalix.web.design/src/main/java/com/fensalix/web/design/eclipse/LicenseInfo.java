/*
 * Holds license fields that readFrom parses in a fixed big-endian DataInputStream order: int
 * version, bytes kind, edition and seats, long issue time, short month count, then product and
 * licensee as modified UTF-8.
 */
package com.fensalix.web.design.eclipse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

class LicenseInfo
{
  int version;

  String product = "";
  String licensee = "";

  byte kind;
  byte edition;
  byte seats;

  long issued;
  short validMonths;

  void readFrom( byte [] data )
    throws Exception
  {
    ByteArrayInputStream input = new ByteArrayInputStream( data );
    DataInputStream reader = new DataInputStream( input );

    version = reader.readInt();
    kind = reader.readByte();
    edition = reader.readByte();
    seats = reader.readByte();
    issued = reader.readLong();
    validMonths = reader.readShort();

    product = reader.readUTF();
    licensee = reader.readUTF();
  }
}
