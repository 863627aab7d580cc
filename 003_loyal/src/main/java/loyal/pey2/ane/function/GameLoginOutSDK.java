/*
 * Tells the caller that logout is unsupported by sending the key logoutnofoud through
 * Extension.SetMessageToAS, and attempts no SDK logout.
 */
package loyal.pey2.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import loyal.pet2.ane.Extension;

public class GameLoginOutSDK implements FREFunction{
    public FREContext context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		//不支持登出，只通知AS
		Extension.SetMessageToAS("logoutnofoud","不支持用户登出功能");
		this.context=context;
		return null;
	}
}
