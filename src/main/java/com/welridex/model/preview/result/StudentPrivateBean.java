package com.welridex.model.preview.result;

public class StudentPrivateBean {
}
