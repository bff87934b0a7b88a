package com.calvetro.enty;

public class StudentAuthenticationOKEnty {
}
