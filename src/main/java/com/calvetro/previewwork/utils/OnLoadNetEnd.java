/*
 * Callback for NetDataSaveCache_Like, given the cached file path or null when no name was given.
 */
package com.calvetro.previewwork.utils;

public interface OnLoadNetEnd {
  public void comple(String filePath);
}
