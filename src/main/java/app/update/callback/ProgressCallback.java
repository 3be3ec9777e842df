/*
 * Reports changes in network connectivity as connected and Wi-Fi flags.
 */
package app.update.callback;

public interface ProgressCallback {
    /**
     *
     * @param isConnected 网络是否已连接
     * @param isWifi 是否为Wi-Fi连接
     */
    void onStateChanged(boolean isConnected, boolean isWifi);
}
