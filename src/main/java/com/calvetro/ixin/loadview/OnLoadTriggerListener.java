/*
 * Single callback invoked when a load is triggered, with no arguments.
 */
package com.calvetro.ixin.loadview;

public interface OnLoadTriggerListener {  
	  
    /**  
     * 当加载触发时回调该方法  
     */  
    void onTrigger();   
  
}
