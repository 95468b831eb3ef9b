package elnoto.BlackAndWhitePhotoEffectEditor.network_helper;

/**
 * NetworkChangeReceiver notifies every listener held in App's listener list.
 */
public interface NetworkListener {

    /**
     * Called whenever the device network state changes.
     *
     * @param state 0 not connected, 1 Wi-Fi, 2 mobile
     */
    void onNetworkChanged(int state);
}
