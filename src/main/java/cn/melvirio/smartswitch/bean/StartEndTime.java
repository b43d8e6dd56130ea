/*
 * Serializable pair of an integer id and a title, set through the constructor or directly.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class StartEndTime implements Serializable {

	public int id;
	public String title;
	
	public StartEndTime(){}
	
	public StartEndTime(int id, String title) {
		this.id = id;
		this.title = title;
	}
}
