package com.calvetro.datepicker;

public class DataPickDialogUtils {
}
