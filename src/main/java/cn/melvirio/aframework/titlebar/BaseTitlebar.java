package cn.melvirio.aframework.titlebar;

import android.view.View;

/**
 * A title bar: the View that AfActivity shows above a screen's content.
 */
public abstract class BaseTitlebar {

    protected View view;

    public View getView() {
        return view;
    }
}
