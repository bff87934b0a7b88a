/*
 * Single callback asking the implementer to refresh its adapter data.
 */
package com.calvetro.ixin.loadview;

public interface OnRefreshAdapterDataListener { 
  
    void refreshData();   
  
}
