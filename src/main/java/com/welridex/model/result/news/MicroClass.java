package com.welridex.model.result.news;

public class MicroClass {
}
