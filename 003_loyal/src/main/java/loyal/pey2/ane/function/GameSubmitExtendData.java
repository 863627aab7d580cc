/*
 * Reads twelve string arguments describing a role. Unless the type is 3 or 4, it passes zone, role
 * and time data to Dorrevik's submitGameRoleData with a fixed value of 1. roleCTime and
 * roleLevelMTime must be decimal integer text such as 12345; anything else makes Long.parseLong
 * throw NumberFormatException out of call. Extension.dorrevik must already be set by GameInitSDK.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.dorrevik.ResultListener;

import loyal.pet2.ane.Extension;

//上报角色数据
public class GameSubmitExtendData implements FREFunction{

	 private FREContext context;
	 private String dataType;
	 private String roleId,roleName,roleLevel,zoneId,zoneName,balance,partyName,vipLevel,roleCTime,roleLevelMTime,addStr;
	 private String[] addStrArr;
	 
	@Override
	public FREObject call(FREContext context, FREObject[] arg) {
		Log.i("petAne", "GameSubmitExtendData");
		this.context=context;
		// A failed read only prints the exception, and submission then uses the values left from
		// the previous call.
		try {
			dataType=arg[0].getAsString();
			roleId = arg[1].getAsString();
			roleName=arg[2].getAsString();
			roleLevel = arg[3].getAsString();
			zoneId=arg[4].getAsString();
			zoneName = arg[5].getAsString();
			balance=arg[6].getAsString();
			partyName = arg[7].getAsString();//帮派
			vipLevel=arg[8].getAsString();
			roleCTime=arg[9].getAsString();
			roleLevelMTime=arg[10].getAsString();
			addStr=arg[11].getAsString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		//类型3和4不上报
		if (!"3".equals(dataType) && !"4".equals(dataType)) {
			// Only zone, role id, role name, level and both times are taken from the arguments; the
			// other fields read above are not sent.
			Extension.dorrevik.submitGameRoleData(zoneId, zoneName, roleId, roleName, Long.parseLong(roleCTime), Long.parseLong(roleLevelMTime),
	                    roleLevel, 1, new ResultListener() {
	                // The result object is ignored, so the caller gets no word on whether the
	                // submission worked.
	                @Override
	                public void onResult(Object result) {
	                }
	            });
		}
		return null;
	}

}
