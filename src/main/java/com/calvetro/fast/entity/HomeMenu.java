package com.calvetro.fast.entity;

/**
 * 首页菜单项
 */
public class HomeMenu {

    public String name;

}
