/*
 * Takes the downloaded APK file and starts its installation.
 */
package app.update.step;

import java.io.File;

/**
 * Step 4: hand the downloaded APK to the installer.
 */
public interface InstallStep {
    void installApk(File file);
}
