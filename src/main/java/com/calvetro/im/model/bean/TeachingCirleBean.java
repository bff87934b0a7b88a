package com.calvetro.im.model.bean;

import java.io.Serializable;

public class TeachingCirleBean implements Serializable {
}
