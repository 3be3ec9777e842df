/*
 * Starts the upgrade check; the outcome is reported through the given callback.
 */
package app.update.step;

import app.update.callback.ClickStateCallback;

/**
 * Step 1: ask the config server whether a newer version is offered.
 */
public interface UpdateConfigStep {
    void requestUpdate(ClickStateCallback callback);
}
