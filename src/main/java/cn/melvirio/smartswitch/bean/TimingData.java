/*
 * Serializable device timing record holding weekday, start and end time, and delete value as
 * strings.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class TimingData implements Serializable {

	//设备定时数据
	public String Id;
	public String WeekName;
	public String Week;
	public String StartTimeTiming;
	public String EndTimeTiming;
	public String DelData;

}
