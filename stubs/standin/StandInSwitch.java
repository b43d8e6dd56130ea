// A plain stand-in for the BLE smart switch device (there is no radio here): it keeps the switch's
// state and answers the app's frames (48 ... fe) the way the app's own handlers expect.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One switch. The stand-in BleManager hands it every frame written to it and sends back, in order,
 * the frames {@link #answer} returns. A run registers its switches with {@link #add}.
 */
public class StandInSwitch {

    private static final Map<String, StandInSwitch> SWITCHES = new LinkedHashMap<>();

    private final String mac;
    private String password = "000000";
    private int mode = 2; // 01 on, 02 off, 03 auto
    private boolean on;
    private int function;
    private int temperature = 25 + 21; // degrees + 21; 0 = no probe
    private final Map<Integer, List<byte[]>> records = new HashMap<>();
    private final List<byte[]> frames = new ArrayList<>();
    private List<byte[]> listing; // records being listed by a query
    private int next;             // index of the next one to send

    private StandInSwitch(String mac) {
        this.mac = mac;
    }

    /** Creates a switch named "Smart Switch" with this MAC and registers it for the run. */
    public static StandInSwitch add(String mac) {
        StandInSwitch s = new StandInSwitch(mac);
        SWITCHES.put(mac, s);
        return s;
    }

    public static StandInSwitch find(String mac) {
        return SWITCHES.get(mac);
    }

    public static List<StandInSwitch> all() {
        return new ArrayList<>(SWITCHES.values());
    }

    /** Removes every switch; its links are gone with it. */
    public static void reset() {
        SWITCHES.clear();
    }

    public String getName() {
        return "Smart Switch";
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public String getMode() {
        return String.format("%02x", mode);
    }

    public String getFunction() {
        return String.format("%02x", function);
    }

    public void setTemperature(int rawByte) {
        temperature = rawByte;
    }

    /** The records kept under a function ("01"...), as spaced lowercase hex. */
    public List<String> records(String function) {
        List<String> out = new ArrayList<>();
        for (byte[] r : list(Integer.parseInt(function, 16))) {
            out.add(hex(r, " "));
        }
        return out;
    }

    /** Every frame received, as hex without spaces. */
    public List<String> frames() {
        List<String> out = new ArrayList<>();
        for (byte[] f : frames) {
            out.add(hex(f, ""));
        }
        return out;
    }

    /** Takes one written frame and returns the frames the switch sends now, in order. */
    public List<byte[]> answer(byte[] f) {
        frames.add(f.clone());
        List<byte[]> out = new ArrayList<>();
        int n = f.length;
        if (n < 3 || f[0] != 0x48 || f[n - 1] != (byte) 0xfe) {
            return out;
        }
        int cmd = f[1] & 0xff;
        switch (cmd) {
            case 0x00:
                query(f[2], out);
                break;
            case 0x01:
                if (f[2] < 1 || f[2] > 3) {
                    break;
                }
                mode = f[2];
                if (mode != 3) {
                    on = mode == 1;
                }
                out.add(with(f, 0xb1));
                break;
            case 0x02:
                function = f[2] & 0xff;
                out.add(with(f, 0xb2));
                break;
            case 0x09:
                if (n == 9) {
                    out.add(bytes(0xa9, digits(f).equals(password) ? 1 : 0));
                }
                break;
            case 0x08:
                if (n == 9) {
                    password = digits(f);
                    out.add(with(f, 0xb8));
                }
                break;
            case 0x03: case 0x04: case 0x05: case 0x06: case 0x0c:
                if (n > 4) {
                    save(with(f, cmd + 0xa0));
                    out.add(with(f, cmd + 0xb0));
                }
                break;
            case 0x0a: case 0x0d:
                out.add(with(f, cmd + 0xb0));
                break;
            case 0xde:
                // The temperature record has no id byte; the app deletes it as id 01.
                for (Iterator<byte[]> it = list(function).iterator(); it.hasNext(); ) {
                    byte[] r = it.next();
                    if ((r[1] == (byte) 0xa6 ? 1 : r[2]) == f[2]) {
                        it.remove();
                    } else if (r[1] != (byte) 0xa6 && r[2] > f[2]) {
                        r[2]--; // the app numbers entries by position, so the ids above move down
                    }
                }
                out.add(with(f, 0xbe));
                break;
            case 0xb3: case 0xb4: case 0xb5: case 0xbc:
                // The app acknowledges a listed record with the same bytes: then comes the next one.
                if (listing != null && Arrays.equals(f, with(listing.get(next - 1), cmd))) {
                    sendNext(out);
                }
                break;
        }
        return out;
    }

    private void query(int q, List<byte[]> out) {
        switch (q) {
            case 0x01:
                out.add(bytes(0xa1, mode));
                break;
            case 0x02:
                out.add(bytes(0xa2, function));
                break;
            case 0x08:
                out.add(bytes(0xa7, on ? 1 : 0));
                break;
            case 0x03: case 0x04: case 0x05: case 0x06: case 0x0a:
                listing = new ArrayList<>(list(function));
                next = 0;
                sendNext(out);
                break;
            case 0x07:
                for (byte[] r : list(function)) {
                    if (r[1] == (byte) 0xa6) {
                        out.add(r);
                    }
                }
                out.add(bytes(0xab, temperature));
                out.add(bytes(0xb0, 0x07));
                break;
        }
    }

    private void sendNext(List<byte[]> out) {
        if (next < listing.size()) {
            out.add(listing.get(next++));
        } else {
            out.add(new byte[]{0x48, 0x00, (byte) 0xfe});
            listing = null;
        }
    }

    /** Keeps a record, replacing the one of the same type and id (and start/end byte for a3/a4/ac; one a6). */
    private void save(byte[] rec) {
        List<byte[]> list = list(function);
        int type = rec[1] & 0xff;
        for (int i = 0; i < list.size(); i++) {
            byte[] r = list.get(i);
            if (r[1] == rec[1] && (type == 0xa6 || r[2] == rec[2] && (type == 0xa5 || r[3] == rec[3]))) {
                list.set(i, rec);
                return;
            }
        }
        list.add(rec);
    }

    private List<byte[]> list(int fn) {
        List<byte[]> list = records.get(fn);
        if (list == null) {
            records.put(fn, list = new ArrayList<>());
        }
        return list;
    }

    /** The six password bytes of a 48 09 / 48 08 frame as digits. */
    private static String digits(byte[] f) {
        StringBuilder s = new StringBuilder();
        for (int i = 2; i < 8; i++) {
            s.append(f[i] & 0xff);
        }
        return s.toString();
    }

    /** The same frame with another second byte. */
    private static byte[] with(byte[] f, int code) {
        byte[] r = f.clone();
        r[1] = (byte) code;
        return r;
    }

    private static byte[] bytes(int code, int value) {
        return new byte[]{0x48, (byte) code, (byte) value, (byte) 0xfe};
    }

    private static String hex(byte[] b, String sep) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(s.length() > 0 ? sep : "").append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }
}
