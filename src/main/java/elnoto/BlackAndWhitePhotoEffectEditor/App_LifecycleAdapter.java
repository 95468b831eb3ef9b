package elnoto.BlackAndWhitePhotoEffectEditor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards process lifecycle events to App by direct calls. Only ON_START is handled, and it goes
 * to onMoveToForeground.
 */
public class App_LifecycleAdapter implements GeneratedAdapter {
    final App app;

    App_LifecycleAdapter(App app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass does nothing, since App has no handler for every event.
        if (!onAny) {
            // Without a logger the call always runs. With one, it runs only when logger.approveCall returns
            // true for this name and type.
            if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onMoveToForeground", 1))) {
                this.app.onMoveToForeground();
            }
        }
    }
}
