package com.callavo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  public static final class permission {
    /**
     * Generated value; the permission name must match the one declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE="com.callavo.permission.JPUSH_MESSAGE";
  }
}
