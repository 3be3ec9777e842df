/*
 * Receives one status code and a description when the privacy step ends.
 */
package com.common.common.managers;

/**
 * Told how the privacy step ended: 0 quit, 1 agreed, 11 no dialog, 12 start confirmed,
 * 13 confirm skipped, -1 inside the frequency window.
 */
public interface PrivacyDelegate {
    void onComplete(int status, String desc);
}
