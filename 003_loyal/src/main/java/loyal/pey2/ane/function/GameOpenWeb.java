/*
 * Opens the URI given as the first argument with an ACTION_VIEW intent, so whichever installed app
 * handles that URI, usually a browser, shows it.
 */
package loyal.pey2.ane.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

//用系统浏览器打开网页
public class GameOpenWeb implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("petAne", "GameOpenWeb");
		// Any failure, such as a missing argument or no app able to handle the URI, is printed and
		// swallowed, and the caller gets null either way.
		try {
			String path = args[0].getAsString();

			Activity activity = context.getActivity();  
			Intent intent = new Intent();        
			intent.setData(Uri.parse(path));
			intent.setAction(Intent.ACTION_VIEW);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
