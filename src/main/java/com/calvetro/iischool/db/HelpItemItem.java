package com.calvetro.iischool.db;

public class HelpItemItem {
}
