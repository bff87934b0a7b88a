package com.calvetro.enty.work;

public class WorkEnty {
}
