package cn.melvirio.smartswitch.net;

public class API extends APIUtils {

    public static final String IP = "48";

    public static final String ASMX = "fe";

    /**
     * 48 00 + 数据 + fe
     * 48开头，fe结尾
     * 读取设备数据
     * */
    public static String QueryData(String value) {
        return IP + "00" + value + ASMX;
    }

    /**
     * 48 01 + 数据 + fe
     * 48开头，fe结尾
     * */
    public static String SwitchButton(String value) {
        return IP + "01" + value + ASMX;
    }

    /**
     * 48 02 + 数据 + fe
     * 48开头，fe结尾
     * */
    public static String SwitchFunction(String value) {
        return IP + "02" + value + ASMX;
    }

    /**
     * 48 09 + 数据 + fe
     * 48开头，fe结尾
     * */
    public static String VerifyPassword(String value) {
        return IP + "09" + value + ASMX;
    }

    /**
     * 48 00 fe
     * 48开头，fe结尾
     * */
    public static String Finish() {
        // Unlike the builders above, this result has spaces: "48 00 fe".
        return IP + " 00 " + ASMX;
    }

}
