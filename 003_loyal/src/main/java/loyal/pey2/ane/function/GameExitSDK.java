package loyal.pey2.ane.function;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;

import loyal.pet2.ane.Extension;

public class GameExitSDK implements FREFunction {
	 private FREContext context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context=context;
		// Needs Extension.dorrevik, which GameInitSDK sets, so it must run after init. Only code
		// 2000 quits the game; any other code leaves it running.
		Extension.dorrevik.openExitDialog(this.context.getActivity(), new CallbackListener<String>(){
			@Override
			public void callback(int code, String msg) {
				if(2000 == code){//退出游戏
				      GameExitSDK.this.context.getActivity().finish();
					  System.exit(0);
				}
			}
			
		});
		return null;
	}

}
