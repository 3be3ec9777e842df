/*
 * The start-confirm page joins a fixed confirmation text with the permission-names line and the
 * age line, and shows it on the standard card with a single enter-game button.
 */
package com.common.privacyv2.dialog;

import android.content.Context;

import java.util.List;

/**
 * The start-confirm page of game mode: the start confirmation, the permissions the game uses and
 * the age level. It has the one button that starts the game.
 */
public class StartConfirmDialog extends PrivacyDialog2 {
    static final String CONFIRM_TEXT = "欢迎进入游戏。抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。"
            + "适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。";

    public StartConfirmDialog(Context context, int underAgeLimitLevel, List<String> permissionNames, ClickListener clickListener) {
        super(context, clickListener);
        // A null notAllow hides the second choice, so only ACTION_CONFIRM can come from a button.
        create(CONFIRM_TEXT + permissionNamesLine(permissionNames) + ageLine(underAgeLimitLevel), 0, "进入游戏", null);
    }
}
