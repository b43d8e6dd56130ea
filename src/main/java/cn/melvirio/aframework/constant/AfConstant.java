package cn.melvirio.aframework.constant;

/**
 * Base of the app's constants.
 */
public class AfConstant {
}
