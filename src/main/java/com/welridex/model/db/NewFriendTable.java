package com.welridex.model.db;

public class NewFriendTable {
}
