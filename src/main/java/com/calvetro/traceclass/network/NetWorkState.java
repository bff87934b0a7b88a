/*
 * Enum with two constants, normal and abnormal, and no fields or methods.
 */
package com.calvetro.traceclass.network;

public enum NetWorkState {
	normal,
	abnormal
}
