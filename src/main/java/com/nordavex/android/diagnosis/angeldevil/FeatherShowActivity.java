/*
 * Activity base that sets up a bottom menu, two ad slots and a falling-feather display, starting
 * the feathers only once allAdsLoaded reports true. On the first window focus where canStart()
 * passes, it builds a FeatherGroup from the feather views and starts animationThread. run then
 * polls the ad flags every 100 ms, marks the layouts, and posts a message, so that handleMessage
 * starts the group on the UI thread without forcing. Later focus changes restart the group with
 * force or reset it. onDestroy aborts the group, interrupts the poll and drops a pending start
 * message.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * 羽の舞表示を実装したActivity。
 */
public class FeatherShowActivity extends Activity 
        implements Handler.Callback, Runnable, NendAdListener {

    private static final String IMOBILE_SPOT_ZERO = "angeldevil_spot_0";
    private static final String IMOBILE_SPOT_ONE = "angeldevil_spot_1";
    private static final int NEND_SPOT_ID = 1;
    private static final String NEND_API_KEY = "angeldevil-nend-key";

    /**
     * 下部メニュー:［情報］。
     */
    protected ImageButton informationButton;
    
    /**
     * 下部メニュー:［つぶやく］。
     */
    protected ImageButton twitterButton;
    
    /**
     * 下部メニュー:［LINE］。
     */
    protected ImageButton lineButton;

    /**
     * 下部メニュー:［いいね］。
     */
    protected ImageButton facebookButton;
    
    /**
     * 下部メニュー:［お薦め］。
     */
    protected ImageButton reviewButton;
    
    /**
     * アプリケーション共通クラスのインスタンス。
     */
    protected AppCommon app;
    
    /**
     * アニメーション用スレッド。
     */
    protected Thread animationThread;
    
    /**
     * アニメーション用ハンドラー。
     */
    protected Handler handler;
    
    /**
     * 羽グループ。
     */
    protected FeatherGroup feathers;
    
    /**
     * アニメーション対象ビュー。
     */
    protected List<ImageView> featherViews;
    
    /**
     * メインレイアウト。
     */
    protected FeatherLayout mainLayout;
    
    /**
     * 追加レイアウト。
     */
    protected List<FeatherLayout> extraLayouts;
    
    /**
     * レイアウトが有効か。
     */
    protected boolean layoutReady = true;
    
    /**
     * 広告の読込み状態。
     */
    protected List<Boolean> adStatuses = new ArrayList<Boolean>();
    
    /**
     * 広告(NEND専用)の読込み状態。
     */
    protected SparseBooleanArray adStatusById = new SparseBooleanArray();
    
    /**
     * アニメーション領域。
     */
    protected RectF bounds;
 
    /**
     * 羽の連続舞間の予備スタッガー(ms)。
     */
    protected long stagger;
    
    /**
     * 羽の落下間隔(ms)。
     */
    protected long durationMs;

    /**
     * 羽の舞の次への一時停止(ms)。
     */
    protected long pauseNext;

    /**
     * 羽の舞から上部へと戻る一時停止(ms)。
     */
    protected long pauseReturn;

    /**
     * 水平方向の羽広がり(%)。
     */
    protected float horizontalSpread;

    /**
     * 回転する羽広がり(%)。
     */
    protected float rotationSpread;

    /**
     * 羽のランダムレンジ割合(%)。
     */
    protected float randomPercent;

    /**
     * 羽の舞間で入れ替えるか。
     */
    protected boolean shuffle;
    
    /**
     * 表示時に送信する画面名。
     */
    protected String screenName;
    
    /**
     * 羽の連続舞の繰り返し回数。
     */
    protected int repeatCount;
    
    /**
     * Looks up five buttons inside the RelativeLayout with the given id and gives them one shared
     * BottomMenuClickListener. The layout must contain every one of those ids, or the lookup
     * yields null and setting the listener throws.
     */
    protected void initMenuButtons(int layoutId) {
        // メニュー初期化
        RelativeLayout menu = (RelativeLayout)findViewById(layoutId);
        
        informationButton = (ImageButton)menu.findViewById(R.id.ib_bottom_menu_information);
        twitterButton = (ImageButton)menu.findViewById(R.id.ib_bottom_menu_twitter);
        lineButton = (ImageButton)menu.findViewById(R.id.ib_bottom_menu_line);
        facebookButton = (ImageButton)menu.findViewById(R.id.ib_bottom_menu_facebook);
        reviewButton = (ImageButton)menu.findViewById(R.id.ib_bottom_menu_review);

        BottomMenuClickListener listener = new BottomMenuClickListener(this);
        informationButton.setOnClickListener(listener);
        twitterButton.setOnClickListener(listener);
        lineButton.setOnClickListener(listener);
        facebookButton.setOnClickListener(listener);
        reviewButton.setOnClickListener(listener);
    }

    /**
     * 共通レイアウト(feathers)の羽で羽の舞表示を設定する。
     */
    protected void initFeathers() {
        // Unlimited repeats, 3000 ms flights, 300 ms and 1000 ms pauses, spreads 120 and 60, and
        // random range 20. A feather tagged with diminution 30 would get a random range of 0.7 ×
        // 20 = 14, well under the 50 cap.
        setConfig(-1, 3000L, 300L, 1000L, 120.0f, 60.0f, 20.0f);
        setStagger(800L, true);
        // Each of the four feather views must carry a numeric tag, which onWindowFocusChanged
        // parses as its shrink percent.
        setFeatherViews((FeatherLayout)findViewById(R.id.feather_layout),
                (ImageView)findViewById(R.id.feather_0),
                (ImageView)findViewById(R.id.feather_1),
                (ImageView)findViewById(R.id.feather_2),
                (ImageView)findViewById(R.id.feather_3));
    }

    /**
     * 2つの広告スロットに広告を読み込む。
     *
     * @param slotZero i-mobileのスロット0のリスナー。
     * @param slotOne i-mobileのスロット1のリスナー。
     */
    protected void loadAds(ImobileSdkAdListener slotZero, ImobileSdkAdListener slotOne) {
        ViewGroup slotZeroView = (ViewGroup)findViewById(R.id.ad_slot_zero);
        ViewGroup slotOneView = (ViewGroup)findViewById(R.id.ad_slot_one);

        // For the i-mobile path, two flags start false in adStatuses, and allAdsLoaded waits until
        // every one of them is true.
        if (app.getAdProvider() == AdNetwork.IMOBILE) {
            adStatuses.add(false);
            adStatuses.add(false);
            ImobileSdkAd.showAd(this, IMOBILE_SPOT_ZERO, slotZeroView, slotZero);
            ImobileSdkAd.showAd(this, IMOBILE_SPOT_ONE, slotOneView, slotOne);
        } else {
            loadNendAd(slotZeroView);
            loadNendAd(slotOneView);
        }
    }

    /**
     * A generated id gives each ad view its own key in adStatusById, which the listener callbacks
     * use to find its flag.
     */
    private void loadNendAd(ViewGroup slot) {
        NendAdView adView = new NendAdView(this, NEND_SPOT_ID, NEND_API_KEY);
        adView.setId(View.generateViewId());
        slot.addView(adView);
        adStatusById.put(adView.getId(), false);
        adView.setListener(this);
        adView.loadAd();
    }
    
    /**
     * 羽の舞表示の設定を確定させる。
     * 
     * @param repeatCount 羽の連続舞の繰り返し回数。負数なら無限に繰り返す。
     * @param durationMs 羽の落下間隔(ms)。
     * @param pauseNext 羽の舞の次への一時停止(ms)。
     * @param pauseReturn 羽の舞から上部へと戻る一時停止(ms)。
     * @param horizontalSpread 水平方向の羽広がり(%)。
     * @param rotationSpread 回転する羽広がり(%)。
     * @param randomPercent 羽のランダムレンジ割合(%)。
     */
    protected void setConfig(int repeatCount,
            long durationMs, 
            long pauseNext, 
            long pauseReturn, 
            float horizontalSpread, 
            float rotationSpread,
            float randomPercent) {
        // canStart() refuses to begin while repeatCount, durationMs, either pause or either spread
        // is zero. A negative repeatCount repeats without limit. randomPercent may stay zero;
        // FeatherGroup passes it on as each feather's random range.
        this.repeatCount = repeatCount;
        this.durationMs = durationMs;
        this.pauseNext = pauseNext;
        this.pauseReturn = pauseReturn;
        this.horizontalSpread = horizontalSpread;
        this.rotationSpread = rotationSpread;
        this.randomPercent = randomPercent;
    }

    /**
     * 羽の舞の間の開始スタッガーを設定する。
     * 
     * @param stagger 羽の連続舞間の予備スタッガー(ms)。
     * @param shuffle 羽の舞間で入れ替えるか。
     */
    protected void setStagger(long stagger, boolean shuffle) {
        // FeatherGroup adds a random 0 to stagger delay per feather on top of the previous one.
        // With 800 and four feathers, the last one starts within 3200 ms.
        this.stagger = stagger;
        this.shuffle = shuffle;
    }

    /**
     * 羽の舞表示のビューを設定する。
     * 
     * @param mainLayout メインレイアウト。
     * @param views アニメーションに使う羽ビューのリスト。
     */
    protected void setFeatherViews(FeatherLayout mainLayout, ImageView... views) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.mainLayout = mainLayout;
        this.featherViews = Arrays.asList(views);
    }
    
    /**
     * 追加のレイアウトを設定する。
     * 
     * @param layouts 追加のレイアウト。
     */
    protected void setExtraLayouts(FeatherLayout... layouts) {
        this.extraLayouts = Arrays.asList(layouts);        
    }

    /**
     * 全ての広告が読み込み済みか調べる。
     * 
     * @return 読み込み済みならtrue。
     */
    protected boolean allAdsLoaded() {
        // Starts true, so no tracked ad counts as loaded. The scans stop at the first false flag;
        // for example, flags true, false, true yield false.
        boolean result = true;
        
        // Only the flag set of the active provider is checked.
        if (app.getAdProvider() == AdNetwork.NEND) {
            if (adStatusById.size() > 0) {
                for (int i = 0; i < adStatusById.size(); i++) {
                    result = adStatusById.valueAt(i);
                    
                    if (!adStatusById.valueAt(i)) {
                        break;
                    }
                }
            }
        } else {
            if (adStatuses.size() > 0) {
                for (boolean loaded : adStatuses) {
                    result = loaded;
                    
                    if (!result) {
                        break;
                    }
                }                
            }
        }
        
        return result;        
    }
    
    /**
     * アニメーションを開始できるか調べる。
     * 
     * @return アニメーションを開始できるならtrue。
     */
    protected boolean canStart() {
        // Called only from onWindowFocusChanged before the group is built. stagger and
        // randomPercent are not checked, so zero is allowed for both.
        return layoutReady 
            && (mainLayout != null)
            && (featherViews != null)
            && (repeatCount != 0)
            && (durationMs != 0)
            && (pauseNext != 0)
            && (pauseReturn != 0)
            && (horizontalSpread != 0)
            && (rotationSpread != 0);
    }
    
    @Override
    public void onClick(NendAdView adView) {
        // 何もしない
    }

    @Override
    public void onDismissScreen(NendAdView adView) {
        // 何もしない
    }

    @Override
    public void onFailedToReceiveAd(NendAdView adView) {
        // Only ids added by loadNendAd are updated. A failed load also counts as done, so the
        // polling in run can finish.
        if (adStatusById.size() > 0
                && adStatusById.indexOfKey(adView.getId()) > -1) {
            // 広告読込み完了とみなす
            adStatusById.put(adView.getId(), true);
        }
    }

    @Override
    public void onReceiveAd(NendAdView adView) {
        // Marks this registered ad view as loaded; unknown ids are ignored.
        if (adStatusById.size() > 0
                && adStatusById.indexOfKey(adView.getId()) > -1) {
            adStatusById.put(adView.getId(), true);
        }        
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity here; the application decides
        // what happens.
        app.openSelfInterstitial();
    }
        
    @Override
    public void finish() {
        super.finish();
        
        // Application-wide state is reset after the activity is told to finish.
        app.resetState();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Google Cloud Messagingの初期化を行う
        GCMIntentService.startRegistration(this);
 
        // The application object must be an AppCommon, or this cast throws.
        app = (AppCommon)getApplication();
        app.setCurrentActivity(this);
        
        // アニメーション用スレッドを用意
        animationThread = new Thread(this);
        
        // アニメーション用ハンドラーを用意
        handler = new Handler(this);        
    }

    @Override
    protected void onDestroy() {
        // Aborts the feathers, interrupts the ad poll so run returns without posting, and removes
        // any start message already queued.
        super.onDestroy();
        if (feathers != null) {
            // 羽アニメーションを中断
            feathers.abort();
        }
        // 広告待ちを止め、未処理の開始要求を捨てる
        animationThread.interrupt();
        handler.removeMessages(0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // exit要求を調べる
        if (app.isExitRequested()) {
            // A pending exit request closes this activity as soon as it resumes.
            finish();
        } else {
            app.setCurrentActivity(this);
            
            if (!TextUtils.isEmpty(screenName)) {
                app.sendScreenView(screenName);                            
            }
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();        
    
        // The exit flag is cleared once this activity stops.
        if (app.isExitRequested()) {
            app.setExitRequested(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // 羽アニメーション
        if (feathers == null) {
            // The group is built only once; after that, feathers is non-null and focus changes use
            // the else branch.
            if (hasFocus && canStart()) {
                if (app.getAdProvider() == AdNetwork.IMOBILE) {
                    // 置き換え、もしくは追加するレイヤーはソフトウェアで処理させる
                    app.setSoftwareLayer(featherViews);
                }
                
                // 羽のスタート状態の設定
                bounds = new RectF(
                        mainLayout.getLeft(), 
                        mainLayout.getTop(), 
                        mainLayout.getLeft() + mainLayout.getWidth(),
                        mainLayout.getTop() + mainLayout.getHeight());
                // The animation area is the main layout's rectangle in its parent's coordinates.
                List<FeatherSpec> featherSpecs = new ArrayList<FeatherSpec>();
                float diminutionPercent;
                // Each tag must parse as a float. A missing or non-numeric tag throws here, and a
                // value above 80 makes FeatherAnimator throw.
                for (ImageView aView : featherViews) {
                    // 縮小率を設定
                    diminutionPercent = Float.parseFloat(aView.getTag().toString());
                    
                    // 羽Specを追加
                    featherSpecs.add(new FeatherSpec(aView, repeatCount, diminutionPercent, true));
                }
              
                // 羽アニメーションを設定
                feathers = new FeatherGroup(
                        bounds,
                        featherSpecs, 
                        durationMs,
                        pauseNext,
                        pauseReturn,
                        horizontalSpread,
                        rotationSpread,
                        randomPercent
                        );
         
                // アニメーション用スレッドを起動
                animationThread.start();
            }
        } else {
            // Regaining focus forces a restart, resetting repeat counts even for completed
            // feathers. Losing focus hides them.
            if (hasFocus) {
                // 羽アニメーションを開始
                feathers.start(stagger, shuffle, true);
            } else {
                // 羽を隠す
                feathers.reset();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This start is not forced, so feathers that have used up their repeats stay stopped.
        if (feathers != null) {
            // 羽アニメーションを開始
            feathers.start(stagger, shuffle, false);
        }
        
        // Returning false marks the message as not fully handled by this callback.
        return false;
    }

    @Override
    public void run() {
        // Polls every 100 ms with no timeout. The interrupt from onDestroy ends it.
        while (true) {
            // 広告読込み完了を待機
            if (allAdsLoaded()) {
                // The loop ends only when every tracked ad is loaded or, through the catch below,
                // when the thread is interrupted.
                break;
            }
            
            // The interrupt from onDestroy returns here before anything is posted.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
        
        // レイアウトを有効に設定
        mainLayout.setIsLayoutNoRefresh(true);
        // Extra layouts are optional and marked the same way as the main one.
        if (extraLayouts != null) {
            for (int i = 0; i < extraLayouts.size(); i++) {
                extraLayouts.get(i).setIsLayoutNoRefresh(true);                
            }
        }    
        
        // UIスレッドに通知
        handler.sendEmptyMessage(0);
    }
}
