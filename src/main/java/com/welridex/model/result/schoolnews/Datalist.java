package com.welridex.model.result.schoolnews;

public class Datalist {
}
