/*
 * Serializable timing record whose two text getters wrap non-empty values in parentheses for
 * display.
 */
package cn.melvirio.smartswitch.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class LocationTimingData implements Serializable {

	public String Id;
	public String Week;
	public String WeekName;
	public String StartTimeTiming;
	public String EndTimeTiming;
	public String SunText1;
	public String SunText2;
	public String DelData;

	/**
	 * Returns null or "" unchanged, otherwise wraps the value, so "x" becomes "(x)".
	 */
	public String getSunText1() {
		if (TextUtils.isEmpty(SunText1)) {
			return SunText1;
		}
		return "(" + SunText1 + ")";
	}

	/**
	 * Same rule as getSunText1, applied to SunText2.
	 */
	public String getSunText2() {
		if (TextUtils.isEmpty(SunText2)) {
			return SunText2;
		}
		return "(" + SunText2 + ")";
	}
}
