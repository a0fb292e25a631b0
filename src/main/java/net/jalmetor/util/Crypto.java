package net.jalmetor.util;

import net.jalmetor.lang.StringX;

public class Crypto {

  /**
   * Lower-case hex, no separators, as in md5sum output.
   */
  public static String byteArrayToHexString(byte[] bytes) {
    return StringX.arrayToHexString(bytes, bytes.length);
  }
}
