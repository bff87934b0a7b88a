package com.calvetro.swipemenulistview;

/**
 * 列表项的侧滑菜单，由SwipeMenuCreator填充
 */
public class SwipeMenu {

}
