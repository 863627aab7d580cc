/*
 * Initialises the Dorrevik SDK. It stores the first argument in sendKey, sets the channel string
 * to dcn, and keeps the SDK singleton in Extension.dorrevik. It then turns on the SDK icon for
 * after login, reports initsucees with the channel and registers a logout listener. When a logout
 * succeeds, the listener reports loginout_success and clears Extension.userChanelId, so later pay
 * requests carry no umid until GameLoginSDK logs in again.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.dorrevik.Dorrevik;
import com.dorrevik.LogoutListener;

import loyal.pet2.ane.Extension;

//初始化当乐SDK
public class GameInitSDK implements FREFunction {

	public static String sendKey="";
    public static boolean isLogin = false;
	public FREContext context;
	@Override
	public FREObject call(FREContext context, FREObject[] arg) {
		// A failed read of arg[0] is only printed; initialisation still runs and sendKey keeps its
		// previous value.
		try {
			sendKey=arg[0].getAsString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		this.context=context;
        Extension.apkChannelString="dcn";
		Log.i("petAne", "初始化成功:");

		// Login, pay, exit and role-data calls all use Extension.dorrevik, so this must run before
		// any of them.
		Extension.dorrevik =Dorrevik.getInstance();
        Extension.dorrevik.showDorrevikIconAfterLogined(true);
		Extension.SetMessageToAS("initsucees",Extension.apkChannelString);

		Extension.dorrevik.setLogoutListener(mLogoutListener);

		return null;
	}
	private LogoutListener mLogoutListener=new LogoutListener(){

		@Override
		public void onLogoutSuccess() {
			Extension.SetMessageToAS("loginout_success", "用户登出成功");
			Extension.userChanelId=null;
			Log.i("petAne", "切换账号:");
		}

		@Override
		public void onLogoutError(String error) {
			
		}
		
	};

}
