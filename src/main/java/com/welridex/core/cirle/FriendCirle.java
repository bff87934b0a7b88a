/*
 * Extends raw Cirle and adds no methods, so its element type is unspecified.
 */
package com.welridex.core.cirle;

public interface FriendCirle extends Cirle {
}
