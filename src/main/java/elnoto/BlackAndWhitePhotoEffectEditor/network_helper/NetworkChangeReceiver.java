/*
 * A broadcast receiver that, on a connectivity change, reads the current network code and passes
 * it to every listener returned by App.getInstance().getListeners(), in that collection's order.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.network_helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import elnoto.BlackAndWhitePhotoEffectEditor.App;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The code is read before the action check, so it is computed even for intents that are
        // then ignored.
        int connCode = NetworkUtils.getNetworkTypeCode(context);
        String action = intent.getAction();
        // Any other action is ignored. The filter built in NetworkUtils registers only this one.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            for (NetworkListener listener : App.getInstance().getListeners()) {
                listener.onNetworkChanged(connCode);
            }
        }
    }
}
