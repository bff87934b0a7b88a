package com.welridex.model.result.cirle;

public class PersonnelListContentBean {
}
