/*
 * String constants holding two command ids, one for switching to PDT and one for watch.
 */
package com.garrino.phpsup.commands;

public class PHPCommandIds {
	public static final String SWITCH_TO_PDT = "com.garrino.phpsup.commands.SwitchToPDT";
	public static final String WATCH = "com.garrino.phpsup.commands.Watch";
}
