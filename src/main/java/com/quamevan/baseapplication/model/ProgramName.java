/*
 * Public-field holder of a name with integer startTime and endTime values.
 */
package com.quamevan.baseapplication.model;

public class ProgramName{
	public int startTime;
	public String name;
	public int endTime;
}
