package com.calvetro.im.model.bean;

import java.io.Serializable;

public class Homeworkuser implements Serializable {
}
