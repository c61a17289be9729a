/*
 * Polls the device with "show alarm" in exec mode and remembers every alarm line it has seen for
 * the life of the class, so each line leads to at most one report.
 */
package com.prirarix.egapp.dao;

import android.util.Log;

import com.prirarix.egapp.util.CliEngine;
import com.prirarix.egapp.util.Constants;
import com.prirarix.egapp.util.RequestResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the EG device, through CliEngine, for its current alarms and tells which one is new.
 */
public class AlarmDao {

	/** The show command whose output lines are the device's current alarms, one alarm a line. */
	public static final String SHOW_ALARM_CMD = "show alarm";
	private static final String EXEC_MODE = "exec";

	// Kept in the class: AlarmService makes a new AlarmDao at each start.
	private static final Set<String> reportedAlarms = new HashSet<String>();

	/**
	 * Returns the kind of the first alarm not reported before, or WARN_TYPE_NONE when none is new
	 * or the request fails.
	 */
	public AlarmType checkHasNewAlarm() {
		RequestResult result = CliEngine.getInstance().request(EXEC_MODE, SHOW_ALARM_CMD);
		// A failed request (refused login, unreachable device) is logged and counted as no alarm,
		// and nothing is recorded, so the same lines are still new at the next poll.
		if (result.getCode() != 0) {
			Log.v(Constants.Tag, "alarm request failed: " + result.getCode() + " " + result.getMsg());
			return AlarmType.WARN_TYPE_NONE;
		}
		synchronized (reportedAlarms) {
			for (String alarm : result.getContent()) {
				// add is false for a line seen before. A new line with no known keyword is still
				// recorded and never reported. Lines after the one returned stay unrecorded, so
				// the next call can report them.
				if (reportedAlarms.add(alarm)) {
					AlarmType type = AlarmType.of(alarm);
					if (type != AlarmType.WARN_TYPE_NONE) {
						return type;
					}
				}
			}
		}
		return AlarmType.WARN_TYPE_NONE;
	}
}
