package com.calvetro.datepicker;

public class CustomDatePicker {

	public interface ResultHandler {
	}
}
