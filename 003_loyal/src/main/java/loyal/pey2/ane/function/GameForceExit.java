/*
 * Finishes the calling activity and then ends the whole process with System.exit(0), so the return
 * null after it is never reached.
 */
package loyal.pey2.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GameForceExit implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		//强制退出游戏
		context.getActivity().finish(); 
        System.exit(0);
		return null;
	}
}
