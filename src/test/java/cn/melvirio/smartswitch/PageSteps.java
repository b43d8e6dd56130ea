package cn.melvirio.smartswitch;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;

import cn.melvirio.smartswitch.net.API;

/** Steps of the function-page tests: open a page from the menu grid, read its rows, pick in a wheel dialog. */
public abstract class PageSteps extends AppTestBase {

    /** Taps the function named name in the menu grid and lets the page read its list; returns the list. */
    protected static RecyclerView open(MainActivity main, String name) {
        ((View) byText(laidOut(main), name).getParent()).performClick();
        idle(1000);
        return laidOut(main);
    }

    /** The list of the page shown, as on screen after the next frame. */
    protected static RecyclerView laidOut(MainActivity main) {
        idle(20);
        return (RecyclerView) page(main).getView();
    }

    /** The row at position in the list of the page shown, scrolled into view. */
    protected static View row(MainActivity main, int position) {
        laidOut(main).scrollToPosition(position);
        return laidOut(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Turns the wheels of the latest dialog to the items shown as given, then taps 确定. */
    protected static void pick(String... shown) {
        Dialog d = dialog();
        int[] wheels = {R.id.mWheelView1, R.id.mWheelView2, R.id.mWheelView3};
        for (int i = 0; i < shown.length; i++) {
            NumberPicker p = (NumberPicker) ((ViewGroup) d.findViewById(wheels[i])).getChildAt(0);
            p.setValue(Arrays.asList(p.getDisplayedValues()).indexOf(shown[i]));
        }
        d.findViewById(R.id.tv_dialog_confirm).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Records the switch holds from earlier use, saved by the frames the app writes. */
    protected void stored(String... frames) {
        for (String f : frames) {
            device.answer(API.hexString2Bytes(f));
        }
    }
}
