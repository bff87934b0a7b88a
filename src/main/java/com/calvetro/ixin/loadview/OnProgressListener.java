/*
 * Receives float progress updates and a final finish notification from a loader.
 */
package com.calvetro.ixin.loadview;

public interface OnProgressListener { 
  
    void updateProgress(float progress); 
  
    void onFinish();   
  
}
