package com.welridex.model.winterwork.bean;

public class GainSchoolWinterWorkBean {
}
