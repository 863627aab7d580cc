/*
 * Adobe AIR native-extension entry point that creates the ExtensionContext and keeps it in a
 * static field, next to other static values shared across the package. SetMessageToAS and
 * GetExtDir both go through the latest context and only log until createContext has run.
 */
package loyal.pet2.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.dorrevik.Dorrevik;

import java.io.File;

public class Extension implements FREExtension
{
	private static ExtensionContext context;
	public static  Dorrevik dorrevik;
	public static String userToken;
	public static String userChanelId;
	public static File configFileDir;
	public static String apkChannelString;
	
	public FREContext createContext(String contextType)
	{
		Log.i("ane", "Extension.create()");
		// Each call replaces the stored context, so later events go to the newest one.
		context = new ExtensionContext();
		return context;
	}
	
	public void dispose()
	{
		Log.i("ane", "Extension.dispose()");
	}
	
	public void initialize()
	{
		Log.i("ane", "Extension.initialize()");
	}
	
	public static void SetMessageToAS(String code, String level) 
	{
		if (context != null) 
		{
			Log.i("petAne", "code="+code+"   level="+level);
			context.dispatchStatusEventAsync(code, level);
		} else 
		{
			Log.i("testContextNull", "e="+code+"   p="+level);
		}
	}
	
	public static File GetExtDir(String dirName)
	{
		if(context!=null)
		{
			Log.i("ane", "getpathstart");
			// The returned directory is the app-specific external directory for dirName.
			return context.getActivity().getExternalFilesDir(dirName);
		}else
		{
			Log.i("ane", "context is Null");
			return null;
		}
			
	}
}
