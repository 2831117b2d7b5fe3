/*
 * Holds the state every screen shares: the ad medium ID fetched from the server, which picks the
 * ad network, and the activity now on screen. It also keeps three flags that steer the exit flow
 * and error messages, plus small helpers over the default SharedPreferences. requestMediumId must
 * run off the UI thread, and getAdProvider only reflects the server's answer once that call has
 * stored it. openSelfInterstitial needs setCurrentActivity to have been called first, because it
 * uses currentActivity directly.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

/**
 * アプリケーション共通クラス。
 */
public class AppCommon extends Application {

    /**
     * 自サーバーのプロジェクトナンバー。
     */
    static final String PROJECT_NUMBER = "100000000001";

    /**
     * 自サーバーのAPIキー。
     */
    static final String API_KEY = "angeldevil-api-key";

    private static final String TAG = "AppCommon";

    /**
     * 表示中のActivity。
     */
    private Activity currentActivity;

    /**
     * サーバーから取得した広告メディアID。
     */
    private volatile int mediumId;

    /**
     * Set by openSelfInterstitial or setExitRequested, and read back only through isExitRequested;
     * resetState leaves it as it is.
     */
    private boolean exitRequested;
    /**
     * Consumed by the next setCurrentActivity, which shows the load-error toast once and then
     * clears it.
     */
    private boolean webViewError;
    /**
     * While true, openSelfInterstitial finishes the current screen instead of launching the
     * interstitial; resetState clears it.
     */
    private boolean interstitialError;

    /**
     * 広告メディアIDをサーバーに問い合わせる。UIスレッド以外から呼ぶ。
     */
    public void requestMediumId() {
        ApiClient client = new ApiClient();
        // The returned value is stored whether or not the client reports an error, so a failed
        // request still replaces mediumId.
        mediumId = client.requestMediumId(PROJECT_NUMBER, API_KEY);

        if (client.hasError()) {
            LogUtil.logError(TAG, client.getErrorMessage());
        }
    }

    /**
     * 使用する広告ネットワークを取得する。
     *
     * @return メディアIDがあればIMOBILE、なければNEND。
     */
    public AdNetwork getAdProvider() {
        // Any value of zero or below selects NEND, including the default 0 before requestMediumId
        // has stored anything.
        return mediumId > 0 ? AdNetwork.IMOBILE : AdNetwork.NEND;
    }

    /**
     * 表示中のActivityを設定する。WebViewエラーがあれば一度だけ通知する。
     *
     * @param activity 表示中のActivity。
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;

        if (webViewError) {
            // The toast is attached to the newly set activity, and the flag is then cleared so the
            // message appears only once.
            Toast.makeText(activity, R.string.error_page_load, Toast.LENGTH_SHORT).show();
            webViewError = false;
        }
    }

    /**
     * 自社インタースティシャルを開く。前回失敗していれば終了要求を出して閉じる。
     */
    public void openSelfInterstitial() {
        if (interstitialError) {
            exitRequested = true;
            // currentActivity must be non-null here; resetState sets it to null, so call
            // setCurrentActivity again before this.
            currentActivity.finish();
        } else {
            currentActivity.startActivity(new Intent(currentActivity, SelfInterstitialActivity.class));
        }
    }

    /**
     * 表示中のActivityとインタースティシャルのエラーを忘れる。
     */
    public void resetState() {
        // exitRequested and webViewError are not touched here.
        currentActivity = null;
        interstitialError = false;
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    public void setWebViewError(boolean webViewError) {
        this.webViewError = webViewError;
    }

    public void setInterstitialError(boolean interstitialError) {
        this.interstitialError = interstitialError;
    }

    /**
     * 画面の表示を記録する。
     *
     * @param screenName 画面名。
     */
    public void sendScreenView(String screenName) {
        LogUtil.logInfo(TAG, screenName);
    }

    /**
     * ビューをソフトウェアレイヤーで描画させる。
     *
     * @param views 対象ビュー。
     */
    public void setSoftwareLayer(List<ImageView> views) {
        for (ImageView view : views) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * このアプリのレビューページを開くインテントを作成する。
     *
     * @return レビューページのインテント。
     */
    public Intent createReviewIntent() {
        // The review URL is the resource prefix with this app's package name appended.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_review) + getPackageName()));
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public String getPrefString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public void putPrefBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public void putPrefString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }
}
