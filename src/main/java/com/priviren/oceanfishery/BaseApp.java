package com.priviren.oceanfishery;

import android.app.Application;

/**
 * Base of the app's Application class; MyApp does the app's own start-up work.
 */
public class BaseApp extends Application {
}
