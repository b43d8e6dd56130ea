/*
 * Checks NumberAnimTextView's count-up. With the Choreographer paused, the shown number rises step
 * by step under the test clock and reaches 100 by 2.1 s. A target with a grouping comma is shown
 * at once, unchanged.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import cn.melvirio.aframework.widget.text.NumberAnimTextView;

/** The text counts up to the number within the animation time (2 s by default). */
public class NumberAnimTextViewTest extends AppTestBase {

    @Test
    public void countsUpToTheNumber() {
        ShadowChoreographer.setPaused(true); // frames come only as the clock advances
        NumberAnimTextView view = new NumberAnimTextView(app);
        view.setNumberString("0", "100");
        int last = 0;
        for (int ms = 100; ms <= 2100; ms += 100) {
            idle(100);
            int shown = Integer.parseInt(view.getText().toString());
            // Each step must not go down, and 100 may appear only after 1.5 s, so a jump straight
            // to the end fails.
            assertTrue(shown >= last && (shown < 100 || ms > 1500));
            last = shown;
        }
        assertEquals("100", view.getText().toString());
    }

    @Test
    public void aNumberWithAGroupingCommaIsShownAsGiven() {
        NumberAnimTextView view = new NumberAnimTextView(app);
        view.setNumberString("0", "1,024");
        assertEquals("1,024", view.getText().toString());
    }
}
