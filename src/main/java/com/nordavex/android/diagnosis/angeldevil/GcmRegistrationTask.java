/*
 * Registers with Google Cloud Messaging (GCM) off the UI thread and, depending on stored
 * preference flags, sends the registration id and the user profile to the server. doInBackground
 * raises GCMIntentService.registering for its whole run and lowers it in the finally block. It
 * checks Play Services, reads the version state and the two saved flags, obtains an id, and
 * reconciles it with the stored id. It then calls only those save methods whose flags are still
 * false.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Background task that registers with GCM and then sends the registration id and the user profile
 * to the own server. Every failure is reported through sendRegistrationError, tagged with the
 * simple class name of the activity.
 */
class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

    /**
     * Application object used as the context for Play Services, GCM and every preference read and
     * write.
     */
    private final AppCommon appCommon;
    /**
     * Used only for its simple class name, which tags each error report.
     */
    private final Activity activity;

    GcmRegistrationTask(final AppCommon appCommon, final Activity activity) {
        super();
        this.appCommon = appCommon;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(final Void... params) {

        // Set before the try so the finally block clears it on every path, including the early
        // returns.
        GCMIntentService.registering = true;

        try {

            // Without Play Services the task reports and stops before any registration or
            // preference change.
            if (!GCMIntentService.isPlayServicesAvailable(appCommon)) {
                GCMIntentService.sendRegistrationError(
                        RegistrationError.GOOGLE_PLAY_SERVICE_UNAVAILABLE,
                        activity.getClass().getSimpleName(),
                        "");
                return null;
            }

            // The flags are read before registering; isSelfServerSaved is not final because the
            // branches below force it to false.
            final boolean isCurrentVersion = GCMIntentService.isRegistrationCurrent(appCommon);
            boolean isSelfServerSaved = appCommon.getPrefBoolean(
                    appCommon.getString(R.string.key_bool_gcmSelfServerSaved),
                    false);
            boolean isProfileSaved = appCommon.getPrefBoolean(
                    appCommon.getString(R.string.key_bool_gcmUserProfileSaved),
                    false);

            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appCommon);
            // register does blocking network work, which is why it runs in doInBackground; an
            // IOException here goes to the first catch.
            final String regid = gcm.register("YOUR_GCM_SENDER_ID");

            // A null or empty id ends the task without writing any preference.
            if (TextUtils.isEmpty(regid)) {
                GCMIntentService.sendRegistrationError(
                        RegistrationError.GCM_ID_UNKNOWN,
                        activity.getClass().getSimpleName(),
                        "");
                return null;
            }

            LogUtil.logVerbose("REGISTRATION_ID", regid);

            // With a current version, a resend is needed only if the id changed; for example a
            // stored "A" and a new "B" overwrite the stored id and clear the saved flag.
            if (isCurrentVersion) {
                if (!regid.equals(appCommon.getPrefString(
                        appCommon.getString(R.string.key_string_gcmRegist),
                        ""))) {

                    // 登録IDが変わっているので保存し直し、自サーバーへの送信をやり直す
                    appCommon.putPrefString(
                            appCommon.getString(R.string.key_string_gcmRegist),
                            regid);
                    appCommon.putPrefBoolean(
                            appCommon.getString(R.string.key_bool_gcmSelfServerSaved),
                            false);
                    // The local copy is cleared as well, so the check below sends the new id in
                    // this same run.
                    isSelfServerSaved = false;
                }
            }
            else {
                // When the version is not current, the id is stored and sent to the server again.
                appCommon.putPrefString(
                        appCommon.getString(R.string.key_string_gcmRegist),
                        regid);
                // Only the local flag is cleared here, which is enough to force the send below.
                isSelfServerSaved = false;
            }

            // The profile step below runs whether or not this send was skipped.
            if (!isSelfServerSaved) {
                GCMIntentService.saveGcmRegistration(appCommon, regid);
            }

            // The profile is sent only when it is not yet marked saved and hasProfileData reports
            // data; it is sent with the same regid.
            if (!isProfileSaved && GCMIntentService.hasProfileData(appCommon)) {
                // ユーザープロファイルが未送信なら送信する
                GCMIntentService.saveUserProfile(appCommon, regid);
            }
        }
        catch (IOException e) {
            // An IOException from any step in the try, including register, is reported with its
            // message.
            GCMIntentService.sendRegistrationError(
                    RegistrationError.REGIST_POST_FAILED,
                    activity.getClass().getSimpleName(),
                    e.getMessage());
        }
        catch (Exception e) {
            // Any other exception is reported with the same error code; its message may be null.
            GCMIntentService.sendRegistrationError(
                    RegistrationError.REGIST_POST_FAILED,
                    activity.getClass().getSimpleName(),
                    e.getMessage());
        }
        finally {
            // Cleared on every exit, including the early returns and both catches.
            GCMIntentService.registering = false;
        }

        return null;
    }
}
