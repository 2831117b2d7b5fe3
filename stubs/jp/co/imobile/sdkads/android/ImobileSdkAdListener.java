/*
 * Stand-in for the i-mobile ad SDK (not the real SDK): the callbacks that the app's ad slot
 * listeners receive.
 */
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {

    /** Called on the main thread once the ad is shown. */
    public abstract void onAdShowCompleted();

    /** Called on the main thread when no ad could be shown. */
    public abstract void onFailed(FailNotificationReason reason);
}
