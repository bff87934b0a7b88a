package com.calvetro.im.model;

import java.io.Serializable;

public class Version implements Serializable {
}
