/*
 * Callback with one method that receives a time as a string.
 */
package com.calvetro.datepicker;

public interface ChangeTimeLisent {

    public void SurezTime(String time);
}
