/*
 * init stores the application in AppInfo.app, which isInitialized and getNetworkType read.
 */
package unnamed;

import android.app.Application;

/**
 * Start-up work: AppInfo keeps the application for its checks that are called without a context.
 */
public class AppInitializer {
	public static void init(Application app) {
		AppInfo.app = app;
	}
}
