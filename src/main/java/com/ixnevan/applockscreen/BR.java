/*
 * Holds the single data binding property id, _all, fixed at zero.
 */
package com.ixnevan.applockscreen;

public class BR {
  public static final int _all = 0;
}
