/*
 * Exposes a launch-from-alarm flag that callers read and then clear.
 */
package com.prirarix.egapp;

public interface IAlarm {
	public boolean fromAlarmNotify();
	public void clearAlarmInitFlag();
}
