package com.welridex.model.api.circle;

public class NotSubmittedBean {
}
