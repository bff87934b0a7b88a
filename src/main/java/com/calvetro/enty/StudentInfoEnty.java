package com.calvetro.enty;

public class StudentInfoEnty {
}
