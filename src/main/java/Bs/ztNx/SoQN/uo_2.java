package Bs.ztNx.SoQN;

import app.common.version.UpgradeDescProvider;

/**
 * Gives a provider's version: the VERSION constant its class declares, read as for the upgrade
 * provider.
 */
public class uo_2 {
    public static String uo(Object provider) {
        return UpgradeDescProvider.getUpgradeDesc(provider);
    }
}
