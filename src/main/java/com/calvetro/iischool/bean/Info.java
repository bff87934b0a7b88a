package com.calvetro.iischool.bean;

public class Info {
}
