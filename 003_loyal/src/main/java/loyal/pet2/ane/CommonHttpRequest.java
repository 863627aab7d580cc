/*
 * Sends a string body as an HTTP POST to one of three fixed order endpoints and reports the
 * outcome asynchronously. SendPostServer starts a new PostThread for each call and copies the
 * order id, body, target index and listener onto it, so requests never share per-request state.
 * The thread picks the URL from the target index, writes the body, reads the whole response and
 * hands a RequestData to the listener on that background thread, with resultCode "sucess" or
 * "err".
 */
package loyal.pet2.ane;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import loyal.pet2.ane.unlit.RequestData;

public class CommonHttpRequest {
	private static CommonHttpRequest _instance;
	/**
	 * sendPost selects this field for sendTarget 0; 1 and 2 select the next two fields.
	 */
	String GetOridSeverPost="https://gameserver.example/PetMulti/Gameserver/Amfphp/service_call/pay/callback_tencent_createorder.php";
	String PayOridSeverPost="https://gameserver.example/PetMulti/Gameserver/Amfphp/service_call/pay/callback_tencent_v3.php";
	String CanleOridSeverPost="https://gameserver.example/PetMulti/Gameserver/Amfphp/service_call/pay/callback_tencent_cancelorder.php";
	String TAG="PetHttpRequest";
	/**
	 * Creates the instance on the first call; every later call returns that same object and its
	 * three URL fields.
	 */
	public static  CommonHttpRequest getInsctance()
	{
		if(_instance==null)
		{
			_instance =new CommonHttpRequest();
		}
		return _instance;
	}
	
	/**
	 * Returns at once, and the result arrives later through listenr. If listenr is null, the
	 * outcome is dropped apart from the success log line.
	 */
	public void  SendPostServer(int senttarget,String orderid,String parm,IRequestListenr listenr)
	{
		PostThread  thread= new PostThread();
		thread.orderIdString=orderid;
		thread.sentParmString=parm;
		thread.listenr=listenr;
		thread.sendTarget=senttarget;
		thread.start();
	}
	
	class PostThread extends Thread
	{
		
		public IRequestListenr listenr;
		public String orderIdString="";
		public int sendTarget;
		public String sentParmString="";
		String urlString="";
	    OutputStream os = null;  
	    InputStream is = null;  
	    BufferedReader br = null;  
	    HttpURLConnection conn = null;  
	    String responseInfoString="";
		@Override
		public void run() {
			// Anything thrown outside sendPost's own handlers, such as by a listener in an error
			// branch, is only printed.
			try{
				sendPost(sentParmString);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		public   void sendPost(String parm){       
	    	 responseInfoString="";
	        try{
	        	// If sendTarget is not 0, 1 or 2, urlString stays empty. new URL("") then throws
	        	// MalformedURLException, and the listener gets an "err" result.
	        	switch(sendTarget)
	        	{
	        		case 0:
	        		{
	        			urlString=GetOridSeverPost;
	        		}
	        		break;
	        		case 1:
	        		{
	        			urlString=PayOridSeverPost;
	        		}
	        		break;
	        		case 2:
	        		{
	        			urlString=CanleOridSeverPost;
	        		}
	        		break;
	        	}
	            URL url = new URL(urlString);         
	            conn = (HttpURLConnection) url.openConnection();//打开url连接  
	            conn.setDoOutput(true);//设置输入输出流  
	            conn.setDoInput(true);  
	            conn.setRequestMethod("POST");//设置请求方式  
	            conn.setUseCaches(false);//设置不要缓存  
	            // Both limits are 2000 ms. Going past either throws SocketTimeoutException, which
	            // is handled below.
	            conn.setConnectTimeout(2 * 1000);//设置超时  
	            conn.setReadTimeout(2 * 1000);//设置读取超时  
	            conn.connect();  
	            DataOutputStream dos = null;  
	            os = conn.getOutputStream();  
	            dos = new DataOutputStream(os);  
	            // writeBytes keeps only the low byte of each char, so parm must already be ASCII,
	            // for example URL-encoded form data.
	            dos.writeBytes(parm);//写入请求的字符串  
	            // Closing the wrapper flushes the body to os before the response is read.
	            dos.close();
	              
	            //读取响应  
	            is = conn.getInputStream();  
	            br = new BufferedReader(new InputStreamReader(is));  
	            String readerLine = "";  
	            while ((readerLine = br.readLine()) != null) {  
	                // Lines are joined without separators, so a body of "a\nb" becomes "ab".
	                responseInfoString += readerLine;  
	            }   
	            RequestData data = new RequestData();
                data.orderId=orderIdString;
                data.sendTarget=String.valueOf(sendTarget);
                // Listeners must match this exact spelling to detect success.
                data.resultCode = "sucess";
                data.resultMas = responseInfoString;
                Log.i("ANEPost", "result::::target————"+sendTarget+"------"+responseInfoString);
                if(listenr!=null)
                {
                	 listenr.RequestCallback(data);
                }
	        }catch(IllegalArgumentException e)
	        {
	        	// Each error branch builds the same RequestData as the success path except for the
	        	// code "err" and a fixed message; the exception itself is discarded.
	        	RequestData data = new RequestData();
	    		data.orderId=orderIdString;
	    		data.sendTarget=String.valueOf(sendTarget);
				data.resultCode = "err";
				data.resultMas = "链接超时";
				if(listenr!=null)
				{
					listenr.RequestCallback(data);
				}
	        } catch (SocketTimeoutException e) {  
	        	// Raised when the 2-second connect or read limit is exceeded. It must be caught
	        	// before the general Exception branch below.
	        	RequestData data = new RequestData();
	    		data.orderId=orderIdString;
	    		data.sendTarget=String.valueOf(sendTarget);
				data.resultCode = "err";
				data.resultMas = "读取字节流超时 ";
				if(listenr!=null)
				{
					listenr.RequestCallback(data);
				}
	        } catch (MalformedURLException e) {               
	            RequestData data = new RequestData();
	    		data.orderId=orderIdString;
	    		data.sendTarget=String.valueOf(sendTarget);
				data.resultCode = "err";
				data.resultMas = "MalformedURLException！ ";
				if(listenr!=null)
				{
					listenr.RequestCallback(data);
				}
	        } catch (Exception e) {  
	        	// Covers everything else, including error status codes of 400 and above, where
	        	// getInputStream throws an IOException.
	        	RequestData data = new RequestData();
	    		data.orderId=orderIdString;
	    		data.sendTarget=String.valueOf(sendTarget);
				data.resultCode = "err";
				data.resultMas = "其他错误~ ";
				if(listenr!=null)
				{
					listenr.RequestCallback(data);
				}
	        } finally {  
	        	Log.i("test", "close connection");
	            // Closing br also closes is, which it wraps; disconnect then releases the
	            // connection.
	            try {  
	                if (os != null) {  
	                    os.close();  
	                }  
	                if (br != null) {  
	                    br.close();  
	                }  
	                if (conn != null) {  
	                    conn.disconnect();  
	                }  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }   
	}
	
	
}
