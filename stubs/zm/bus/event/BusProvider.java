/*
 * Stand-in for the zm.bus.event BusProvider helper: holds the app's one Otto Bus.
 */
package zm.bus.event;

import com.squareup.otto.Bus;

public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
