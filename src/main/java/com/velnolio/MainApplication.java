/*
 * Application subclass whose onCreate only runs the platform's default startup work.
 */
package com.velnolio;

import android.app.Application;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
