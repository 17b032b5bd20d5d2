package com.ixtatec.assistant.home;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.HomeFragment;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.toolbox.terra.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The running app's Home tab as a user meets it: its pages, their rows, a drag, signing in on the Me tab. */
final class HomeTab {
    final MainTabActivity main;
    final HomeFragment home;

    private HomeTab(MainTabActivity main, HomeFragment home) {
        this.main = main;
        this.home = home;
    }

    /** Starts the main screen (Home is tab 0) and waits for its pages from /box/material_tab. */
    static HomeTab open() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        final ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_pager);
        Idle.until(() -> pager.getAdapter() != null);
        return new HomeTab(main, home);
    }

    /** Swipes the Home pager to the page titled title and returns that page's fragment. */
    Fragment show(String title) throws Exception {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The list's row showing text in the view with id textId (laid out on screen), or null. */
    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && view.isShown() && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger drag over view from fromY to toY that stops before it lifts (no fling). */
    static void drag(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        drag(view, x, fromY, x, toY);
    }

    /** A finger drag over view from (fromX, fromY) to (toX, toY) that stops before it lifts. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the list up until its last row is on screen. */
    static void scrollToEnd(RecyclerView list) {
        for (int n = 0; n < 20 && list.canScrollVertically(1); n++) {
            drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        }
    }

    /** Signs in on the Me tab: the account chooser answers with a device account, the server issues the token. */
    void signIn() throws Exception {
        main.findViewById(R.id.ir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layId_userInfo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
        main.findViewById(R.id.ip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the game on the device (the paid package, at versionName). */
    static void installGame(String versionName) {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.and.games505.TerrariaPaid";
        game.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }
}
