/*
 * Application subclass whose onCreate only runs the platform default.
 */
package com.miterix.pay;

import android.app.Application;

public class PhoenixPayApplication extends Application {

    public void onCreate() {
        super.onCreate();
    }
}
