/*
 * One static flag with no logic of its own; like any static boolean, it reads false until it is
 * set.
 */
package com.engine.graphics.util;

/**
 * Engine switch that MainActivity sets at start-up.
 */
public class Flags {
	public static boolean enabled;
}
