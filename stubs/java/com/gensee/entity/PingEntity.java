/*
 * Stand-in for Gensee's PingEntity (Gensee live-class player SDK, not served; the live service is not rebuilt): a media server and its ping time.
 */
package com.gensee.entity;

public class PingEntity {
}
