/*
 * Bus event that carries only an integer type. BellFragment reloads its list on types 10, 11 and
 * 12.
 */
package cn.melvirio.smartswitch.event;

public class DataEvent {

    public int type;

    public DataEvent(int type) {
        this.type = type;
    }
}
