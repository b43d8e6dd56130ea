/*
 * Serializable loop record with start and end times kept as strings, plus a delete value.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class LoopData implements Serializable {

	//循环数据
	public String Id;
	public String StartTimeStrLoop;
	public String EndTimeStrLoop;
	public String StartTimeLoop;
	public String EndTimeLoop;
	public String DelData;
}
