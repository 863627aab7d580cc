/*
 * Keeps the calling FREContext in a public field, logs a real-name check message under the tag
 * petAne and returns null, without contacting any SDK.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GameAntiAddictionQuery implements FREFunction {	
    public FREContext context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context=context;
		Log.i("petAne", "进行实名检测");
		return null;
	}
}
