/*
 * Stand-in for Gensee's UserInfo (Gensee live-class player SDK, not served; the live service is not rebuilt): a user of the live room.
 */
package com.gensee.entity;

public class UserInfo {
}
