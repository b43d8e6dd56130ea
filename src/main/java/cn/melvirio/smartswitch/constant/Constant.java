/*
 * String keys for values stored with SpUtils, such as the password saved by InputPwdDialog.
 */
package cn.melvirio.smartswitch.constant;

import cn.melvirio.aframework.constant.AfConstant;

public class Constant extends AfConstant{

	public static final String DEVICE_MAC = "device_mac";// 设备mac
	public static final String DEVICE_PWD = "device_pwd";// 设备密码
}
