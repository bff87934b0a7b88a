package com.calvetro.iischool.network;

public class ToosNetwork {
}
