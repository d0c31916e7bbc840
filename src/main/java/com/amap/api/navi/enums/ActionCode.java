/*
 * The maneuver kinds that CyclingInfo.getActionCode maps icon types onto.
 */
package com.amap.api.navi.enums;

public enum ActionCode {
	FORWARD,
	ARRIVE_DESTINATION,
	TURN_RIGHT_135,
	TURN_RIGHT_90,
	TURN_RIGHT_45,
	TURN_LEFT_45,
	TURN_LEFT_90,
	TURN_LEFT_135,
	TURN_AROUND;
}
