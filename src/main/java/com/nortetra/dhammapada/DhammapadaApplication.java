package com.nortetra.dhammapada;

import android.app.Application;
import android.content.Context;

/**
 * The application. Background tasks reach resources through getAppContext, so they hold no
 * activity.
 */
public class DhammapadaApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
