/*
 * Reports the channel string in Extension.apkChannelString under the key apkchannel. When that
 * string is still null, for example before GameInitSDK has set it to dcn, it sends an err message
 * instead.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import loyal.pet2.ane.Extension;

//获取平台渠道
public class GameGetChanelStr implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("petAne", "GameGetChanelStr");
		if (Extension.apkChannelString!=null) {
			Extension.SetMessageToAS("apkchannel",Extension.apkChannelString);
		}else{
			Extension.SetMessageToAS("err",  "平台渠道获取失败");
		}
		
		return null;
	}
}
