package cn.melvirio.aframework.listener;

/**
 * Generic result callback: type tells the caller's request, values carry the result.
 */
public interface OnCallbackListener {

    void onCallback(int type, Object... values);
}
