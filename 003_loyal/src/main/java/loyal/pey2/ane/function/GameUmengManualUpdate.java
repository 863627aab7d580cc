/*
 * Answers an update query without checking anything. call keeps the context and calls queryUpdate,
 * which always sends SDK_UmengHasNoUpdate so the caller proceeds as though no update exists.
 */
package loyal.pey2.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import loyal.pet2.ane.Extension;

public class GameUmengManualUpdate implements FREFunction{

    private FREContext context;

    @Override
    public FREObject call(FREContext context, FREObject[] arg1) {
        this.context=context;
        Log.i("petAne", "GameUmengManualUpdate");
        queryUpdate();

        return null;
    }
    /**
     * This method is protected, so a subclass can override it, and call always goes through it.
     */
    protected void queryUpdate() {
        //不检查更新，直接通知AS无更新
        Log.d("MainActivity", "queryUpdate");
        Extension.SetMessageToAS("SDK_UmengHasNoUpdate","lebian-no update.");
    }
}
