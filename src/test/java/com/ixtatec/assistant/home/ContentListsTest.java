package com.ixtatec.assistant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.ContentListFragment;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.VideoFragment;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.terrariabox.community.activity.ArticleDetailActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.video.activity.HorizontalVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(BoxTestRunner.class)
public class ContentListsTest {

    @Test
    public void videoListsKeepTheirOwnRowsPageOnAndPlay() throws Exception {
        HomeTab tab = HomeTab.open();
        final RecyclerView newest = list(tab.show("New videos"));
        Idle.until(() -> HomeTab.row(newest, R.id.gr, "Expert mode tips") != null);
        final RecyclerView hottest = list(tab.show("Hot videos"));
        Idle.until(() -> HomeTab.row(hottest, R.id.gr, "Fishing for crates") != null);
        assertEquals("Fishing for crates", ((TextView) hottest.getChildAt(0).findViewById(R.id.gr)).getText().toString());
        assertNull(HomeTab.row(hottest, R.id.gr, "Expert mode tips"));
        assertEquals("Expert mode tips", ((TextView) newest.getChildAt(0).findViewById(R.id.gr)).getText().toString());

        Idle.until(() -> {
            HomeTab.scrollToEnd(hottest);
            return HomeTab.row(hottest, R.id.gr, "Finding the jungle temple") != null;
        });

        tab.show("New videos");
        HomeTab.row(newest, R.id.gr, "Expert mode tips").performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HorizontalVideoActivity.class.getName(), play.getComponent().getClassName());
        HorizontalVideoActivity player = Robolectric.buildActivity(HorizontalVideoActivity.class, play).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(System.getProperty("box.server") + "/files/content/video_8.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void readingAnArticleCountsOneView() throws Exception {
        HomeTab tab = HomeTab.open();
        final ContentListFragment articles = (ContentListFragment) tab.show("New articles");
        final RecyclerView list = list(articles);
        Idle.until(() -> HomeTab.row(list, R.id.gr, "A guide to biomes") != null);
        View row = HomeTab.row(list, R.id.gr, "A guide to biomes");
        final String viewed = ((TextView) row.findViewById(R.id.gs)).getText().toString();
        assertTrue(viewed.matches("Viewed \\d+ times"));
        final String viewedOnceMore = "Viewed " + (Integer.parseInt(viewed.replaceAll("\\D", "")) + 1) + " times";

        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        final WebView content = (WebView) article.findViewById(R.id.article_content);
        Idle.until(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<h3>A guide to biomes</h3>"));
        assertEquals("A guide to biomes", ((TextView) article.findViewById(R.id.article_title)).getText().toString());

        articles.onRefresh();
        Idle.until(() -> viewedOnceMore.equals(((TextView) HomeTab.row(list, R.id.gr, "A guide to biomes")
                .findViewById(R.id.gs)).getText().toString()));
    }

    @Test
    public void aClipLikeNeedsSignInAndStaysWithTheAccount() throws Exception {
        HomeTab tab = HomeTab.open();
        VideoFragment clips = (VideoFragment) tab.show("Clips");
        final ListView list = (ListView) clips.getView().findViewById(R.id.listId_Video);
        Idle.until(() -> clipRow(list, "Boss rush in 10 minutes") != null);
        TextView like = (TextView) clipRow(list, "Boss rush in 10 minutes").findViewById(R.id.txtId_Thumb_up);
        final String likedOnceMore = String.valueOf(Integer.parseInt(like.getText().toString()) + 1);

        like.performClick();
        Idle.until(() -> RuntimeEnvironment.getApplication().getString(R.string.AccountFragment_str_please_login)
                .equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.IntentForResult chooser = shadowOf(tab.main).getNextStartedActivityForResult();
        shadowOf(tab.main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "fan@example.com")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
        Idle.until(() -> clipRow(list, "Boss rush in 10 minutes") != null);

        like = (TextView) clipRow(list, "Boss rush in 10 minutes").findViewById(R.id.txtId_Thumb_up);
        like.performClick();
        assertEquals(likedOnceMore, like.getText().toString());
        assertFalse(like.isEnabled());

        // A fresh start of the app's main screen gets the like back from the server.
        HomeTab again = HomeTab.open();
        final ListView relisted = (ListView) again.show("Clips").getView().findViewById(R.id.listId_Video);
        Idle.until(() -> clipRow(relisted, "Boss rush in 10 minutes") != null
                && likedOnceMore.equals(((TextView) clipRow(relisted, "Boss rush in 10 minutes").findViewById(R.id.txtId_Thumb_up)).getText().toString()));
        assertFalse(clipRow(relisted, "Boss rush in 10 minutes").findViewById(R.id.txtId_Thumb_up).isEnabled());
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        HomeTab tab = HomeTab.open();
        final ContentListFragment articles = (ContentListFragment) tab.show("New articles");
        final RecyclerView list = list(articles);
        Idle.until(() -> HomeTab.row(list, R.id.gr, "A guide to biomes") != null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) articles.getView().findViewById(R.id.gt);
        String server = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:9";
        try {
            swipe.setRefreshing(true);
            articles.onRefresh();
            Idle.until(() -> articles.getView().findViewById(R.id.gn).getVisibility() == View.VISIBLE);
        } finally {
            ApiClient.baseUrl = server;
        }
        assertFalse(swipe.isRefreshing());
    }

    private static RecyclerView list(android.support.v4.app.Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.gu);
    }

    private static View clipRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txtId_Video_Name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
