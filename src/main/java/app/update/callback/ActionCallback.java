/*
 * Single no-argument callback for signalling that an action has happened.
 */
package app.update.callback;

public interface ActionCallback {
    void onAction();
}
