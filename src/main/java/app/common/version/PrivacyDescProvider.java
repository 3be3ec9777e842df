/*
 * Reads a provider's VERSION value through the same lookup as UpgradeDescProvider, with the same
 * "" fallback.
 */
package app.common.version;

/**
 * Gives a provider's version: the VERSION constant its class declares, read as for the upgrade
 * provider.
 */
public class PrivacyDescProvider {
    public static String getPrivacyDesc(Object provider) {
        return UpgradeDescProvider.getUpgradeDesc(provider);
    }
}
