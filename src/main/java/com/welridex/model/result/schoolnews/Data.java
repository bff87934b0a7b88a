package com.welridex.model.result.schoolnews;

public class Data {
}
