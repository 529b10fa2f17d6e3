/*
 * Exercises the parent center's login tab, covering sign-in through an installed recommend app via
 * startActivityForResult and phone sign-in with a code from StandInServer. recommendLogin()
 * presses the button, waits out the ProgressDialog the page shows while fetching app info, and
 * returns the launch it made, or null. savedUser() reads the stored user so that a test can tell
 * whether a login was kept. Results are fed back either through the shadow activity or by calling
 * the fragment's onActivityResult directly.
 */
package com.jalnoren.plugin.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.jalnoren.TestHost;
import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.ui.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.ui.activity.PhoneLoginActivity;
import com.jalnoren.plugin.parentcenter.ui.fragment.LoginFragment;
import com.jalnoren.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * Registers the package with the shadow package manager so that the login page finds the
     * recommend app installed; that check needs no version or activity.
     */
    private static void installRecommendApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ralbetec.jalnoren.recommendapp";
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
    }

    private static ParentCenterActivity openLoginPage() {
        ParentCenterActivity center = Robolectric.buildActivity(ParentCenterActivity.class, new Intent()).setup().get();
        // Switching tabs replaces the fragment in "current", and isBoonFragment returning false
        // confirms the login fragment is up.
        center.findViewById(R.id.tv_tab_login).performClick();
        assertFalse(center.isBoonFragment());
        return center;
    }

    private static ShadowActivity.IntentForResult recommendLogin(ParentCenterActivity center) throws Exception {
        center.findViewById(R.id.iv_babybusrecommend_login).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在获取应用信息…", shadowOf(loading).getMessage().toString());
        // The loading dialog closes whether or not an app was found, so the returned launch may be
        // null.
        TestHost.waitFor(() -> !loading.isShowing());
        return shadowOf(center).getNextStartedActivityForResult();
    }

    private static String savedUser() {
        // Returns null when nothing is stored under "user"; a saved login is recognised by finding
        // its token or phone number in the stored text.
        return App.getInstance().getSharedPreferences("parent_center_user", Context.MODE_PRIVATE).getString("user", null);
    }

    @Test
    public void recommendAppLoginKeepsUserAndClosesParentCenter() throws Exception {
        installRecommendApp();
        ParentCenterActivity center = openLoginPage();
        ShadowActivity.IntentForResult auth = recommendLogin(center);
        // The launch targets AuthorizationActivity in the recommend app's package with the VIEW
        // action. It passes the logo URL and app name from the app info the server returned, and
        // 101 is the request code the result handler accepts.
        assertEquals("com.ralbetec.jalnoren.recommendapp.home.ui.webview.AuthorizationActivity", auth.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, auth.intent.getAction());
        assertEquals("http://localhost:18360/img/logo.png", auth.intent.getStringExtra("applogo"));
        assertEquals("宝宝面包店", auth.intent.getStringExtra("appname"));
        assertEquals(101, auth.requestCode);

        // Result code 1 with a token and the "bakery-key" key is accepted, so the user is stored
        // with the token and the parent center finishes.
        shadowOf(center).receiveResult(auth.intent, 1, new Intent().putExtra("token", "t-42").putExtra("key", "bakery-key"));
        TestHost.waitFor(center::isFinishing);
        assertTrue(savedUser().contains("t-42"));
    }

    @Test
    public void refusedKeyIsCountedAndOtherResultsIgnored() throws Exception {
        installRecommendApp();
        ParentCenterActivity center = openLoginPage();
        ShadowActivity.IntentForResult auth = recommendLogin(center);
        LoginFragment login = ReflectionHelpers.getField(center, "current");
        Intent data = new Intent().putExtra("token", "t-42").putExtra("key", "bakery-key");
        // Request code 101 with result 0 and request code 102 with result 1 are both ignored; 200
        // ms later no loginAuth request has reached the server.
        login.onActivityResult(101, 0, data);
        login.onActivityResult(102, 1, data);
        Thread.sleep(200);
        assertFalse(TestHost.serverGot("/parentcenter/loginAuth"));

        // A key other than the one accepted above is refused. The test expects an error toast, a
        // StatisticsManager log entry and no saved user, and the parent center stays open.
        shadowOf(center).receiveResult(auth.intent, 1, new Intent().putExtra("token", "t-42").putExtra("key", "stolen"));
        TestHost.waitFor(() -> "授权失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("StatisticsManager").stream().anyMatch(log -> log.msg.contains("没有登录成功")));
        assertFalse(center.isFinishing());
        assertNull(savedUser());
    }

    @Test
    public void withoutRecommendAppTheUserIsTold() throws Exception {
        ParentCenterActivity center = openLoginPage();
        // Without the package installed no authorization launch is made, and a toast tells the
        // user to install the app first.
        assertNull(recommendLogin(center));
        assertEquals("请先安装推荐应用，再用它登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginWithTheSentCode() throws Exception {
        ParentCenterActivity center = openLoginPage();
        center.findViewById(R.id.tv_loginphone).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();

        // An empty phone field gives a toast and sends no sendCode request.
        phone.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(TestHost.serverGot("/parentcenter/sendCode"));

        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800001111");
        phone.findViewById(R.id.tv_send_code).performClick();
        TestHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // StandInServer records the code it sent to each number. Appending a digit makes a wrong
        // code, which the server rejects while the page stays open.
        String code = StandInServer.codeSentTo("13800001111");
        ((EditText) phone.findViewById(R.id.et_code)).setText(code + "9");
        phone.findViewById(R.id.tv_phone_login).performClick();
        TestHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        ((EditText) phone.findViewById(R.id.et_code)).setText(code);
        phone.findViewById(R.id.tv_phone_login).performClick();
        TestHost.waitFor(phone::isFinishing);
        assertTrue(savedUser().contains("13800001111"));
    }
}
