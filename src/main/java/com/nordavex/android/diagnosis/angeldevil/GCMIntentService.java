/*
 * Holds static helpers for push registration. They check whether Play services are present,
 * compare the app version saved at registration with the current one, and send the registration ID
 * and user profile to the app's server. Each send that succeeds sets a preference flag; failures
 * can be reported to the server. As an IntentService, it also turns each incoming push's extras
 * into a notification whose tap runs the MenuAction named in the push. The helpers share state
 * only through AppCommon's preferences and the registering flag.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

/**
 * プッシュ通知の受信と、自サーバーへのプッシュ登録を担当するクラス。
 */
public class GCMIntentService extends IntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * 登録処理が実行中か。
     */
    static volatile boolean registering = false;

    public GCMIntentService() {
        super(TAG);
    }

    /**
     * 登録処理が実行中でなければ開始する。
     *
     * @param activity 登録を開始するActivity。
     */
    static void startRegistration(Activity activity) {
        // Only the flag is read here. While registering is true, a second call starts nothing.
        if (!registering) {
            // The cast requires AppCommon to be this app's Application class.
            new GcmRegistrationTask((AppCommon)activity.getApplication(), activity).execute();
        }
    }

    /**
     * Google Play開発者サービスがインストールされているか調べる。
     *
     * @param context コンテキスト。
     * @return インストールされていればtrue。
     */
    static boolean isPlayServicesAvailable(Context context) {
        try {
            // Only the package's presence is checked, not its version; a NameNotFoundException
            // means it is not installed.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 登録時のアプリバージョンが現在のものか調べる。
     *
     * @param app アプリケーション共通クラス。
     * @return 現在のバージョンで登録済みならtrue。
     */
    static boolean isRegistrationCurrent(AppCommon app) {
        // Compares version-code strings. For example, saved "12" against current 13 gives "13" vs
        // "12", which is false, so registration is treated as out of date.
        return getVersionCode(app).equals(
                app.getPrefString(app.getString(R.string.key_string_appVersion), ""));
    }

    private static String getVersionCode(AppCommon app) {
        try {
            // The int versionCode becomes a string so it matches the form saved in preferences.
            return String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 登録エラーを自サーバーに報告する。
     *
     * @param error エラーの種類。
     * @param activityName エラーが発生したActivityのクラス名。
     * @param detail エラー詳細。
     */
    static void sendRegistrationError(RegistrationError error, String activityName, String detail) {
        ApiClient client = new ApiClient();
        // A failed report is only logged; nothing is thrown to the caller.
        client.reportError(AppCommon.PROJECT_NUMBER, AppCommon.API_KEY, error.getValue(), activityName, detail);

        if (client.hasError()) {
            LogUtil.logError(TAG, client.getErrorMessage());
        }
    }

    /**
     * 登録IDを自サーバーに送信し、送信済みとして保存する。
     *
     * @param app アプリケーション共通クラス。
     * @param registrationId 登録ID。
     * @throws IOException 送信に失敗した場合。
     */
    static void saveGcmRegistration(AppCommon app, String registrationId) throws IOException {
        ApiClient client = new ApiClient();
        client.registerDevice(registrationId, AppCommon.PROJECT_NUMBER, AppCommon.API_KEY,
                Build.VERSION.RELEASE, Build.PRODUCT);

        // Throwing here, before either preference is written, leaves both the saved flag and the
        // stored version unchanged after a failure.
        if (client.hasError()) {
            throw new IOException(client.getErrorMessage());
        }
        app.putPrefBoolean(app.getString(R.string.key_bool_gcmSelfServerSaved), true);
        // Saving the current version makes isRegistrationCurrent return true until the version
        // code changes.
        app.putPrefString(app.getString(R.string.key_string_appVersion), getVersionCode(app));
    }

    /**
     * ユーザープロファイルが保存されているか調べる。
     *
     * @param app アプリケーション共通クラス。
     * @return 性別と生年月日が揃っていればtrue。
     */
    static boolean hasProfileData(AppCommon app) {
        // All four values must be non-empty. The && chain stops at the first empty one.
        return !TextUtils.isEmpty(app.getPrefString(app.getString(R.string.key_string_sex), ""))
                && !TextUtils.isEmpty(app.getPrefString(app.getString(R.string.key_string_birthYear), ""))
                && !TextUtils.isEmpty(app.getPrefString(app.getString(R.string.key_string_birthMonth), ""))
                && !TextUtils.isEmpty(app.getPrefString(app.getString(R.string.key_string_birthDay), ""));
    }

    /**
     * ユーザープロファイルを自サーバーに送信し、送信済みとして保存する。
     *
     * @param app アプリケーション共通クラス。
     * @param registrationId 登録ID。
     * @throws IOException 送信に失敗した場合。
     */
    static void saveUserProfile(AppCommon app, String registrationId) throws IOException {
        ApiClient client = new ApiClient();
        // Each value goes through Integer.parseInt, which throws NumberFormatException for empty
        // or non-numeric text, so hasProfileData should pass first.
        client.registerProfile(registrationId, AppCommon.API_KEY,
                Integer.parseInt(app.getPrefString(app.getString(R.string.key_string_sex), "")),
                Integer.parseInt(app.getPrefString(app.getString(R.string.key_string_birthYear), "")),
                Integer.parseInt(app.getPrefString(app.getString(R.string.key_string_birthMonth), "")),
                Integer.parseInt(app.getPrefString(app.getString(R.string.key_string_birthDay), "")));

        if (client.hasError()) {
            throw new IOException(client.getErrorMessage());
        }
        // Reached only when the server reported no error.
        app.putPrefBoolean(app.getString(R.string.key_bool_gcmUserProfileSaved), true);
    }

    /**
     * プッシュ通知を受け取り、タップでアクションを実行する通知を出す。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        MenuAction action = null;
        try {
            // A missing action extra is null, and parseInt(null) also throws
            // NumberFormatException. That case leaves action null, so the tap opens the title
            // screen.
            action = MenuAction.fromValue(Integer.parseInt(intent.getStringExtra("action")));
        } catch (NumberFormatException e) {
            LogUtil.logError(TAG, "不明なアクションです");
        }

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        createActionIntent(action, intent.getStringExtra("url")),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }

    /**
     * アクションを実行するインテントを作成する。
     *
     * @param action アクションの種類。不明ならnull。
     * @param url ACCESS_URLで開くURL。
     * @return アクションのインテント。
     */
    private Intent createActionIntent(MenuAction action, String url) {
        // An unparseable action falls back to the title screen.
        if (action == null) {
            return new Intent(this, TitleActivity.class);
        }

        switch (action) {
            case ACCESS_URL:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            case OPEN_INFORMATION_PAGE:
                return new Intent(this, InformationActivity.class);
            case OPEN_WALL_PAGE:
                return new Intent(this, WallActivity.class);
            case OPEN_REVIEW_SELECTTION:
                return ((AppCommon)getApplication()).createReviewIntent();
            case OPEN_SHARE_SELECTION:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                // The chooser has no title and lets the user pick which app receives the share
                // text.
                return Intent.createChooser(share, null);
            default:
                return new Intent(this, TitleActivity.class);
        }
    }
}
