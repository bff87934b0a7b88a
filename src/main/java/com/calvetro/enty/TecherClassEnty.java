package com.calvetro.enty;

public class TecherClassEnty {
}
