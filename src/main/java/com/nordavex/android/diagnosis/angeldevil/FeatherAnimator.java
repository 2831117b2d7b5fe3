/*
 * Drives one feather ImageView through repeated falling swings, using a worker thread and a
 * Handler that take turns through the shared state and displayState fields. The worker in run
 * waits for the view to be laid out, then advances state and posts empty messages. handleMessage,
 * on the handler's looper thread, builds animation sets, lays out and animates the view, and then
 * hands control back by setting state to Startable, Ready or a stop state. onAnimationStart and
 * onAnimationEnd move each flight into Animating, then to BetweenToNext, BetweenToReturn or
 * Completed. start, abort and reset are the public controls; abort records a stop in pendingState,
 * which takes effect between flights.
 */
package com.nordavex.android.diagnosis.angeldevil;

import static com.nordavex.android.diagnosis.angeldevil.FeatherState.*;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Random;

/**
 * 個々の羽を管理するクラス。
 */
public class FeatherAnimator implements Handler.Callback, Animation.AnimationListener, Runnable {
    /**
     * アニメーション時間(ms)。
     */
    private final long transitionMs = 1000L;
    
    /**
     * 個々の羽を表示するビュー。
     */
    private ImageView view;
    
    /**
     * 羽の落下アニメーション。
     */
    private CircularMotionAnimation fallAnimation;
    
    /**
     * 羽アニメーションセット。
     */
    private AnimationSet animationSet;
    
    /**
     * 羽がアニメーションするエリア。
     */
    private RectF area;
    
    /**
     * 羽アニメーションスレッド。
     */
    private Thread thread;
    
    /**
     * アニメーションハンドラー。
     */
    private Handler handler;
     
    /**
     * 最大奥行き割合(%)。
     */
    private final float maxDistancePercent = 80;

    /**
     * 最大ランダムレンジ割合(%)。
     */
    private final float maxRandomPercent = 50;
    
    /**
     * アニメーション実行中か。
     */
    private boolean running = true;
     
    /**
     * 左に移動中か。
     */
    private boolean leftward = true;
     
    /**
     * 初期化が終わったか。
     */
    private boolean initialized = false;
    
    /**
     * ビューのスケール済みか。
     */
    private boolean scaled = false;
     
    /**
     * 鏡像か。
     */
    private boolean mirror = false;
     
    /**
     * アニメーション中か。
     */
    private boolean animating = false;
     
    /**
     * 表示済みでフェードインを省略するか。
     */
    private boolean fadeSkipped = false;
         
    /**
     * 最大リピート回数。
     */
    private int repeatLimit = -1;
    
    /**
     * リピート回数。
     */
    private int repeatCount = 0;
    
    /**
     * 羽の横幅。
     */
    private int width = 0;
    
    /**
     * 羽の縦幅。
     */
    private int height = 0;
    
    /**
     * 開始遅れ(ms)。 
     */
    private long startDelay = 0;
    
    /**
     * 羽の落下間隔(ms)。
     */
    private long durationMs = 0;

    /**
     * 羽の舞の次への一時停止(ms)。
     */
    private long nextPause = 0;

    /**
     * 羽の舞から上部に戻る一時停止(ms)。
     */
    private long returnPause = 0;

    /**
     * 羽の角度広がり(%)。
     */
    private float angleSpread = 0;

    /**
     * 羽の縮小率(%)。
     */
    private float shrinkPercent = 0;

    /**
     * 水平方向の羽広がり(%)。
     */
    private float horizontalSpread = 0;

    /**
     * ランダムレンジ割合(%)。
     */
    private float randomPercent = 0;
        
    /**
     * 状態。
     */
    private FeatherState state = None;
    
    /**
     * 保留された状態。
     */
    private FeatherState pendingState = None;
    
    /**
     * 表示されている状態。
     */
    private FeatherState displayState = None;

    /**
     * 羽ビューの境界。
     */
    private Rect bounds;
    
    /**
     * 羽の配置情報を使って羽を設定する。
     * @param view 設定先のビュー。
     * @param area 羽がアニメーションするエリア。
     * @param repeatCount 最大リピート回数。負数なら無制限。
     * @param durationMs 羽の落下間隔(ms)。
     * @param nextPause 次への一時停止(ms)。
     * @param returnPause 上部への一時停止(ms)。
     * @param horizontalSpread 水平幅割合(%)。
     * @param angleSpread アニメーション幅割合(%)。
     * @param shrinkPercent 縮小率(%)。
     * @param randomPercent ランダム幅割合(%)。
     * @param mirror 鏡像か。
     */
    public FeatherAnimator(ImageView view,
            RectF area,
            int repeatCount,
            long durationMs, 
            long nextPause,
            long returnPause,
            float horizontalSpread, 
            float angleSpread, 
            float shrinkPercent,
            float randomPercent,
            boolean mirror) {
        // Rejects a shrink above 80, so the bitmap keeps at least 20% of its size. For example, 30
        // passes and later scales the bitmap by 0.7.
        if (shrinkPercent > maxDistancePercent) {
            throw new RuntimeException("奥行き割合が最大値を超えています");
        }

        // Capping the random range at 50 keeps the jittered half-duration at most three quarters
        // of the flight. This means flip2's duration (usedDuration - duration1) stays positive.
        if (randomPercent > maxRandomPercent) {
            throw new RuntimeException("ランダムレンジ割合が最大値を超えています");
        }

        this.view = view;
        this.repeatLimit = repeatCount;
        this.area = area;
        this.durationMs = durationMs;
        this.nextPause = nextPause;
        this.returnPause = returnPause;
        this.horizontalSpread = horizontalSpread;
        this.angleSpread = angleSpread;
        this.shrinkPercent = shrinkPercent;
        this.randomPercent = randomPercent;
        this.mirror = mirror;
        // start() replaces this thread before calling thread.start(), and each start builds a
        // fresh Thread because a Thread object can run only once.
        this.thread = new Thread(this);
        // Handler(Callback) binds to the looper of the thread running this constructor, so
        // handleMessage runs there and not on the worker.
        this.handler = new Handler(this);
    }
    
    /**
     * 指定値にランダム項目を加算する。
     * 
     * @param target 対象値。
     * @return ランダム項目の加算法された値。
     */
    private float jitter(float target) {
        // Returns target moved by up to randomPercent of itself in a random direction. For
        // example, target 60 with randomPercent 20 gives ranged 12 and a result between 48 and 72.
        if (randomPercent > 0) {
            float ranged = (target * randomPercent) / 100.0f;
            Random rand = new Random();
            float jitter = ranged * rand.nextFloat();
            
            return rand.nextBoolean() ? target + jitter : target - jitter;
        }
        
        return target;
    }
 
    /**
     * 座標からアークタンジェントを使って角度を取得する。
     * 
     * @param x デカルト座標のX。
     * @param y デカルト座標のY。
     * @return 指定座標で形成される角度。
     */
    private float angleOf(float x, float y) {
        return (float)Math.toDegrees(
                Math.atan2(
                        y, 
                        x));            
    }
    
    /**
     * スレッドをスリープする。
     * @param msec スリープ時間(ms)。
     */
    private void sleep(long msec) {
        // Interruptions are swallowed; the main loop rechecks running and the thread identity
        // after each wake.
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
        }        
    }
    
    /**
     * 指定値にランダム項目を加算する。
     * 
     * @param target 対象値(ms)。
     * @return ランダム項目の加算法された値(ms)。
     */
    private long jitterDuration(long target) {
        // Same as jitter, but for milliseconds. floor on the upper side and ceil on the lower side
        // keep the result inside the range. For example, 300 ms with 20% yields 240 to 360 ms.
        if (randomPercent > 0) {
            float ranged = (target * randomPercent) / 100.0f;
            Random rand = new Random();
            float jitter = ranged * rand.nextFloat();
            
            return rand.nextBoolean() 
                    ? (long)Math.floor(target + jitter)
                    : (long)Math.ceil(target - jitter);
        }
        
        return target;
    }
    
    /**
     * 羽が指定エリアの下部に達しているか調べる。
     * 
     * @return 指定エリアの下部を超えたならtrue。
     */
    private boolean isBelowArea() {
        // Only the vertical position counts: the view's top plus the fall animation's current y
        // offset is compared with the area's bottom edge.
        return area.bottom < bounds.top + fallAnimation.getCurrentPoint().y;
    }
    
    /**
     * 繰り返し回数が残っているか調べる。
     * 
     * @return 繰り返し回数が残っているならtrue。
     */
    private boolean hasRepeatsLeft() {
        // A negative limit never runs out. With limit 3, Ready raises repeatCount to 1, 2 and 3 on
        // three descents, and the third bottom reach finds 3 < 3 false and completes.
        return (repeatLimit < 0) || (repeatCount < repeatLimit);
    }

    /**
     * 境界を表示範囲でクリップする。
     */
    private void clampToArea() {
        // Only a rectangle lying wholly outside the area is moved, and only horizontally, to
        // overlap the edge by one pixel. For example, area.left 0 and bounds.right -10 give offset
        // round(0 + 10 + 1) = 11, so right becomes 1.
        if (bounds.right < area.left) {
            int offset = Math.round(area.left - bounds.right + 1.0f);
            bounds.left += offset;
            bounds.right += offset;
        } else if (area.right < bounds.left) {
            int offset = Math.round(bounds.left - area.right + 1.0f);
            bounds.left -= offset;
            bounds.right -= offset;
        }
    }
    
    /**
     * 保持する座標を更新する。
     */
    private void updatePosition() {
        // The new top-left is the old one plus the fall animation's current point, and the size
        // width by height is kept. This lets the next flight start where the previous one visually
        // ended.
        Point to = new Point(Math.round(bounds.left + fallAnimation.getCurrentPoint().x),
                Math.round(bounds.top + fallAnimation.getCurrentPoint().y));
        
        // 表示位置を更新
        bounds = new Rect(
                to.x, 
                to.y,
                to.x + this.width,
                to.y + this.height);
        
        // 落下アニメーションが常にエリア上で始まるようにクリッピング
        clampToArea();
    }
    
    /**
     * 表示状態をビューに適用する。
     */
    private void applyVisualState() {
        // 配置
        view.setVisibility(displayState == Ready ? View.INVISIBLE : View.VISIBLE);
        // Places the view at bounds directly, so its position comes from bounds rather than from
        // the parent's layout pass.
        view.layout(
                bounds.left,
                bounds.top, 
                bounds.right,
                bounds.bottom);
        // Clears the finished set whose fillAfter end transform would otherwise still be drawn on
        // top of the new layout position.
        view.setAnimation(null);
        
        // A feather heading back to the top fades out at its last position over transitionMs.
        if (displayState == BetweenToReturn) {
            // オフスクリーンへ移動中にフェードアウト
            AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(transitionMs);
            fade.setFillAfter(true);
            view.startAnimation(fade);            
        }
    }
  
    /**
     * ビューの画像を反転させる。
     */
    private void mirrorBitmap() {
        // When mirroring is allowed, there is a 50% chance per call to flip the current bitmap.
        // Since this runs on each Ready, repeated flips can restore the original orientation. The
        // drawable must be a BitmapDrawable, or the cast throws.
        if (mirror && new Random().nextBoolean()) {
            BitmapDrawable d = (BitmapDrawable)view.getDrawable();
            Bitmap originalBitmap = d.getBitmap();
            Matrix matrix = new Matrix();
            // A -1 horizontal scale mirrors left to right; createBitmap returns a new bitmap that
            // replaces the drawable.
            matrix.preScale(-1.0f, 1.0f);
            Bitmap mirroredBitmap = Bitmap.createBitmap(originalBitmap, 
                    0, 
                    0, 
                    originalBitmap.getWidth(), 
                    originalBitmap.getHeight(), 
                    matrix, 
                    false);                      
            view.setImageBitmap(mirroredBitmap);
        }            
    }
          
    /**
     * ビューの画像を縮小率に従って一度だけ縮小する。
     */
    private void shrinkBitmap() {
        // The scaled flag limits shrinking to once, so repeated initialization would not compound
        // the reduction.
        if ((shrinkPercent <= 0) || scaled) {
            return;
        }
        
        BitmapDrawable d = (BitmapDrawable)view.getDrawable();
        Bitmap originalBitmap = d.getBitmap();
        // For example, shrinkPercent 30 gives scaleFactor 0.7, so a 100-pixel bitmap becomes 70
        // pixels.
        float scaleFactor = (100 - shrinkPercent) / 100.0f;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        Bitmap miniBitmap = Bitmap.createBitmap(
                originalBitmap, 
                0, 
                0, 
                originalBitmap.getWidth(), 
                originalBitmap.getHeight(), 
                matrix, 
                false);                   
        view.setImageBitmap(miniBitmap);
        
        this.scaled = true;
    }
          
    /**
     * 初回の羽アニメーションを設定する。
     */
    private void buildInitialAnimation() {
        Random rand = new Random();
        // Picks a random center anywhere across the area's width; the start x is then offset by
        // half the jittered spread, away from the swing direction.
        float centerX = (area.width() * rand.nextFloat()) + area.left;
        leftward = rand.nextBoolean();
        long usedDuration = jitterDuration(durationMs);
        float usedHorizontalSpread = jitter(this.horizontalSpread) / 2.0f;
        float usedAngleSpread = jitter(this.angleSpread);
        
        // 開始位置を決定
        Point from = new Point(Math.round(area.left), Math.round(area.top + ((this.height * -1) / 2.0f)));
        
        int angle = 0;
        // Leftward flights get an angle from -90 to -119 and start right of center; rightward ones
        // get 90 to 119 and start left of center. The start y puts half the feather above the
        // area's top.
        if (leftward) {
            angle = -90 - rand.nextInt(30);
            from.x = Math.round(centerX - usedHorizontalSpread);
        } else {
            angle = 90 + rand.nextInt(30);
            from.x = Math.round(centerX + usedHorizontalSpread);                
        }
        
        // Sets the initial layout rectangle. clampToArea then pulls it back if a wide spread
        // pushed it entirely off the area.
        bounds = new Rect(
                from.x, 
                from.y,
                from.x + this.width,
                from.y + this.height);
        
        // 落下アニメーションが常にエリア上で始まるようにクリッピング
        clampToArea();
        
        // Splits the flight into two rotation phases around a jittered midpoint. For example, 3000
        // ms with randomPercent 20 gives duration1 between 1200 and 1800 ms.
        long duration1 = jitterDuration((long)Math.floor(usedDuration / 2.0f));
        
        // 回転角度を決定
        float degrees = angleOf(usedHorizontalSpread, usedAngleSpread);                
        // angleOf(60, 60) is 45 degrees; multiplying by a random value in [0, 1) and a random sign
        // gives a tilt between -45 and 45.
        degrees *= rand.nextFloat();
        
        if (rand.nextBoolean()) {
            degrees *= -1.0f;
        }
    
        RotateAnimation flip1 = new RotateAnimation(0.0f, degrees);
        flip1.setDuration(duration1);
        // The second rotation undoes the first one, starting when it ends. Both pivot at the
        // view's top-left, since no pivot is given.
        RotateAnimation flip2 = new RotateAnimation(0.0f, degrees * -1.0f);
        flip2.setDuration(usedDuration - duration1);
        flip2.setStartOffset(duration1);
        
        // 透過度設定を作成
        AlphaAnimation appear = new AlphaAnimation(0.0f, 1.0f);
        // The first flight fades in over its whole duration, as the view starts out hidden.
        appear.setDuration(usedDuration);
        
        // 羽の移動アニメーション作成
        fallAnimation = new CircularMotionAnimation(
                0,
                angle,
                Animation.ABSOLUTE,
                leftward
                        ? usedHorizontalSpread 
                        : usedHorizontalSpread * -1.0f,
                Animation.ABSOLUTE,
                0,
                usedAngleSpread);
        // The path from CircularMotionAnimation runs for the full flight with easing at both ends.
        // Its current point later feeds isBelowArea and updatePosition.
        fallAnimation.setDuration(usedDuration);
        fallAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // 羽が次へ舞うアニメーションセットを生成
        animationSet = new AnimationSet(false);
        // With shareInterpolator false, each child keeps its own timing. fillAfter holds the end
        // pose until applyVisualState clears it.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(flip1);
        animationSet.addAnimation(flip2);
        animationSet.addAnimation(appear);
        animationSet.addAnimation(fallAnimation);
        // The listener makes onAnimationStart and onAnimationEnd drive the state changes for this
        // set.
        animationSet.setAnimationListener(this);
    }
    
    /**
     * 次の羽アニメーションを設定する。
     */
    private void buildNextAnimation() {
        Random rand = new Random();
        // Each following flight swings the opposite way from the last, starting from bounds as
        // updated by updatePosition.
        leftward = !leftward;
        long usedDuration = jitterDuration(durationMs);
        float usedHorizontalSpread = jitter(this.horizontalSpread) / 2.0f;
        float usedAngleSpread = jitter(this.angleSpread);
        
        // 開始位置を決定
        int angle = 0;
        if (leftward) {
            angle = -90 - rand.nextInt(30);
        } else {
            angle = 90 + rand.nextInt(30);
        }
  
        long duration1 = jitterDuration((long)Math.floor(usedDuration / 2.0f));
        
        // 回転角度を決定
        float degrees = angleOf(usedHorizontalSpread, usedAngleSpread);                
        degrees *= rand.nextFloat();
        
        if (rand.nextBoolean()) {
            degrees *= -1.0f;
        }
            
        RotateAnimation flip1 = new RotateAnimation(0.0f, degrees);
        flip1.setDuration(duration1);
        RotateAnimation flip2 = new RotateAnimation(0.0f, degrees * -1.0f);
        flip2.setDuration(usedDuration - duration1);
        flip2.setStartOffset(duration1);

        // 透過度設定を作成
        AlphaAnimation appear = null;
        // onAnimationStart sets fadeSkipped, so later flights skip the fade-in while the feather
        // is already visible.
        if (!fadeSkipped) {
            appear = new AlphaAnimation(0.0f, 1.0f);
            appear.setDuration(usedDuration);
        }
        
        // 羽の移動アニメーション作成
        fallAnimation = new CircularMotionAnimation(
                0,
                angle,
                Animation.ABSOLUTE,
                leftward
                        ? usedHorizontalSpread 
                        : usedHorizontalSpread * -1.0f,
                Animation.ABSOLUTE,
                0,
                usedAngleSpread);
        fallAnimation.setDuration(usedDuration);
        fallAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        
        // 羽が次へ舞うアニメーションセットを生成
        animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(flip1);
        animationSet.addAnimation(flip2);
        if (appear != null) {
            animationSet.addAnimation(appear);
        }
        animationSet.addAnimation(fallAnimation);
        animationSet.setAnimationListener(this);
    }

    /**
     * フェードアウトアニメーションセットを設定する。
     */
    private void buildFadeOut() {
        // 羽の表示をフェードアウト
        animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(transitionMs);
        animationSet.addAnimation(fade);
        // Clearing fadeSkipped makes the flight after a fade-out fade in again.
        this.fadeSkipped = false;
    }
    
    /**
     * 羽のアニメーションを中断する。
     */
    public void abort() {
        // In states that may be mid-cycle, only a ForceAbort request is recorded; the worker acts
        // on it between flights.
        switch (state) {
            case Ready:
            case Waiting:
            case Startable:
            case Animating:
            case BetweenToNext:
            case BetweenToReturn:
                pendingState = ForceAbort;
                break;
            // A paused, visible feather has nothing running, so it fades out right away.
            case VisiblePause:
                // アニメーションを開始
                buildFadeOut();
                view.startAnimation(animationSet);
                state = ForceAbort;
                break;
            // A hidden, paused feather needs no fade; switching the state is enough to stop.
            case InvisiblePause:
                // アニメーションを強制終了
                state = ForceAbort;
                break;
            // None, Abort, ForceAbort and Completed have nothing left to stop, so any leftover
            // request is cleared.
            default:
                pendingState = None;
                break;
        } 
    }
    
    /**
     * 羽のアニメーションを開始する。
     * 
     * @param startDelay 開始遅れ(ms)。
     * @param force 強制的に再開するか。
     */
    public void start(long startDelay, boolean force) {
        boolean starting = false;
        
        // 状態から開始を要求設定
        switch (state) {
            // A stopped or fresh feather restarts on its own only while repeats remain; force
            // resets the count first.
            case None:
            case Abort:
            case ForceAbort:
                if (hasRepeatsLeft()) {
                    // アニメーションを準備
                    state = Ready;    
                    starting = true;
                } else if (force) {
                    // アニメーションを準備
                    repeatCount = 0;
                    state = Ready;
                    starting = true;
                }
                break;
            // A completed feather restarts only when forced, with its repeat count reset to zero.
            case Completed:
                if (force) {
                    // アニメーションを準備
                    repeatCount = 0;
                    state = Ready;
                    starting = true;
                }
                break;
            default:
                break;
        }
  
        // Start requests made in any other state are ignored, so a running feather is not doubled.
        if (starting) {
            // スレッドを生成して開始
            running = true;
            this.startDelay = startDelay;
            // The old worker sees that thread no longer refers to it and leaves its loop at its
            // next check.
            thread = new Thread(this);        
            thread.start();
        }
    }
    
    /**
     * 羽のアニメーションをリセットする。
     */
    public void reset() {
        // 直ちに停止
        running = false;
        // The worker leaves its loop at the next check, after any sleep in progress, even when a
        // start() has already replaced it with a new one. repeatCount is kept, so a non-forced
        // start afterwards depends on repeats left.
        state = None;
        displayState = None;
        pendingState = None;
        
        // 羽ビューを隠す
        view.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // The first message only prepares the view; later messages act on displayState as set by
        // the worker.
        if (initialized) {
            // 状態に応じてビューを更新
            switch (displayState) {
                // Applies the stop: it fades out for InvisiblePause, Abort or ForceAbort requests,
                // ends the worker, and moves the pending request into state.
                case Abort:
                case ForceAbort:
                    // ビューに状態を適用
                    applyVisualState();
                    
                    // 実行中アニメーションをチェック
                    switch (pendingState) {
                        case InvisiblePause:
                        case Abort:
                        case ForceAbort:
                            // アニメーションを開始
                            buildFadeOut();
                            view.startAnimation(animationSet);
                            break;
                        default:                            
                            break;
                    }
                    
                    // 実行を停止
                    running = false;
                    
                    // 保留された状態を適用
                    state = pendingState;
                    pendingState = None;
                    break;
                // Each trip to the top gets a new random mirror, start point and flight. The view
                // stays invisible until the set starts.
                case Ready:
                    // ビットマップを加工して初回の羽アニメーションをセット
                    mirrorBitmap();       
                    buildInitialAnimation();
                    
                    // ビューに状態を適用
                    applyVisualState();
                    
                    // スレッドに開始製を通知
                    state = Startable;
                    break;
                // Starting the set triggers onAnimationStart, which moves both state fields to
                // Animating.
                case Startable:
                    // アニメーションを開始
                    view.startAnimation(animationSet);
                    break;
                // The final descent fades out, and the worker stops. state stays Completed, so
                // only a forced start can restart it.
                case Completed:
                    // ビューに状態を適用
                    applyVisualState();
                    
                    // フェードアウトアニメーション
                    buildFadeOut();
                    
                    // アニメーションを開始
                    view.startAnimation(animationSet);
                    
                    // 実行を停止
                    running = false;
                    
                    // 完了状態
                    state = Completed;
                    break;
                // Builds the opposite swing from the position the worker just updated.
                case BetweenToNext:
                    // 次の羽アニメーションをセット
                    buildNextAnimation();
                    
                    // ビューに状態を適用
                    applyVisualState();
                    
                    // スレッドに開始製を通知
                    state = Startable;
                    break;
                // Same stop handling as the abort branch, for pause requests taken between
                // flights.
                case VisiblePause:
                case InvisiblePause:
                    // ビューに状態を適用
                    applyVisualState();
                    
                    // 実行中アニメーションをチェック
                    switch (pendingState) {
                        case InvisiblePause:
                        case Abort:
                        case ForceAbort:
                            // アニメーションを開始
                            buildFadeOut();
                            view.startAnimation(animationSet);                            
                            break;
                        default:
                            break;
                    }
                    
                    // 実行を停止
                    running = false;
                    
                    // 保留された状態を適用
                    state = pendingState;
                    pendingState = None;
                    break;
                // After the fade-out, returning state to Ready makes the worker count another
                // repeat and start again from the top.
                case BetweenToReturn:
                    // ビューに状態を適用
                    applyVisualState();
                    
                    // スレッドに開始製を通知
                    state = Ready;
                    break;
                default:
                    break;
            }
        } else {
            // フェードイン用にビューを隠す
            view.setVisibility(View.INVISIBLE);
            
            // ビットマップを縮小
            shrinkBitmap();
            
            // 初期化完了
            initialized = true;
        }
        
        // Returning false marks the message as not fully handled by this callback.
        return false;
    }
    
    /**
     * The displayState check limits this to flight sets; fade-out sets have no listener.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        
        // 羽の落下軌道がオフスクリーンの下部に達していたか調べる
        if (displayState == Animating) {
            // A flight that ends below the area either returns to the top for another repeat or
            // completes. One still inside the area swings again.
            if (isBelowArea()) {
                if (hasRepeatsLeft()) {
                    state = BetweenToReturn;
                } else {
                    state = Completed;
                }
            } else {
                state = BetweenToNext;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // 何もしない
    }

    /**
     * Only a set started from the Startable step switches to Animating.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // このアニメーションが開始された場合のみ実行
        if (displayState == Startable) {
            fadeSkipped = true;
            animating = true;
            state = Animating;
            displayState = Animating;
        }
    }

    /**
     * The worker loop. It only sleeps, moves bounds and the state fields, and posts messages; it
     * does not touch the view except to read its size.
     */
    @Override
    public void run() {
        // 考えられる最悪ケースでは、羽アニメーションの遅延はレイアウトが初期化されるまで待機することを意味する。
        while ((width == 0) || (height == 0)) {
            width = this.view.getWidth();
            height = this.view.getHeight();
            
            sleep(50L);
        }
        
        // 必要に応じてビューを初期化
        if (!initialized) {
            // Asks the handler thread to hide and shrink the view; the loop below waits until that
            // sets initialized.
            handler.sendEmptyMessage(0);
        }
        
        // メインループ
        while (true) {
            // Exits after a stop or reset clears running, or once start() has replaced this worker
            // with a newer thread.
            if (!running || thread != Thread.currentThread()) {
                break;
            }
            
            // 初期化を待機
            if (!initialized) {
                sleep(50L);
                continue;
            }
            
            // 状態に応じて処理
            switch (state) {
                case Ready:
                    // 繰り返しを更新
                    if (repeatCount == Integer.MAX_VALUE) {
                        repeatCount = 0;
                    }
                    repeatCount++;
                
                    // 準備が完了したことを通知
                    displayState = Ready;
                    state = Waiting;
                    // From here until handleMessage sets Startable, the worker idles in Waiting.
                    handler.sendEmptyMessage(0);
                    
                    // 開始遅れの一時停止
                    if (startDelay > 0L) {
                        // Only the first descent after start() is delayed; later returns to the
                        // top begin without it.
                        sleep(startDelay);
                        
                        // 1度の遅れのみ
                        startDelay = 0;
                    }
                    break;
                // Waiting means the handler thread owns the next step; the worker polls every
                // millisecond.
                case Waiting:
                    sleep(1L);
                    break;
                case Startable:
                    // 状態を通知
                    displayState = Startable;
                    state = Waiting;
                    handler.sendEmptyMessage(0);
                    break;
                // The worker idles until onAnimationEnd picks the next state.
                case Animating:
                    sleep(1L);
                    break;
                case BetweenToNext:
                    // 動的に表示座標を更新
                    updatePosition();
                    
                    // VisiblePause, InvisiblePause and ForceAbort requests end the cycle here. Any
                    // other pending value lets the feather swing on.
                    switch (pendingState) {
                        case VisiblePause:
                            // 状態を通知
                            displayState = pendingState;
                            state = Waiting;
                            handler.sendEmptyMessage(0);
                            break;
                        case InvisiblePause:
                        case ForceAbort:
                            // 状態を通知
                            displayState = pendingState;
                            state = Waiting;
                            handler.sendEmptyMessage(0);
                            break;
                        // Hands the next swing to the handler, then pauses this thread for the
                        // jittered nextPause before checking state again.
                        default:
                            // 状態を通知
                            displayState = BetweenToNext;
                            state = Waiting;
                            handler.sendEmptyMessage(0);                     
                            
                            // 次のアニメーションへ休止
                                sleep(jitterDuration(nextPause));
                            break;
                    }                    
                    break;
                case BetweenToReturn:
                    // 動的に表示座標を更新
                    updatePosition();
                    
                    // On the way back to the top, all four stop requests end the cycle; otherwise
                    // the view fades out and the worker waits returnPause.
                    switch (pendingState) {
                        case VisiblePause:
                        case InvisiblePause:
                        case Abort:
                        case ForceAbort:
                            // 状態を通知
                            displayState = pendingState;
                            state = Waiting;
                            handler.sendEmptyMessage(0);
                            break;
                        default:
                            // 状態を通知
                            displayState = BetweenToReturn;
                            state = Waiting;
                            handler.sendEmptyMessage(0);                            
                            
                            // 上部へ戻るまで休止
                            sleep(jitterDuration(returnPause));
                            break;
                    }                     
                    break;
                // Moves bounds to where the last flight ended, so the final fade-out happens at
                // that spot.
                case Completed:
                    // 動的に表示座標を更新
                    updatePosition();
                    
                    // 状態を通知
                    displayState = Completed;
                    state = Waiting;
                    handler.sendEmptyMessage(0);
                    break;
                // Covers None, pause and stop states by idling until running or the state changes.
                default:
                    sleep(1L);
                    break;
            }
        }
    }
}
