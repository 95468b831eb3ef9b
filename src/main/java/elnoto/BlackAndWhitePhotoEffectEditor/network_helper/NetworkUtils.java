/*
 * Reduces the active network to an int code (0 for none or any other type, 1 for Wi-Fi, 2 for
 * mobile), the value NetworkChangeReceiver passes to listeners. It also has helpers that register
 * that receiver and start TempService, and both print any exception instead of throwing it.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.network_helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        int connectionType = getConnectionType(context);
        // Because only Wi-Fi and mobile give a nonzero code, an active network of any other type
        // counts as not connected.
        return connectionType != 0;

    }

    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network and a network of another type both fall through to 0.
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Returns the same value as getConnectionType for every input.
     */
    public static int getNetworkTypeCode(Context context) {
        int connectionType = getConnectionType(context);
        if (connectionType == 1) {
            return 1;
        } else if (connectionType == 2) {
            return 2;

        } else {
            return 0;
        }
    }

    public static void registerNetworkReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // A new receiver instance is created on each call and is not stored here, so every
            // call adds one more registration.
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startTempService(Context context) {
        try {
            context.startService(new Intent(context, TempService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
