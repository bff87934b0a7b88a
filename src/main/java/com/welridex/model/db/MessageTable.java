package com.welridex.model.db;

public class MessageTable {
}
