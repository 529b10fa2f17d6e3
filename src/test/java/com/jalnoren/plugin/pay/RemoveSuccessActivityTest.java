/*
 * Checks the app recommendations on RemoveSuccessActivity: which apps are listed given the
 * installed packages and their version codes, and how each row's TextProgressBar label moves
 * through download, progress, install and open. start() opens the page and runs its posted
 * main-thread work, and items() lays out the RecyclerView so that every row exists. install()
 * registers packages with the shadow package manager, which the page reads when it builds or
 * rebuilds the list. Downloads go to StandInServer, and the installer is launched from the
 * application context.
 */
package com.jalnoren.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.TestHost;
import com.jalnoren.app.App;
import com.jalnoren.plugin.pay.activity.RemoveSuccessActivity;
import com.jalnoren.widget.TextProgressBar;
import com.ralbetec.jalnoren.bakery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoveSuccessActivityTest {

    private static final String CAKE = "com.ralbetec.jalnoren.cake";

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * The extra idle runs main-thread tasks posted during setup, so the list is filled before the
     * tests read it.
     */
    private static RemoveSuccessActivity start() {
        Intent intent = new Intent(App.getInstance(), RemoveSuccessActivity.class).putExtra("FROM", "banner导量");
        RemoveSuccessActivity activity = Robolectric.buildActivity(RemoveSuccessActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * An UNSPECIFIED height lets the RecyclerView take the height of all rows, so every row gets a
     * child view, not only those that fit a fixed height.
     */
    private static List<View> items(RemoveSuccessActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_recommend);
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1600, list.getMeasuredHeight());
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(list.getChildAt(i));
        }
        return items;
    }

    private static String name(View item) {
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The label is drawn by TextProgressBar rather than held by a TextView, so it is read from the
     * private "text" field.
     */
    private static String button(View item) {
        return ReflectionHelpers.getField((TextProgressBar) item.findViewById(R.id.tpb_dl), "text");
    }

    /**
     * versionCode and applicationInfo are set because the page compares installed versions, and
     * the package manager returns this info for the name.
     */
    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
    }

    @Test
    public void recommendationDownloadsInstallsAndOpens() throws Exception {
        RemoveSuccessActivity activity = start();
        // With none of the apps installed there is nothing to upgrade, so tv_jump is hidden,
        // ll_guess shows and four apps are offered.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_jump).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_guess).getVisibility());
        List<View> items = items(activity);
        assertEquals(4, items.size());
        View cake = items.get(0);
        assertEquals("蛋糕店", name(cake));
        assertEquals("下载", button(cake));

        // The click turns the label to the waiting text at once.
        cake.performClick();
        assertEquals("等待下载", button(cake));
        // The wait loop records every label it sees until the installer launch appears, so at
        // least one percent label proves that progress was drawn.
        List<String> shown = new ArrayList<>();
        TestHost.waitFor(() -> {
            shown.add(button(cake));
            return shadowOf(App.getInstance()).peekNextStartedActivity() != null;
        });
        // The page first asks the server for a download URL and then fetches the APK from it.
        assertTrue(TestHost.serverGot("/pay/downloadUrl"));
        assertTrue(TestHost.serverGot("/apk/" + CAKE + ".apk"));
        assertTrue(shown.stream().anyMatch(text -> text.endsWith("%")));
        assertEquals("安装", button(cake));
        // The installer intent uses the APK MIME type and is started from the application context,
        // so it is read from the app's shadow rather than the activity's.
        Intent installer = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Installing the package, giving it a launcher activity and sending PACKAGE_ADDED turns
        // the label to open, and a click then launches that package.
        install(CAKE, 9150000);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CAKE);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = CAKE;
        resolve.activityInfo.name = CAKE + ".MainActivity";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(launcher, resolve);
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + CAKE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开", button(cake));
        cake.performClick();
        assertEquals(CAKE, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void oldInstalledAppIsListedForUpgradeAll() throws Exception {
        // CAKE at 9149999, one below the 9150000 of the other apps, counts as old, while pizza at
        // 9150000 is current. The recommend app at version 1 is not among the listed apps, so only
        // CAKE is shown, with the update label.
        install(CAKE, 9149999);
        install("com.ralbetec.jalnoren.pizza", 9150000);
        install("com.ralbetec.jalnoren.recommendapp", 1);
        RemoveSuccessActivity activity = start();
        TextView jump = activity.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_guess).getVisibility());
        List<View> items = items(activity);
        assertEquals(1, items.size());
        assertEquals("更新", button(items.get(0)));

        // tv_jump starts every listed upgrade and changes its own text to cancel; a second tap
        // pauses them, and the row then offers to continue.
        jump.performClick();
        assertEquals("取消升级", jump.getText().toString());
        assertEquals("等待下载", button(items.get(0)));
        TestHost.waitFor(() -> button(items.get(0)).endsWith("%"));
        jump.performClick();
        assertEquals("一键升级", jump.getText().toString());
        assertEquals("继续", button(items.get(0)));
    }

    @Test
    public void recommendSectionHiddenWhileAllAreInstalledBackOnResume() {
        // With all five apps installed at 9150000, the recommend section is hidden.
        for (String app : new String[]{"cake", "pizza", "cookie", "bread", "donut"}) {
            install("com.ralbetec.jalnoren." + app, 9150000);
        }
        Intent intent = new Intent(App.getInstance(), RemoveSuccessActivity.class).putExtra("FROM", "banner导量");
        ActivityController<RemoveSuccessActivity> page = Robolectric.buildActivity(RemoveSuccessActivity.class, intent).setup();
        assertEquals(View.GONE, page.get().findViewById(R.id.ll_recommend).getVisibility());
        // Removing CAKE and going through pause and resume makes the page recheck installed
        // packages, so the section shows again with CAKE first.
        shadowOf(App.getInstance().getPackageManager()).deletePackage(CAKE);
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.ll_recommend).getVisibility());
        assertEquals("蛋糕店", name(items(page.get()).get(0)));
    }

    @Test
    public void noNetworkShowsNetworkError() {
        // With network type -1, a click gives the network error toast and the label stays at
        // download, so no download starts.
        TestHost.setNetwork(-1);
        RemoveSuccessActivity activity = start();
        View cake = items(activity).get(0);
        cake.performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", button(cake));
    }
}
