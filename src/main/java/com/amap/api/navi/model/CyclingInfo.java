/*
 * Gives a read-only cycling view over a NaviInfo. Each getter forwards to the wrapped info at call
 * time, so values follow whatever the NaviInfo holds then. getActionCode turns the numeric icon
 * type into an ActionCode.
 */
package com.amap.api.navi.model;

import com.amap.api.navi.enums.ActionCode;

public class CyclingInfo {
	private NaviInfo info;

	public CyclingInfo(NaviInfo info) {
		this.info = info;
	}

	public double getLongitude() {
		return info.getCoord().getLongitude();
	}

	public double getLatitude() {
		return info.getCoord().getLatitude();
	}

	public String getNextRoadName() {
		return info.getNextRoadName();
	}

	public int getDestinationDistance() {
		return info.getPathRetainDistance();
	}

	public int estimateArrivalTime() {
		return info.getPathRetainTime();
	}

	public int getCurStepDistance() {
		return info.getCurStepRetainDistance();
	}

	/**
	 * Icon 2 gives TURN_LEFT_90 and 15 gives ARRIVE_DESTINATION. Any value not listed, such as 0,
	 * 1 or 9 through 14, falls to FORWARD.
	 */
	public ActionCode getActionCode() {
		ActionCode code;
		switch (info.getIconType()) {
		case 2:
			code = ActionCode.TURN_LEFT_90;
			break;
		case 3:
			code = ActionCode.TURN_RIGHT_90;
			break;
		case 4:
			code = ActionCode.TURN_LEFT_45;
			break;
		case 5:
			code = ActionCode.TURN_RIGHT_45;
			break;
		case 6:
			code = ActionCode.TURN_LEFT_135;
			break;
		case 7:
			code = ActionCode.TURN_RIGHT_135;
			break;
		case 8:
			code = ActionCode.TURN_AROUND;
			break;
		case 15:
			code = ActionCode.ARRIVE_DESTINATION;
			break;
		default:
			code = ActionCode.FORWARD;
		}
		return code;
	}
}
