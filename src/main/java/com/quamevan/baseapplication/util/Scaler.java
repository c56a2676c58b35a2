/*
 * Multiplies sizes by one factor set through init, which is 1.0 until then; the roundScale forms
 * cast to int and so truncate toward zero, turning 2.7 into 2.
 */
package com.quamevan.baseapplication.util;

public class Scaler {
	private static float scaleFactor = 1.0f;
	
	private Scaler() {
	}
	
	public static void init(float screenScaleFactor) {
		scaleFactor = screenScaleFactor;
	}
	
	public static float scale(float value){
		return value * scaleFactor;
	}
	
	public static float scale(int value){
		return value * scaleFactor;
	}

	public static int roundScale(float value) {
		return (int) (value * scaleFactor);
	}
	
	public static int roundScale(int value) {
		return (int) (value * scaleFactor);
	}
}
