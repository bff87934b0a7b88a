/*
 * Stand-in for Gensee's ServiceType (Gensee live-class player SDK, not served; the live service is not rebuilt).
 */
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
