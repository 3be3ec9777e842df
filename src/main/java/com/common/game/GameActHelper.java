package com.common.game;

import com.common.common.ConfigHelper;

/**
 * The game's facts that the SDK looks up by name: the age from which the game is suitable, a
 * setting (0 shows no age tip).
 */
public class GameActHelper {
    public static int getUnderAgeLimitLevelStatic() {
        return ConfigHelper.getInt("UnderAgeLimitLevel", 0);
    }
}
