/*
 * Holds this model package's name and version as public static strings.
 */
package com.welridex.model;

public class Version {
  public static String NAME = "com.welridex.model";
  public static String VERSION = "1.0.0";
}
