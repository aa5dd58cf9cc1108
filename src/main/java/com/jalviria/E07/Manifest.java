/*
 * Holds two permission name strings as constants, each prefixed with this package's name.
 */
package com.jalviria.E07;

public final class Manifest
{

  public static final class permission
  {

    public static final String MAPS_RECEIVE = "com.jalviria.E07.permission.MAPS_RECEIVE";
    public static final String C2D_MESSAGE = "com.jalviria.E07.permission.C2D_MESSAGE";
  }
}
