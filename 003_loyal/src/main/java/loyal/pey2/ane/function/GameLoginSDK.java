/*
 * Opens the Dorrevik login dialog and, on code 2000 with login info, stores the umid and token in
 * Extension.userChanelId and Extension.userToken. It then posts both values to the game server's
 * login endpoint with Volley. If the JSON reply has err "0", it reports login_success; any other
 * err forwards the reply's msg under err. If ret's is_certified is not 1, an antiAddit_callback
 * message goes out first, but login_success still follows. Extension.dorrevik must already be set
 * by GameInitSDK.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrevik.CallbackListener;
import com.dorrevik.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import loyal.pet2.ane.Extension;
import loyal.pet2.ane.unlit.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

//登录并向游戏服务器校验token
public class GameLoginSDK implements FREFunction {

	private FREContext context;
	private boolean mIsInOffline=false;
	private RequestQueue mQueue;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context=context;
		Log.i("petAne", "拉取登录:");
		Extension.dorrevik.openLoginDialog(this.context.getActivity(), new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int code, LoginInfo info) {
                // Any other code, or a null info, leaves the stored umid and token unchanged and
                // sends nothing to the caller.
                if (code == 2000 && info != null)
                {
                    String channelId = info.getUmid();
                    String token = info.getToken();

                    // These are stored before the server replies, so GamePetPayCharge and the
                    // login_success text can read them; they stay set even if the server rejects
                    // the token.
                    Extension.userChanelId=channelId;
                    Extension.userToken=token;
                    putToken(token,channelId);
                }
            }
        });
		return null;
	}
   /**
    * Posts token and umid as form fields to the game server. The request queue is created on the
    * first call and reused.
    */
   private void putToken(final String token,final String channelId){
	   final Map<String, String> params = new HashMap<String, String>();
	   params.put("token", token);
      params.put("umid", channelId);
	   if (mQueue == null) {
		   mQueue = Volley.newRequestQueue(context.getActivity());
	   }
	   StringRequest stringRequest = new StringRequest(Request.Method.POST,
			   "https://api.example/PetMulti/Gameserver/Amfphp/service_call/pay/dcn/login.php",
			   new Response.Listener<String>() {
				   @Override
				   public void onResponse(String response) {
					   Log.i("petAne", "response:" + response);
					   JSONObject jsonObject=null;
					   try {
						   jsonObject=new JSONObject(response);
					   } catch (JSONException e) {
						   e.printStackTrace();
						   Extension.SetMessageToAS("err", "获取参数错误:"+e.getMessage());
						   return;
					   }
					   // err must be exactly the text 0 for the login to count; any other value
					   // takes the else branch and forwards the server's msg.
					   if (JsonParser.getString(jsonObject,"err").equals("0")) {
						   JSONObject jsonObjectRet=null;
						   try {
							  // ret arrives as a string that itself holds JSON, so it is parsed a
							  // second time; a parse failure is only printed and leaves
							  // jsonObjectRet null.
							  jsonObjectRet=new JSONObject(JsonParser.getString(jsonObject, "ret"));
						   } catch (JSONException e) {
							   e.printStackTrace();
						   }
						  int i=JsonParser.getInt(jsonObjectRet,"is_certified");
						   // Any value other than 1, such as 0, sends the anti-addiction notice as
						   // comma-separated parts: time, noplay, title, then body text.
						   if (i!=1) {
							   Log.i("petAne", "实名认证失败");
							   Extension.SetMessageToAS("antiAddit_callback", "time,noplay,防沉迷提醒," + "根据健康系统限制.游戏必须完成实名认证.否则 不能继续游戏。");
							   Log.i("petAne", "查询实名失败");
						   }
						   // The umid and the channel are joined with a dash, e.g. umid 12345 on
						   // channel dcn gives 12345-dcn.
						   Extension.SetMessageToAS("login_success", Extension.userChanelId+"-"+Extension.apkChannelString);
					   }else{
						   Extension.SetMessageToAS("err", JsonParser.getString(jsonObject,"msg"));
					   }
				   }
			   },
			   new Response.ErrorListener() {
				   @Override
				   public void onErrorResponse(VolleyError error) {
					   // Connection failures and HTTP error statuses reported by Volley arrive
					   // here and are forwarded with the error's message.
					   Extension.SetMessageToAS("err", "获取参数错误:"+error.getMessage());
				   }
			   }) {
		   @Override
		   protected Map<String, String> getParams() throws AuthFailureError {
			   return params;
		   }
	   };
	   // Volley runs the request off the main thread and delivers the listener callbacks on the
	   // main thread.
	   mQueue.add(stringRequest);
   }

}
