/*
 * Drives the parent center's boon page through Robolectric against StandInServer data. Each test
 * opens ParentCenterActivity and takes the fragment from its private "current" field, then waits
 * on, idles or reads private fields of that fragment. The helpers share one pattern: open() builds
 * the page, loaded() blocks until the private list has data, idle() moves the paused main looper's
 * clock, and item() forces a RecyclerView layout so that rows exist. The tests cover list and
 * popup ad placement, the first-run guide, pull-to-refresh, offline handling, and the video ad
 * dialog that marks an item as played.
 */
package com.jalnoren.plugin.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.TestHost;
import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.dialog.VideoAdDialog;
import com.jalnoren.plugin.parentcenter.dialog.WebAdDialog;
import com.jalnoren.plugin.parentcenter.ui.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.ui.fragment.BoonFragment;
import com.jalnoren.plugin.parentcenter.util.ParentCenterUtils;
import com.jalnoren.plugin.videool.activity.OlVideoView;
import com.jalnoren.stub.StandInServer;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoonPageTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * setup() runs create, start and resume, so the fragment in "current" has already started its
     * first load; the tests rely on the boon page being what "current" holds right after setup.
     */
    private static BoonFragment open() {
        ParentCenterActivity activity = Robolectric.buildActivity(ParentCenterActivity.class, new Intent()).setup().get();
        return ReflectionHelpers.getField(activity, "current");
    }

    /**
     * Returns the fragment's own list object, so later reads see the items that loads and ad
     * merges add.
     */
    private static List<ActivityBoonBean> list(BoonFragment boon) {
        return ReflectionHelpers.getField(boon, "list");
    }

    private static List<String> titles(BoonFragment boon) {
        List<String> titles = new ArrayList<>();
        for (ActivityBoonBean bean : list(boon)) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    /**
     * Only proves that at least one item arrived; tests that need the merged ads check the full
     * order afterwards.
     */
    private static void loaded(BoonFragment boon) throws Exception {
        TestHost.waitFor(() -> !list(boon).isEmpty());
    }

    /**
     * Under the paused looper, posted and delayed main-thread tasks run only when this advances
     * the clock, so timed steps such as the popup ad delay happen here.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out; a fixed 1600 by 2000
     * frame binds the first rows, so position equals the child index only while the list is
     * scrolled to the top.
     */
    private static View item(BoonFragment boon, int position) {
        RecyclerView rv = boon.findView(R.id.rv_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1600, 2000);
        return rv.getChildAt(position);
    }

    /**
     * Down, a 390 px downward move and up, all stamped with one time, reach the refresh layout as
     * one drag that starts pull-to-refresh.
     */
    private static void pull(View layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void activitiesWithListAdsThenGuideThenPopupAdOnce() throws Exception {
        BoonFragment boon = open();
        loaded(boon);
        // Activities and list ads arrive merged into one list in this order, taken from
        // StandInServer's data.
        assertEquals(Arrays.asList("周末烘焙课", "面包视频", "亲子手工", "冬季绘画赛", "烘焙网页"), titles(boon));
        assertEquals(View.VISIBLE, boon.findView(R.id.rv_list).getVisibility());

        // After 300 ms the guide popup is up and no dialog exists yet, because the popup ad waits
        // for the guide to go.
        idle(300);
        PopupWindow guide = ReflectionHelpers.getField(boon, "guidePopuWindow");
        assertTrue(guide.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
        // Dismissing the guide is what brings up the web popup ad and records the guide as seen.
        guide.dismiss();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof WebAdDialog);
        assertTrue(popup.isShowing());
        assertFalse(ParentCenterUtils.isGuideNeeded());

        // A pull-to-refresh makes a second activityBoon request; a second later the latest dialog
        // is still the first one, so the refresh opens no further popup.
        pull(boon.findView(R.id.refresh));
        TestHost.waitFor(() -> TestHost.count("/parentcenter/activityBoon") == 2);
        idle(1000);
        assertSame(popup, ShadowDialog.getLatestDialog());

        // A fresh activity gets a new fragment. With the guide already seen it creates no guide
        // popup, but it shows its own new web popup ad, so the once-only rule holds per fragment.
        BoonFragment again = open();
        loaded(again);
        idle(300);
        assertNull(ReflectionHelpers.getField(again, "guidePopuWindow"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebAdDialog);
        assertTrue(ShadowDialog.getLatestDialog() != popup);
    }

    @Test
    public void adPositionsAndPopupChoice() {
        // With the server stopped the page's own load brings nothing, so the data handed to
        // showResultSuccess below is the only content.
        StandInServer.stop();
        BoonFragment boon = open();
        // After this call the popup ad is expected within 300 ms with no guide to dismiss first,
        // unlike the first test.
        ParentCenterUtils.setGuideShown(false);
        Gson gson = new Gson();
        ActivityBoonBean[] data = gson.fromJson("[{\"id\":\"1\",\"title\":\"x\"},{\"id\":\"2\",\"title\":\"y\"}]", ActivityBoonBean[].class);
        // Entries with ad_type "2" are popup candidates; entries with ad_type "1" are list ads
        // placed by position.
        AdBean[] ads = gson.fromJson("[{\"ad_id\":\"p\",\"type\":\"3\",\"ad_type\":\"2\"},"
                + "{\"ad_id\":\"v\",\"type\":\"4\",\"ad_type\":\"2\"},{\"ad_id\":\"w\",\"type\":\"2\",\"ad_type\":\"2\"},"
                + "{\"ad_id\":\"first\",\"type\":\"2\",\"ad_type\":\"1\",\"position\":\"1\"},"
                + "{\"ad_id\":\"bad\",\"type\":\"4\",\"ad_type\":\"1\",\"position\":\"x\"},"
                + "{\"ad_id\":\"other\",\"type\":\"5\",\"ad_type\":\"1\",\"position\":\"1\"}]", AdBean[].class);
        boon.showResultSuccess(Arrays.asList(data), Arrays.asList(ads));
        // Position "1" puts "first" at index 0, ahead of both activities, so positions count from
        // one.
        List<String> ids = new ArrayList<>();
        for (ActivityBoonBean bean : list(boon)) {
            ids.add(bean.getId());
        }
        // an unreadable position counts as 0 and goes to the end; type "5" is no ad
        assertEquals(Arrays.asList("first", "1", "2", "bad"), ids);
        // Of the three popup candidates, the test expects the one shown to open a VideoAdDialog.
        idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoAdDialog);
    }

    @Test
    public void noNetworkKeepsListOrShowsErrorFrameThatRetries() throws Exception {
        BoonFragment boon = open();
        loaded(boon);
        // The server is stopped and the network type set to -1 only after the first load, which
        // leaves five items in the list to keep.
        StandInServer.stop();
        TestHost.setNetwork(-1);
        TwinklingRefreshLayout refresh = boon.findView(R.id.refresh);
        // The pull is refused with a toast, but the refresh header (child 0) shows until the
        // layout closes it.
        pull(refresh);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
        // The sleep lets real time pass for work off the main thread, then idle runs what that
        // work posted; the header is then hidden while the five items and the hidden error frame
        // stay.
        Thread.sleep(300);
        idle(1000);
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
        assertEquals(5, list(boon).size());
        assertEquals(View.GONE, ReflectionHelpers.<View>getField(boon, "globalErrorFrame").getVisibility());

        // A page opened while offline has no items to keep, so it shows globalErrorFrame instead.
        BoonFragment empty = open();
        View error = ReflectionHelpers.getField(empty, "globalErrorFrame");
        TestHost.waitFor(() -> error.getVisibility() == View.VISIBLE);
        StandInServer.start();
        TestHost.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Child 1 of the error frame is its retry button. With the server and wifi back, clicking
        // it shows the loading frame at once, and then the load replaces the error.
        View tryButton = ((android.view.ViewGroup) error).getChildAt(1);
        tryButton.performClick();
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(empty, "globalLoadingFrame").getVisibility());
        loaded(empty);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void watchedVideoItemShowsPlayedMark() throws Exception {
        ParentCenterUtils.setGuideShown(false);
        BoonFragment boon = open();
        loaded(boon);
        // Row 1 is the video list ad from StandInServer's data, and clicking it opens a
        // VideoAdDialog.
        item(boon, 1).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video instanceof VideoAdDialog);
        // suspended and resumed, as under a covering window, it plays on; on wifi it plays again
        idle(100);
        OlVideoView view = ReflectionHelpers.getField(video, "videoView");
        MediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
        // EMULATE makes the shadow player keep real state rules, so the isPlaying check after
        // suspend and resume reflects the player's real state.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        view.suspend();
        view.resume();
        assertTrue(player.isPlaying());
        // The state text stays hidden because playback goes on.
        assertTrue(view.playIfAvailable());
        assertEquals(View.GONE, ReflectionHelpers.<View>getField(video, "stateText").getVisibility());
        // After 1100 ms more the playback ends and the dialog closes. The item's playtype becomes
        // 1, which shows tv_boon_played on row 1 only.
        idle(1100);
        assertFalse(video.isShowing());
        assertEquals(1, list(boon).get(1).getPlaytype());
        assertEquals(View.VISIBLE, item(boon, 1).findViewById(R.id.tv_boon_played).getVisibility());
        assertEquals(View.GONE, item(boon, 0).findViewById(R.id.tv_boon_played).getVisibility());
    }

    @Test
    public void wifiLossWhileBufferingStopsTheVideo() throws Exception {
        ParentCenterUtils.setGuideShown(false);
        BoonFragment boon = open();
        loaded(boon);
        item(boon, 1).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        idle(100);

        // TestHost's network setting and a DISCONNECTED wifi NetworkInfo are both set before the
        // connectivity broadcast, so whichever the dialog checks reports no wifi.
        TestHost.setNetwork(-1);
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle(0) runs the receiver's posted work without moving the clock.
        idle(0);
        TextView state = ReflectionHelpers.getField(video, "stateText");
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(App.getInstance().getString(R.string.pc_video_failed), state.getText().toString());
        // After the same 1100 ms that ended playback in the previous test, playtype stays 0, so a
        // stopped video does not mark the item as played.
        idle(1100);
        assertEquals(0, list(boon).get(1).getPlaytype());
    }
}
