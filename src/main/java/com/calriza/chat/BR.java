/*
 * Gives each of four bound property names a fixed int id.
 */
package com.calriza.chat;

public class BR {
  public static final int _all = 0;

  public static final int fullName = 1;

  public static final int phoneNumber = 2;

  public static final int title = 3;
}
