/*
 * Sorts alarm lines into kinds by substring match on a keyword, and gives each kind the text for
 * its notification.
 */
package com.prirarix.egapp.dao;

/**
 * The kinds of alarm the EG device reports: each with the word its alarm lines carry and the
 * description that follows "EG设备有" in the notification.
 */
public enum AlarmType {
	/**
	 * The null keyword keeps this constant from ever matching in of, and the empty description
	 * leaves nothing to append.
	 */
	WARN_TYPE_NONE(null, ""),
	WARN_TYPE_CPU("CPU", "CPU利用率过高告警"),
	WARN_TYPE_MEMORY("MEMORY", "内存利用率过高告警"),
	WARN_TYPE_LINK("LINK", "接口断开告警"),
	WARN_TYPE_ATTACK("ATTACK", "网络攻击告警");

	private final String keyword;
	private final String description;

	private AlarmType(String keyword, String description) {
		this.keyword = keyword;
		this.description = description;
	}

	public String description() {
		return description;
	}

	/** The kind of an alarm line of the device: the first whose word it holds, else WARN_TYPE_NONE. */
	static AlarmType of(String alarm) {
		// values() runs in declaration order, so a line holding both "CPU" and "LINK" counts as
		// WARN_TYPE_CPU; the match is case-sensitive.
		for (AlarmType type : values()) {
			if (type.keyword != null && alarm.contains(type.keyword)) {
				return type;
			}
		}
		return WARN_TYPE_NONE;
	}
}
