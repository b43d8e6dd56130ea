/*
 * Builds command frames as hex strings. Each frame is the head marker, a command code, the
 * caller's payload and the end marker, joined with no separators, so the caller must supply the
 * payload already in hex.
 */
package cn.melvirio.smartswitch.net;

public class API extends APIUtils {

    /**
     * Prefixed to every frame built here.
     */
    public static final String FRAME_HEAD = "48";

    /**
     * Appended to every frame built here.
     */
    public static final String FRAME_END = "fe";

    /**
     * 48 00 + 数据 + fe
     * 48开头，fe结尾
     * 读取设备数据
     * */
    public static String QueryData(String value) {
        return FRAME_HEAD + "00" + value + FRAME_END;
    }

    /**
     * 48 01 + 数据 + fe
     * 48开头，fe结尾
     * */
    public static String SwitchButton(String value) {
        return FRAME_HEAD + "01" + value + FRAME_END;
    }

    /**
     * 48 02 + 数据 + fe
     * 48开头，fe结尾
     * */
    public static String SwitchFunction(String value) {
        return FRAME_HEAD + "02" + value + FRAME_END;
    }

    /**
     * 48 09 + 数据 + fe
     * 48开头，fe结尾
     * */
    public static String VerifyPassword(String value) {
        return FRAME_HEAD + "09" + value + FRAME_END;
    }

    /**
     * 48 00 fe
     * 48开头，fe结尾
     * */
    public static String Finish() {
        // Unlike the other builders, this literal puts spaces around the command code.
        return FRAME_HEAD + " 00 " + FRAME_END;
    }

}
