package com.ralbetec.jalnoren.bakery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalnoren.TestHost;
import com.jalnoren.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start: on a device prepared as the other tests' host does it, the launcher activity of the
 * manifest comes up, with App as its Application. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @Test
    public void launcherActivityStartsWithApp() throws Exception {
        App app = App.getInstance();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher entry is required, so the start activity is not ambiguous.
        assertEquals(1, found.size());
        // asSubclass throws ClassCastException if the manifest's launcher names a class that is
        // not an Activity.
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        assertSame(app, activity.getApplication());
        assertSame(app, App.getContext());
        assertSame(activity, app.getCurrentActivity());
        TestHost.waitFor(() -> TestHost.serverGot("/data/sessionStart?deviceId=bakery-device-1"));
    }
}
