/*
 * Serializable record combining weekday, loop start and end times, and timing start and end times,
 * all as strings.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class TimingLoopData implements Serializable {

	//设备定时循环数据
	public String Id;
	public String WeekName;
	public String Week;
	public String StartTimeStrLoop;
	public String EndTimeStrLoop;
	public String StartTimeLoop;
	public String EndTimeLoop;
	public String StartTimeTiming;
	public String EndTimeTiming;
	public String DelData;

}
