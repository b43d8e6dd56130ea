/*
 * Menu entry holding an id, an image resource id and a name, set through the constructor.
 */
package cn.melvirio.smartswitch.bean;

import java.io.Serializable;

public class MainMenu implements Serializable {

	public int id, imageResId;
	public String name;
	
	public MainMenu(){}
	
	public MainMenu(int id, int imageResId, String name) {
		this.id = id;
		this.imageResId = imageResId;
		this.name = name;
	}
}
