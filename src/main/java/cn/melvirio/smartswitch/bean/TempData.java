/*
 * Serializable temperature-control record whose fields, including the high and low limits, are all
 * kept as strings.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class TempData implements Serializable {

	//温控数据
	public String Id;
	public String Temp;
	public String TempType;
	public String TempTypeName;
	public String DeviceType;
	public String DeviceTypeName;
	public String TempHigh;
	public String TempLow;
	public String DelData;
}
