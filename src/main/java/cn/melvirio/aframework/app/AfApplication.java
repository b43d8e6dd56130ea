package cn.melvirio.aframework.app;

import android.app.Application;

/**
 * Application base: onCreate hands the app's own setup to initApplication().
 */
public abstract class AfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initApplication();
    }

    public abstract void initApplication();
}
