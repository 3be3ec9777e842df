/*
 * Callback that reports, as one boolean, whether an upgrade is needed.
 */
package app.update.callback;

public interface ClickStateCallback {
    void onStateChanged(boolean isNeedUpgrade);
}
