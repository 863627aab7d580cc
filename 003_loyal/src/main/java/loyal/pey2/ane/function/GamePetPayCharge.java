/*
 * Starts a purchase in two steps. call reads seventeen string arguments into fields and stamps
 * orderTime, then myPay posts umid, token, zone, role and product fields to the game server's pay
 * endpoint. If the reply has err "0", the order id in its ret object is passed to
 * dorrevikServerPayment, which opens the Dorrevik server-payment dialog. A non-zero err forwards
 * the reply's msg under err, and parse or network failures send err with the exception text. The
 * fields hold only the latest call's values, so each call overwrites the previous purchase.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrevik.CallbackListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import loyal.pet2.ane.Extension;
import loyal.pet2.ane.unlit.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

//获取计费点数据并发起支付
public class GamePetPayCharge implements FREFunction {

	/**
	 * These fields are filled from arg[0] through arg[16] on every call; myPay sends only a subset
	 * of them to the server.
	 */
	private String Product_Id;//道具ID
	private String Product_Name;//道具名称
	private String Product_Price;//实际价格
	private String Product_Count;//购买数量

	private String Product_Desc;//描述
	private String Coin_Name;

	private String Coin_Rate;
	private String Role_Id;//角色ID
	private String Role_Name;//角色名称
	private String Role_Grade;//角色等级
	private String Role_Balance;
	private String Vip_Level;
	private String Party_Name;
	private String Server_Id;//服务器ID
	private String Server_Name;//服务器名称
	private String EXT;//拓展参数
	private String addStr;
	private String[] addStrArr;
	private FREContext context;
	private RequestQueue mQueue;
	
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
    private String orderTime;//游戏系统时间
    /**
     * Holds the order id from the last successful pay.php reply; it is the value handed to the
     * payment dialog.
     */
    private String currentOrderID;//订单
    @Override
	public FREObject call(FREContext context, FREObject[] arg) {
		Log.i("petAne", "GamePetPayCharge");
		this.context=context;
		// A failed argument read is only printed, and myPay still runs with whatever the fields
		// held before, which may be values from an earlier purchase or null.
		try {
			Product_Id = arg[0].getAsString();//道具ID
			Product_Name= arg[1].getAsString();//道具名称
			Product_Price =arg[2].getAsString();//实际价格
			Product_Count = arg[3].getAsString();// 购买数量

			Product_Desc= arg[4].getAsString();
			Coin_Name = arg[5].getAsString();

			Coin_Rate= arg[6].getAsString();
			Role_Id = arg[7].getAsString();//角色ID
			Role_Name= arg[8].getAsString();//角色名称
			Role_Grade= arg[9].getAsString();//角色等级
			Role_Balance= arg[10].getAsString();
			Vip_Level= arg[11].getAsString();
			Party_Name= arg[12].getAsString();//帮派
			Server_Id = arg[13].getAsString();//服务器ID
			Server_Name = arg[14].getAsString();//服务器名称
			EXT= arg[15].getAsString();//拓展参数
			addStr = arg[16].getAsString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		// HH is a 24-hour clock, so the stamp is always 14 digits, running from year down to
		// second, and sorts as text in time order.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		orderTime = simpleDateFormat.format(new Date());
		// myPay only queues the request; the server reply and any payment dialog arrive later
		// through the Volley listeners, after call has already returned null.
		myPay();
		return null;
	}


	/**
	 * orderId is the order returned by pay.php. Codes: 2000 success, 2001 failure, 2002 cancel.
	 * Only success is reported to ActionScript.
	 */
	private void dorrevikServerPayment(String orderId){
			// Needs Extension.dorrevik from GameInitSDK and an activity that is still available
			// through the context stored by the last call.
			Extension.dorrevik.openServerPaymentDialog(context.getActivity(), orderId, new CallbackListener<String>(){

				@Override
				public void callback(int code, String data) {

					if (code == 2000) {
						Log.i("petAne", "成功支付回调->订单号：" + data);
						//data 返回订单号
						Extension.SetMessageToAS("pay_success", "支付成功");

					} else if (code == 2001) {
						// Failure (2001) and cancel (2002) are only logged, so the caller hears
						// nothing back; any other code is ignored entirely.
						Log.i("petAne", "失败支付回调->error:" + data);

					} else if (code == 2002) {
						Log.i("petAne", "取消支付回调->" + data);
					}

				}
			});

	}

    /**
     * Needs a completed login, because umid and token come from the GameLoginSDK callback. The
     * request queue is created on the first call and reused.
     */
    public void myPay(){
        // umid and token are read when the request is built, so a logout after login, which clears
        // userChanelId, changes what gets sent.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("umid", Extension.userChanelId);//umid
        params.put("token", Extension.userToken);//token
        params.put("zoneId", Server_Id);//zoneId
        params.put("zoneName", Server_Name);//zoneName
        params.put("roleId", Role_Id);//角色Id

        params.put("roleName", Role_Name);//角色名
        params.put("productId", Product_Id);//道具Id
        params.put("productName", Product_Name);//道具名
        params.put("productPrice", Product_Count);//道具价格
        params.put("ext", EXT);

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getActivity());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/PetMulti/Gameserver/Amfphp/service_call/pay/dcn/pay.php",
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
                        // err must be exactly the text 0; any other value, including a numeric
                        // error code, takes the else branch with the server's msg.
                        if (JsonParser.getString(jsonObject,"err").equals("0")) {
                            JSONObject jsonObjectRet=null;
                            try {
                                // ret is a string holding JSON, so it is parsed a second time; on
                                // failure the exception is printed and jsonObjectRet stays null.
                                jsonObjectRet=new JSONObject(JsonParser.getString(jsonObject, "ret"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The order id is ret's order field; for example, ret {"order":"A1"}
                            // opens the payment dialog for order A1.
                            currentOrderID = JsonParser.getString(jsonObjectRet,"order");
                            dorrevikServerPayment(currentOrderID);//开启支付;
                        }else{
                            Extension.SetMessageToAS("err", JsonParser.getString(jsonObject,"msg"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports connection failures and HTTP error statuses here, and the
                        // error's message is forwarded under err.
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
