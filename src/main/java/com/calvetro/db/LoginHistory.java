package com.calvetro.db;

public class LoginHistory {
}
