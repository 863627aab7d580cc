/*
 * Bridges the AIR runtime and the native SDK. It registers the functions ActionScript can call,
 * keyed by the names in petFunctionName, and subscribes itself to the AIR activity wrapper for
 * result and lifecycle callbacks. The constructor adds the two listeners and dispose removes them,
 * so a context that is never disposed keeps receiving callbacks. A reflection helper fills
 * resource id fields from the packaged resources.
 */
package loyal.pet2.ane;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import loyal.pey2.ane.function.GameAccountSwitchSDK;
import loyal.pey2.ane.function.GameAnnouncementInfo;
import loyal.pey2.ane.function.GameAntiAddictionQuery;
import loyal.pey2.ane.function.GameExitSDK;
import loyal.pey2.ane.function.GameForceExit;
import loyal.pey2.ane.function.GameGetChanelStr;
import loyal.pey2.ane.function.GameInitSDK;
import loyal.pey2.ane.function.GameLogMasgeForAS;
import loyal.pey2.ane.function.GameLoginOutSDK;
import loyal.pey2.ane.function.GameLoginSDK;
import loyal.pey2.ane.function.GameOpenWeb;
import loyal.pey2.ane.function.GamePetPayCharge;
import loyal.pey2.ane.function.GameRealNameRegister;
import loyal.pey2.ane.function.GameResetPayCharge;
import loyal.pey2.ane.function.GameShowToolBar;
import loyal.pey2.ane.function.GameSubmitExtendData;
import loyal.pey2.ane.function.GameUmengManualUpdate;
import loyal.pey2.ane.function.GameUmengUpdateDialog;

/**
 * Passes AIR activity results and lifecycle changes on to the SDK object held in
 * Extension.dorrevik.
 */
public class ExtensionContext extends FREContext implements LifeCycle
{
	/**
	 * Filled by getFunctions. Each call puts fresh function objects under the same keys, which
	 * replaces the previous ones instead of growing the map.
	 */
	Map<String,FREFunction> functionMap = new HashMap<String, FREFunction>();
	private AndroidActivityWrapper activityWrapper = null;
	
	public ExtensionContext()
	{
		// Callbacks can arrive from the moment these two listeners are added.
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        activityWrapper.addActivityResultListener(this);
        activityWrapper.addActivityStateChangeListner(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {}

	/**
	 * Extension.dorrevik must be set before any activity result or state change arrives. Every
	 * callback here dereferences it without a null check.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Extension.dorrevik.onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// Only these six states are forwarded; pause and destroy are the two SDK calls that take
		// no activity.
		switch (state) {
		case STARTED:
			Extension.dorrevik.onStart(getActivity());
			break;
		case RESTARTED:
			Extension.dorrevik.onRestart(getActivity());
			break;
		case RESUMED:
			Extension.dorrevik.resume(getActivity());
			break;
		case PAUSED:
			Extension.dorrevik.pause();
			break;
		case STOPPED:
			Extension.dorrevik.onStop(getActivity());
			break;
		case DESTROYED:
			Extension.dorrevik.destroy();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void dispose() 
	{
		// Removing both listeners stops the wrapper from calling into a disposed context.
		if(activityWrapper!=null)
		{
			activityWrapper.removeActivityResultListener(this);
			activityWrapper.removeActivityStateChangeListner(this);
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Each key must match the string the ActionScript side passes when calling; a name not put
		// here cannot be called from ActionScript.
		functionMap.put(petFunctionName.Cmd_InitSDK, new GameInitSDK());//初始化  
		functionMap.put(petFunctionName.Cmd_GetChanelStr, new GameGetChanelStr());//得到渠道号
		functionMap.put(petFunctionName.Cmd_Login, new GameLoginSDK());//登录  
		functionMap.put(petFunctionName.Cmd_Logout, new GameLoginOutSDK());//注销 
		functionMap.put(petFunctionName.Cmd_AccountSwitch, new GameAccountSwitchSDK());//账号切换
		functionMap.put(petFunctionName.Cmd_SubmitExtendData, new GameSubmitExtendData());//提交扩展数据
		functionMap.put(petFunctionName.Cmd_Pay, new GamePetPayCharge());//支付 
		functionMap.put(petFunctionName.Cmd_ResetPay, new GameResetPayCharge());//续接入支付  
		functionMap.put(petFunctionName.Cmd_ShowFloatButton, new GameShowToolBar());//显示官服publicSDK自己的工具条
		functionMap.put(petFunctionName.Cmd_GetAnnouncementInfo, new GameAnnouncementInfo());//获取公告
		functionMap.put(petFunctionName.Cmd_Openweb, new GameOpenWeb());//打开官网
		functionMap.put(petFunctionName.Cmd_ExitSDK, new GameExitSDK());//退出sdk
		functionMap.put(petFunctionName.Cmd_ForceExit, new GameForceExit());//游戏关闭 
		functionMap.put(petFunctionName.Cmd_UmengManualUpdate, new GameUmengManualUpdate());//游戏友盟手动检测
		functionMap.put(petFunctionName.Cmd_UmengShowUpdateDialog, new GameUmengUpdateDialog());//游戏友盟自动弹出提示框
		functionMap.put(petFunctionName.Cmd_RealNameRegister, new GameRealNameRegister());//实名注册
		functionMap.put(petFunctionName.Cmd_AntiAddictionQuery, new GameAntiAddictionQuery());//判断是否过渡沉迷接口
		functionMap.put(petFunctionName.Cmd_LogMasgeForAS, new GameLogMasgeForAS());//发送日志
		
		return functionMap;
	}
	/**
	 * Fills the fields of every nested class of classPath with resource ids looked up by name. For
	 * example, nested class layout with field main queries "layout.main" through
	 * context.getResourceId. Field.set ignores the instance argument for static fields, so the id
	 * is stored on the class itself. Any failure propagates to the caller, such as a missing class
	 * or a field that cannot hold an int.
	 */
	public static void setResourctID(String classPath,FREContext context) throws Exception
	{
		Class<?>[] cls =Class.forName(classPath).getDeclaredClasses();
		int len=cls.length;
		for (int i = 0; i < len; i++) 
		{
			Class<?> classObj=cls[i];
			Field[] fields=classObj.getDeclaredFields();
			for (int j = 0; j < fields.length; j++)
			{
				Field fb=fields[j];
				fb.setAccessible(true);
				// A fresh instance is created for every field, so each nested class needs an
				// accessible no-argument constructor.
				Object instance =classObj.newInstance();
				int id =context.getResourceId(classObj.getSimpleName()+"."+fb.getName());
				fb.set(instance, id);
			}
		}
	}
}
