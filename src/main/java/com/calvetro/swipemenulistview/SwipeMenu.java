package com.calvetro.swipemenulistview;

public class SwipeMenu {
}
