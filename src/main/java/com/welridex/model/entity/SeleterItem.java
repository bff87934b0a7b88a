package com.welridex.model.entity;

public class SeleterItem {
}
