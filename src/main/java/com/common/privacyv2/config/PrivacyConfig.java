/*
 * Holds the static game-mode flag that selects the game or app privacy texts.
 */
package com.common.privacyv2.config;

/**
 * Privacy switches for the run. gameMode (the game texts and the start-confirm page) is set by the
 * provider each time it shows privacy.
 */
public class PrivacyConfig {
    public static boolean gameMode;
}
