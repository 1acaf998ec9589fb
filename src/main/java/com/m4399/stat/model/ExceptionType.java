/*
 * Maps crash and anr to codes 1 and 2; findByValue reverses this and returns null for any other
 * code.
 */
package com.m4399.stat.model;

public enum ExceptionType
{
	crash(1),

	anr(2);

	private final int value;

	private ExceptionType(int value)
	{
		this.value = value;
	}

	public static ExceptionType findByValue(int value)
	{
		switch (value) {
		case 1:
			return crash;
		case 2:
			return anr;
		default:
			return null;
		}
	}

	public int getValue() {
		return this.value;
	}
}
