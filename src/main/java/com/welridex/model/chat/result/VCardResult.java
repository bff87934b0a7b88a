package com.welridex.model.chat.result;

public class VCardResult {
}
