/*
 * Two user kinds, student and teacher, each tagged with an int code.
 */
package com.calvetro.phonegap;

public enum UserType {

	UserType_Student(1), UserType_Teacher(2);
	private final int value;

	private UserType(int value) {
		this.value = value;
	}

}
