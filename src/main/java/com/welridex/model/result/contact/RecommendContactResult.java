package com.welridex.model.result.contact;

public class RecommendContactResult {
}
