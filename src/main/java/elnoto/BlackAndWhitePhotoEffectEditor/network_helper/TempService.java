package elnoto.BlackAndWhitePhotoEffectEditor.network_helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by NetworkUtils.startTempService. It keeps nothing running and binds nothing.
 */
public class TempService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
