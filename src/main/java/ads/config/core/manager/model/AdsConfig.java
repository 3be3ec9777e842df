/*
 * Holds only the config version. Gson sets the field directly, and it stays 0.0 when the JSON has
 * no version key.
 */
package ads.config.core.manager.model;

/**
 * The ads config, filled from its JSON file; its version is sent with ad requests as adsCfgVer.
 */
public class AdsConfig {
    private double version;

    public double getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "AdsConfig{version=" + version + "}";
    }
}
