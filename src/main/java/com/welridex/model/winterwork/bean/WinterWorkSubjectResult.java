package com.welridex.model.winterwork.bean;

public class WinterWorkSubjectResult {
}
