/*
 * Stand-in for FlycoTabLayout's CustomTabEntity (the served 3.0.0 needs AndroidX): one tab of a
 * CommonTabLayout - its title and its icons (0 = none).
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
