package com.calvetro.lib_tools;

public class PinYin {
}
