/*
 * Holds the string keys under which ExtensionContext.getFunctions registers native functions, so
 * each value must equal the name the ActionScript side passes when calling the extension.
 * getFunctions reads these values each time it runs. Values must stay unique, because two equal
 * keys would make the later put in getFunctions replace the earlier function.
 */
package loyal.pet2.ane;

public class petFunctionName {
	public static String Cmd_InitSDK	="initSDK";//初始化游戏
	public static String Cmd_GetChanelStr	="getchanelstr";//获得渠道号
	public static String Cmd_Login	="login";//登录
	public static String Cmd_Logout	="logout";//登出
	public static String Cmd_AccountSwitch="accountSwitch";//换号
	public static String Cmd_SubmitExtendData="submitExtendData";//发送扩展接口
	public static String Cmd_Pay	="pay";//支付
	public static String Cmd_ResetPay	="ResetPay";// 重新支付，类似于重新接入
	
	public static String Cmd_OnStop	="OnStop";
	public static String Cmd_OnDestroy	="OnDestroy";
	public static String Cmd_OnPause	="OnPause";
	public static String Cmd_OnResume	="OnResume";
	
	public static String Cmd_ShowFloatButton	="showFloatButton";//显示飘窗
	public static String Cmd_GetAnnouncementInfo ="GetAnnouncementInfo";//获取公告
	public static String Cmd_Openweb ="openweb";//打开网页
	public static String Cmd_ForceExit ="forceExit";//游戏退出
	public static String Cmd_ExitSDK ="exitSDK";//退出sdk
	public static String Cmd_UmengManualUpdate="UmengManualUpdate";//友盟手动检测升级
	public static String Cmd_UmengShowUpdateDialog="UmengShowUpdateDialog";//友盟自动提示升级
	public static String Cmd_RealNameRegister="RealNameRegister";//实名注册
	public static String Cmd_AntiAddictionQuery="AntiAddictionQuery";//判断是否过度沉迷
	public static String Cmd_LogMasgeForAS="LogMasgeForAS";//发送日志给服务器
}
