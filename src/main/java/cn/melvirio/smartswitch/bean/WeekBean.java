/*
 * Plain holder of four string fields: two values, a key and a title.
 */
package cn.melvirio.smartswitch.bean;

public class WeekBean {
	public String valueStr;
	public String valueCount;
	public String keyStr;
	public String title;
}
