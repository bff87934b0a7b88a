package com.calvetro.app.bageview;

/**
 * Badger 的实现无法设置角标时抛出
 */
public class ShortcutBadgeException extends Exception {
}
