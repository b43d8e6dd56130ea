/*
 * Bus event that carries only an integer type code chosen by whoever posts it.
 */
package cn.melvirio.smartswitch.event;

public class DeviceEvent {

    public int type;

    public DeviceEvent(int type) {
        this.type = type;
    }
}
