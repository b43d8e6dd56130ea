/*
 * Serializable bell record whose string fields BellFragment fills from one device reply.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class BellData implements Serializable {

	//打铃数据
	public String Id;
	public String WeekName;
	public String Week;
	public String StartTimeBell;
	public String BellTime;
	public String DelData;
}
