/*
 * Implements an FREFunction whose call does no work and returns null to the ActionScript caller.
 */
package loyal.pey2.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GameAccountSwitchSDK implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return null;
	}
}
