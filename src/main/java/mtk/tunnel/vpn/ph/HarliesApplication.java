/*
 * Keeps process-wide singletons for the app. On creation it records itself, runs AppInitializer,
 * opens the private preferences file, builds an AppPreferences, stores the AppInfo application
 * data under a key equal to the file name, and tells OpenVPNService which activity its
 * notification opens. Every static getter returns null until onCreate has run.
 */
package mtk.tunnel.vpn.ph;

import android.app.Application;
import android.content.SharedPreferences;

import com.harlie.ovpn.ssh.ssl.service.OpenVPNService;

import unnamed.AppInfo;
import unnamed.AppInitializer;
import unnamed.AppPreferences;

public class HarliesApplication extends Application {
   
	private static HarliesApplication instance;
	private static SharedPreferences prefs;
	private static AppPreferences dataManager; 
	 
	 
 
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppInitializer.init(this);
		prefs = getSharedPreferences("HarlieApplication", MODE_PRIVATE);
		dataManager =  new AppPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("HarlieApplication", new AppInfo(this).getApplicationData()).apply();
 
		
		OpenVPNService.setNotificationActivityClass(HarlieActivity.class);
	}
	
	 
	public static HarliesApplication getInstance() {
		return instance;
	}
	
	
	public static SharedPreferences getPrefs() {
		return prefs;
	}
	
	public static AppPreferences getDataManager() {
		return dataManager;
	}
	
	 
	/**
	 * Throws NullPointerException if called before onCreate has set instance.
	 */
	public static String getStringById(int id) {
		return instance.getString(id);
	}
	
	 
}
