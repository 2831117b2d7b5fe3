/*
 * Stand-in for the i-mobile ad SDK (not the real SDK): why an ad could not be shown.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    NETWORK,
    UNKNOWN
}
