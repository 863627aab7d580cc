/*
 * Forwards the Android application's attach and create callbacks to the Dorrevik SDK. Each calls
 * the super method first, so the base context exists before the SDK sees it.
 */
package loyal.pet2.ane;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dorrevik.DorrevikApplication;

public class MyApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("petAne", "开始app:");
		DorrevikApplication.onAppCreate();
	}
	
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		DorrevikApplication.onAttachBaseContext(this, base);
	}
}
