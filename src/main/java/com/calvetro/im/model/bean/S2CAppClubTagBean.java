package com.calvetro.im.model.bean;

import java.io.Serializable;

public class S2CAppClubTagBean implements Serializable {
}
