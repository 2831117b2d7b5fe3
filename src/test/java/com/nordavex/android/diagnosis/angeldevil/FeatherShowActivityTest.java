/*
 * Checks the screens that extend FeatherShowActivity and the feather animation pieces they use. A
 * title screen waits until every ad slot has settled and then, on window focus, starts feathers
 * whose views are moved while the test only polls their positions; losing focus hides them and
 * freezes their layout. Other tests cover the bottom menu's intents, the interstitial shown on
 * back and how closing it finishes the screens below, the name each screen logs on resume, and
 * FeatherAnimator, FeatherGroup and CircularMotionAnimation on their own. Every title controller
 * goes into started, and the @After method resets their feathers so no worker outlives its test.
 */
package com.nordavex.android.diagnosis.angeldevil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import appserver.AppServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.imobile.sdkads.android.FailNotificationReason;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeatherShowActivityTest {

    /**
     * Holds every controller whose feathers must be reset after the test; title() adds to it, and
     * a menu controller is added by hand where one is built.
     */
    private final List<ActivityController<? extends FeatherShowActivity>> started =
            new ArrayList<ActivityController<? extends FeatherShowActivity>>();

    private ActivityController<TitleActivity> title() {
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<TitleActivity> controller = Robolectric.buildActivity(TitleActivity.class).setup();
        started.add(controller);
        return controller;
    }

    /** Stops the feather threads that a test started. */
    @After
    public void stopFeathers() {
        for (ActivityController<? extends FeatherShowActivity> controller : started) {
            // Activities whose feathers field is null have nothing to reset and are skipped.
            if (controller.get().feathers != null) {
                controller.get().feathers.reset();
            }
        }
    }

    /**
     * Returns true at the first VISIBLE view; an empty list gives false.
     */
    private static boolean anyVisible(List<ImageView> views) {
        for (ImageView view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Runs the feathers until one of them has been placed somewhere else. */
    private static void assertFeathersMove(FeatherShowActivity activity) throws Exception {
        // Movement is only awaited once some feather is shown; then the first feather's left and
        // top are recorded and polled until either changes.
        Wait.until(() -> anyVisible(activity.featherViews), 10000L);
        ImageView feather = activity.featherViews.get(0);
        int left = feather.getLeft();
        int top = feather.getTop();
        Wait.until(() -> feather.getLeft() != left || feather.getTop() != top, 15000L);
    }

    @Test
    public void withImobileBothSlotsSettleThenFeathersFallAndFollowFocus() throws Exception {
        // A local AppServer on port 443 answers the medium id request; it is stopped in finally so
        // the port is released even if the request throws, and the provider it sets is read back
        // below as AdNetwork.IMOBILE.
        AppServer server = new AppServer(443, AppCommon.PROJECT_NUMBER, AppCommon.API_KEY, 7, "stubs/app-server.p12");
        try {
            ((AppCommon)RuntimeEnvironment.getApplication()).requestMediumId();
        } finally {
            server.stop();
        }
        ActivityController<TitleActivity> controller = title();
        TitleActivity title = controller.get();
        assertEquals(AdNetwork.IMOBILE, title.app.getAdProvider());
        // With AdNetwork.IMOBILE the statuses are kept as a list with one true entry for each of
        // the two slots.
        assertEquals(Arrays.asList(true, true), title.adStatuses);
        assertTrue(title.allAdsLoaded());

        // Gaining window focus is what starts the feathers.
        controller.windowFocusChanged(true);
        assertFeathersMove(title);

        // The layout is frozen: a new layout pass leaves the feathers where the animation put them.
        ImageView feather = title.featherViews.get(0);
        // Losing focus hides every feather view.
        controller.windowFocusChanged(false);
        for (ImageView view : title.featherViews) {
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
        // The feather is placed by hand at left 5 and top 7, so any repositioning by the following
        // layout pass would show up as other values.
        feather.layout(5, 7, 5 + feather.getWidth(), 7 + feather.getHeight());
        title.mainLayout.requestLayout();
        Wait.idleFor(100L);
        assertEquals(5, feather.getLeft());
        assertEquals(7, feather.getTop());

        // Regaining focus starts the feathers again from their frozen places.
        controller.windowFocusChanged(true);
        assertFeathersMove(title);
    }

    @Test
    public void withNendEveryAdViewSettlesThenFeathersFall() throws Exception {
        ActivityController<TitleActivity> controller = title();
        TitleActivity title = controller.get();
        assertEquals(AdNetwork.NEND, title.app.getAdProvider());
        // With AdNetwork.NEND the statuses are keyed by ad view id in adStatusById, with two
        // entries that are both true, and the adStatuses list used for the other provider stays
        // empty.
        assertEquals(2, title.adStatusById.size());
        assertTrue(title.adStatusById.valueAt(0) && title.adStatusById.valueAt(1));
        assertTrue(title.adStatuses.isEmpty());

        controller.windowFocusChanged(true);
        assertFeathersMove(title);
    }

    @Test
    public void bottomMenuOpensInformationShareUrlsAndTheStore() {
        TitleActivity title = title().get();
        title.informationButton.performClick();
        assertEquals(InformationActivity.class.getName(),
                shadowOf(title).getNextStartedActivity().getComponent().getClassName());

        // The share text is URI-encoded once and appended to each share URL, while the store link
        // carries the package id instead.
        String shareText = Uri.encode(title.getString(R.string.share_text));
        String[] expected = {
                "https://twitter.com/intent/tweet?text=" + shareText,
                "line://msg/text/" + shareText,
                "https://www.facebook.com/sharer/sharer.php?u=" + shareText,
                "market://details?id=com.nordavex.android.diagnosis.angeldevil"};
        View[] buttons = {title.twitterButton, title.lineButton, title.facebookButton, title.reviewButton};
        // buttons and expected are parallel arrays, so button i must start an ACTION_VIEW intent
        // whose data is expected[i]; each getNextStartedActivity call removes the intent it
        // returns, so every click is read on its own.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent intent = shadowOf(title).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(expected[i], intent.getDataString());
        }
    }

    @Test
    public void closingTheInterstitialFinishesEveryScreen() throws Exception {
        ActivityController<TitleActivity> title = title();
        // The title is paused and stopped as it would be when the menu covers it.
        title.pause().stop();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        started.add(menu);

        // Back on the menu starts SelfInterstitialActivity instead of finishing right away.
        menu.get().onBackPressed();
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(SelfInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        menu.pause().stop();

        ActivityController<SelfInterstitialActivity> controller =
                Robolectric.buildActivity(SelfInterstitialActivity.class, intent).create();
        SelfInterstitialActivity interstitial = controller.get();
        // Right after create the header and close button are INVISIBLE; they turn VISIBLE once the
        // activity is started, resumed and made visible.
        assertEquals(View.INVISIBLE, interstitial.headerText.getVisibility());
        assertEquals(View.INVISIBLE, interstitial.closeButton.getVisibility());
        controller.start().resume().visible();
        assertEquals(View.VISIBLE, interstitial.headerText.getVisibility());
        assertEquals(View.VISIBLE, interstitial.closeButton.getVisibility());
        interstitial.closeButton.performClick();
        // Closing finishes the interstitial, and then the menu and the title each finish
        // themselves as they come back to the front.
        assertTrue(interstitial.isFinishing());

        menu.restart().start().resume();
        assertTrue(menu.get().isFinishing());
        title.restart().start().resume();
        assertTrue(title.get().isFinishing());
    }

    @Test
    public void afterAFailedInterstitialBackExitsAtOnce() {
        TitleActivity title = title().get();
        title.onBackPressed();
        Intent intent = shadowOf(title).getNextStartedActivity();
        SelfInterstitialActivity interstitial =
                Robolectric.buildActivity(SelfInterstitialActivity.class, intent).create().get();
        // The listener is called directly with a network failure, and that alone finishes the
        // interstitial.
        new SelfInterstitialAdListener(interstitial).onFailed(FailNotificationReason.NETWORK);
        assertTrue(interstitial.isFinishing());

        // After the failure a second back on the title starts nothing, finishes it and sets the
        // app's exit request.
        title.onBackPressed();
        assertNull(shadowOf(title).getNextStartedActivity());
        assertTrue(title.isFinishing());
        assertTrue(title.app.isExitRequested());
    }

    @Test
    public void eachScreenReportsItsNameWhenItResumes() {
        title();
        Robolectric.buildActivity(MenuActivity.class).setup();
        List<String> names = new ArrayList<String>();
        // Collects the messages logged under the AppCommon tag; one per resumed screen, in order
        // of resume, gives Title then Menu.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppCommon")) {
            names.add(item.msg);
        }
        assertEquals(Arrays.asList("Title", "Menu"), names);
    }

    @Test
    public void featherLimitsAndStartRulesHold() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        RectF area = new RectF(0, 0, 100, 100);
        // A ninth argument of 81 or a tenth of 51 each makes the constructor throw, while 0 for
        // both is accepted further down.
        assertThrows(RuntimeException.class,
                () -> new FeatherAnimator(view, area, 1, 1000, 100, 100, 10, 10, 81, 0, false));
        assertThrows(RuntimeException.class,
                () -> new FeatherAnimator(view, area, 1, 1000, 100, 100, 10, 10, 0, 51, false));

        TitleActivity title = title().get();
        // A new title can start, but after setConfig with -1 as its first value it no longer can.
        assertTrue(title.canStart());
        title.setConfig(-1, 0L, 300L, 1000L, 120.0f, 60.0f, 20.0f);
        assertFalse(title.canStart());

        // A start right after reset leaves one worker: the one it replaced ends.
        view.layout(0, 0, 10, 10);
        // The view was laid out to 10 by 10 first, so the worker is not held waiting for a size.
        FeatherAnimator feather = new FeatherAnimator(view, area, 1, 1000, 100, 100, 10, 10, 0, 0, false);
        // The private thread field is read by reflection to keep a handle on the first worker
        // before reset and the second start replace it.
        Field threadField = FeatherAnimator.class.getDeclaredField("thread");
        threadField.setAccessible(true);
        feather.start(0L, false);
        Thread replaced = (Thread)threadField.get(feather);
        feather.reset();
        feather.start(0L, false);
        // The join is bounded by 2000, so a worker that never ends fails the assertion below
        // instead of hanging the test.
        replaced.join(2000L);
        assertFalse(replaced.isAlive());
        // This last reset ends the worker started by the second start.
        feather.reset();
    }

    @Test
    public void destroyingBeforeTheAdsSettleEndsTheWait() throws Exception {
        ActivityController<TitleActivity> controller = title();
        TitleActivity title = controller.get();
        // An extra false status under id -1 keeps the ads from ever counting as settled, so the
        // animation thread stays waiting after focus.
        title.adStatusById.put(-1, false);
        controller.windowFocusChanged(true);
        assertTrue(title.animationThread.isAlive());
        // Destroying the activity must release that wait, and the bounded join then shows that the
        // thread has ended.
        controller.pause().stop().destroy();
        title.animationThread.join(2000L);
        assertFalse(title.animationThread.isAlive());
    }

    @Test
    public void featherGroupStartsFeathersWithGrowingDelays() throws Exception {
        List<FeatherSpec> specs = new ArrayList<FeatherSpec>();
        // All five specs use views with no size, so their workers keep waiting and their delays
        // stay readable.
        for (int i = 0; i < 5; i++) {
            specs.add(new FeatherSpec(new ImageView(RuntimeEnvironment.getApplication()), 1, 0, false));
        }
        FeatherGroup group = new FeatherGroup(new RectF(0, 0, 100, 100), specs, 1000, 100, 100, 10, 10, 0);
        // The views have no size yet, so each feather's worker waits and keeps its start delay.
        group.start(500L, false, false);

        Field feathersField = FeatherGroup.class.getDeclaredField("feathers");
        feathersField.setAccessible(true);
        Field delayField = FeatherAnimator.class.getDeclaredField("startDelay");
        delayField.setAccessible(true);
        long previous = 0;
        for (Object feather : (List<?>)feathersField.get(group)) {
            // Delays read by reflection must not decrease from one feather to the next, and with a
            // step of 500 the last may be at most 5 × 500 = 2500.
            long delay = delayField.getLong(feather);
            assertTrue(delay >= previous);
            previous = delay;
        }
        assertTrue(previous <= 5 * 500L);

        // After reset each view is laid out to 1 by 1, so no worker is left waiting on a view
        // without a size.
        group.reset();
        for (FeatherSpec spec : specs) {
            spec.view.layout(0, 0, 1, 1);
        }
    }

    @Test
    public void circularMotionStartsInPlaceAndStretchesByTheTargetRadius() {
        // With the centre at (30, 40) and the start at the origin, the start distance is 50 (a
        // 3-4-5 triangle), so a target radius of 100 stretches the path by 100 / 50 = 2.
        CircularMotionAnimation motion =
                new CircularMotionAnimation(0, 180, Animation.ABSOLUTE, 30, Animation.ABSOLUTE, 40, 100);
        motion.initialize(10, 10, 100, 100);
        Transformation t = new Transformation();

        // At time 0 the point is still (0, 0), so the motion begins where the view already is.
        motion.applyTransformation(0f, t);
        PointF start = motion.getCurrentPoint();
        assertEquals(0f, start.x, 0.01f);
        assertEquals(0f, start.y, 0.01f);

        // At time 1 the half turn would land at (60, 80); X is scaled by 2 to 120 while Y stays
        // 80.
        motion.applyTransformation(1f, t);
        PointF half = motion.getCurrentPoint();
        assertEquals(120f, half.x, 0.01f);
        assertEquals(80f, half.y, 0.01f);
        assertNotEquals(start.x, half.x, 0.01f);

        // A target radius below the start distance shrinks the path: 50 to 25 halves X.
        CircularMotionAnimation shrink =
                new CircularMotionAnimation(0, 180, Animation.ABSOLUTE, 30, Animation.ABSOLUTE, 40, 25);
        // Here the ratio is 25 / 50 = 0.5, so the 60 becomes 30 while Y is again 80.
        shrink.initialize(10, 10, 100, 100);
        shrink.applyTransformation(1f, t);
        assertEquals(30f, shrink.getCurrentPoint().x, 0.01f);
        assertEquals(80f, shrink.getCurrentPoint().y, 0.01f);
    }
}
