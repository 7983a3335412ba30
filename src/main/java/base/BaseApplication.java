package base;

import android.app.Application;

/**
 * The app's Application base; GamePreference adds the preferences on top.
 */
public class BaseApplication extends Application {
}
