package com.jalnoren.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalnoren.TestHost;
import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusdata.DataManager;
import com.jalnoren.plugin.babybusdata.PluginJalnorenData;
import com.jalnoren.plugin.babybusdata.bean.CollectDataBean;
import com.jalnoren.plugin.wxbusiness.PluginWXBusiness;
import com.jalnoren.plugin.wxbusiness.WXBusinessManager;
import com.jalnoren.plugin.wxbusiness.bean.BabyinfoBean;
import com.ralbetec.jalnoren.bakery.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The test plays the game engine: it calls the plugins that MainActivity made.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePluginsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // The managers are singletons that outlive each test, so their stored answers are cleared
        // to make the waitFor checks see only this test's requests.
        ReflectionHelpers.setField(DataManager.getInstance(), "collectData", null);
        ReflectionHelpers.setField(WXBusinessManager.getInstance(), "babyinfo", null);
    }

    @Test
    public void dataPluginSendsCollectDataEventsAndSessions() throws Exception {
        // setup() runs create, start and resume, so the plugins are started and resumed before the
        // first check.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        PluginJalnorenData data = ReflectionHelpers.getField(game.get(), "dataPlugin");
        TestHost.waitFor(() -> ReflectionHelpers.getField(DataManager.getInstance(), "collectData") != null);
        CollectDataBean collect = ReflectionHelpers.getField(DataManager.getInstance(), "collectData");
        assertEquals("1", collect.getStatus());
        assertEquals("1", collect.getData().get(0).getAppinfoStatus());
        assertEquals("1", collect.getData().get(0).getLogininfoStatus());
        TestHost.waitFor(() -> TestHost.count("/data/sessionStart?deviceId=bakery-device-1") == 1);

        data.sendEvent4Level(3);
        data.sendEvent4Time("bake", "100", "160");
        // The two requests travel separately, so the test waits until the server has seen each,
        // with the query parameters in the order shown.
        TestHost.waitFor(() -> TestHost.serverGot("/data/level?deviceId=bakery-device-1&level=3")
                && TestHost.serverGot("/data/time?deviceId=bakery-device-1&eventName=bake&startTime=100&finishTime=160"));

        App.getInstance().continue_ = true;
        game.pause();
        // Pausing the game is expected to clear continue_.
        assertFalse(App.getInstance().continue_);
        game.resume();
        // Resuming after a pause starts a second session.
        TestHost.waitFor(() -> TestHost.count("/data/sessionStart") == 2);
        // Backdating resumeTime by 45 seconds makes this pause end a long session; the later check
        // that sessionEnd was sent exactly once shows that the earlier short pause sent none.
        ReflectionHelpers.setField(data, "resumeTime", System.currentTimeMillis() - 45_000);
        game.pause();
        TestHost.waitFor(() -> TestHost.serverGot("/data/sessionEnd?deviceId=bakery-device-1"));
        assertEquals(1, TestHost.count("/data/sessionEnd"));
    }

    @Test
    public void aRepeatedResumeAfterAPauseStartsNoNewSession() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        PluginJalnorenData data = ReflectionHelpers.getField(game.get(), "dataPlugin");
        game.pause().resume();
        TestHost.waitFor(() -> TestHost.count("/data/sessionStart") == 2);
        // A second onResume with no pause between must not start another session; the 300 ms sleep
        // gives any stray request time to reach the server before counting.
        data.onResume();
        Thread.sleep(300);
        assertEquals(2, TestHost.count("/data/sessionStart"));
    }

    @Test
    public void wxPluginFetchesBabyInfoAndShowsPageOverGame() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> ReflectionHelpers.getField(WXBusinessManager.getInstance(), "babyinfo") != null);
        BabyinfoBean info = ReflectionHelpers.getField(WXBusinessManager.getInstance(), "babyinfo");
        assertEquals("1", info.getDeviceStatus());
        assertEquals("豆豆", info.getBabyData().getNickname());
        assertEquals("07:00", info.getTimetableData().getGetupTime());

        PluginWXBusiness wx = ReflectionHelpers.getField(game, "wxPlugin");
        ViewGroup content = game.findViewById(android.R.id.content);
        wx.showWXWebView(10, 20, 300, 200);
        // The test runs on the main looper thread, where ResUtil.runOnUiThread runs work at once,
        // so the page already exists; child 0 is the game's text view from setContentView, and the
        // page is child 1.
        WebView page = (WebView) content.getChildAt(1);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) page.getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);
        assertEquals(200, place.height);
        // The URL is server_url followed by wx/page and the device ID set in TestHost.setUp.
        assertEquals("http://localhost:18360/wx/page?deviceId=bakery-device-1", shadowOf(page).getLastLoadedUrl());
        wx.removeWebViewFromGame();
        // Removing the page leaves only the game view.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void unknownDeviceGetsItsStatusNotData() throws Exception {
        // The ID is changed after TestHost.setUp and before the activity starts, so the babyinfo
        // request carries this unknown ID.
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "new-tablet");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.waitFor(() -> ReflectionHelpers.getField(WXBusinessManager.getInstance(), "babyinfo") != null);
        BabyinfoBean info = ReflectionHelpers.getField(WXBusinessManager.getInstance(), "babyinfo");
        // An unknown device gets status 0 and a baby info text naming its ID, but no baby data.
        assertEquals("0", info.getDeviceStatus());
        assertTrue(info.getBabyInfo().contains("new-tablet"));
        assertNull(info.getBabyData());
    }
}
