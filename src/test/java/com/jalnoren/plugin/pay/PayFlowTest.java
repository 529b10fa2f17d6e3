/*
 * Follows the remove-banner purchase: RemoveBannerActivity goes through VerifyActivity to
 * PayActivity, whose order goes to StandInServer and then to PayTask. A paid order sets
 * App.bannerRemoved and opens RemoveSuccessActivity. pay() builds PayActivity with the same FROM
 * extra the banner screen passes on, and buy() ticks the protocol box and taps purchase, since
 * purchase sends nothing while the box is unticked. PayTask.answerPaidForTest is static, so
 * tearDown resets it to unpaid after each test. Other tests cover back handling, a cancelled
 * pending order, server errors, the tip screen and the protocol page.
 */
package com.jalnoren.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalnoren.TestHost;
import com.jalnoren.app.App;
import com.jalnoren.plugin.pay.activity.PayActivity;
import com.jalnoren.plugin.pay.activity.ProtocolActivity;
import com.jalnoren.plugin.pay.activity.RemoveBannerActivity;
import com.jalnoren.plugin.pay.activity.RemoveBannerTipActivity;
import com.jalnoren.plugin.pay.activity.RemoveSuccessActivity;
import com.jalnoren.plugin.verify.widgets.VerifyActivity;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.widget.LoadingDialog;
import com.ralbetec.jalnoren.bakery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    @After
    public void tearDown() {
        // Without this reset, a test that sets a paid answer would make every later purchase
        // succeed.
        PayTask.answerPaidForTest(false);
    }

    private static PayActivity pay() {
        Intent intent = new Intent(App.getInstance(), PayActivity.class).putExtra("FROM", "banner导量");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /**
     * A click toggles the checkbox, so calling buy twice on one activity would untick it again.
     */
    private static void buy(PayActivity pay) {
        pay.findViewById(R.id.cb_protocol).performClick();
        TestHost.tap(pay.findViewById(R.id.tv_purchase));
    }

    @Test
    public void purchaseGoesThroughParentVerifyToPayScreen() {
        RemoveBannerActivity banner = Robolectric.buildActivity(RemoveBannerActivity.class).setup().get();
        banner.findViewById(R.id.tv_purchase).performClick();
        // startActivityForResult is also recorded as a plain start. The next line drains that
        // record, so the assertNull below sees only launches made after the verify result.
        ShadowActivity.IntentForResult verify = shadowOf(banner).getNextStartedActivityForResult();
        shadowOf(banner).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), verify.intent.getComponent().getClassName());
        // The banner screen puts kind 1 and request code 8410 on the verify launch, and the result
        // is matched by that request code.
        assertEquals(1, verify.intent.getIntExtra("kind", 0));
        assertEquals(8410, verify.requestCode);

        // Result 0 starts nothing and keeps the screen open; result 1 opens PayActivity with FROM
        // passed through and finishes the banner screen.
        shadowOf(banner).receiveResult(verify.intent, 0, null);
        assertNull(shadowOf(banner).getNextStartedActivity());
        shadowOf(banner).receiveResult(verify.intent, 1, null);
        Intent next = shadowOf(banner).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("banner导量", next.getStringExtra("FROM"));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void bannerDialogClosesKeepingOrRemovingBannerAndOpensTipOncePerSecond() throws Exception {
        RemoveBannerActivity keep = Robolectric.buildActivity(RemoveBannerActivity.class).setup().get();
        // The close button leaves bannerRemoved false, while iv_close_ad below sets it; both
        // buttons finish the screen.
        keep.findViewById(R.id.iv_close_dialog).performClick();
        assertTrue(keep.isFinishing());
        assertFalse(App.getInstance().bannerRemoved);

        RemoveBannerActivity banner = Robolectric.buildActivity(RemoveBannerActivity.class).setup().get();
        banner.findViewById(R.id.iv_tip).performClick();
        assertEquals(RemoveBannerTipActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
        // A second tap right after the first is ignored, and after a one-second wait the tip opens
        // again, so taps are limited to one per second.
        banner.findViewById(R.id.iv_tip).performClick();
        assertNull(shadowOf(banner).getNextStartedActivity());
        Thread.sleep(1000);
        banner.findViewById(R.id.iv_tip).performClick();
        assertNotNull(shadowOf(banner).getNextStartedActivity());

        banner.findViewById(R.id.iv_close_ad).performClick();
        assertTrue(App.getInstance().bannerRemoved);
        assertTrue(banner.isFinishing());
    }

    @Test
    public void tipShowsOrangeReasonsAndQqMessage() {
        RemoveBannerTipActivity tip = Robolectric.buildActivity(RemoveBannerTipActivity.class).setup().get();
        int orange = App.getInstance().getColor(R.color.orange);
        // The orange span in reason one covers only a phrase inside the text, so its start and end
        // are read from the span.
        Spanned one = (Spanned) ((TextView) tip.findViewById(R.id.tv_reason_one)).getText();
        ForegroundColorSpan span = one.getSpans(0, one.length(), ForegroundColorSpan.class)[0];
        assertEquals(orange, span.getForegroundColor());
        assertEquals("永久去除横幅广告", one.subSequence(one.getSpanStart(span), one.getSpanEnd(span)).toString());
        Spanned two = (Spanned) ((TextView) tip.findViewById(R.id.tv_reason_two)).getText();
        // In reason two the orange span starts at 0, so the text up to the span's end is the
        // coloured phrase.
        assertEquals("不再打扰宝宝", two.subSequence(0, two.getSpanEnd(two.getSpans(0, two.length(), ForegroundColorSpan.class)[0])).toString());

        // tv_msg_two_qq opens an AlertDialog whose message is the tip_qq string, and tv_button
        // finishes the tip screen.
        tip.findViewById(R.id.tv_msg_two_qq).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals(App.getInstance().getString(R.string.tip_qq), shadowOf((android.app.AlertDialog) message).getMessage().toString());
        tip.findViewById(R.id.tv_button).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void unpaidOrderFailsAndPaidOrderOpensRemoveSuccess() throws Exception {
        PayActivity pay = pay();
        // Tapping purchase with the protocol unticked sends no createOrder request.
        TestHost.tap(pay.findViewById(R.id.tv_purchase));
        assertFalse(TestHost.serverGot("/pay/createOrder"));

        buy(pay);
        TestHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order request carries the device id. With PayTask answering unpaid, the page shows a
        // failure toast and stays open.
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.startsWith("/pay/createOrder") && r.contains("deviceId=bakery-device-1")));
        assertFalse(pay.isFinishing());
        assertFalse(PayManager.isPaid());

        PayTask.answerPaidForTest(true);
        // The box is still ticked from buy(), so one tap orders again. A paid answer finishes the
        // page with a success toast, marks PayManager paid and sets bannerRemoved, and opens
        // RemoveSuccessActivity with FROM.
        TestHost.tap(pay.findViewById(R.id.tv_purchase));
        TestHost.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PayManager.isPaid());
        assertTrue(App.getInstance().bannerRemoved);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(RemoveSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("banner导量", next.getStringExtra("FROM"));
    }

    @Test
    public void backAsksBeforeLeavingAndCancelsALoadingOrder() throws Exception {
        PayActivity pay = pay();
        // Back opens an ask dialog instead of leaving; its cancel button only closes the dialog,
        // while the exit button finishes the page.
        pay.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(ask.isShowing());
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_btn).performClick();
        assertTrue(pay.isFinishing());

        // A server that takes the order and never answers keeps it loading.
        StandInServer.stop();
        // The socket accepts connections on StandInServer.PORT but never reads or replies, so
        // createOrder stays pending and the loading dialog stays up. try-with-resources closes the
        // socket before finally restarts StandInServer on that port.
        try (ServerSocket silent = new ServerSocket(StandInServer.PORT, 50, InetAddress.getByName("localhost"))) {
            PayActivity loading = pay();
            buy(loading);
            LoadingDialog dialog = ReflectionHelpers.getField(loading, "loadingDialog");
            assertTrue(dialog.isShowing());
            // Back on the loading dialog closes it and cancels the private orderCall, while
            // PayActivity stays open.
            dialog.onBackPressed();
            assertFalse(dialog.isShowing());
            assertTrue(ReflectionHelpers.<Call<?>>getField(loading, "orderCall").isCanceled());
            assertFalse(loading.isFinishing());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void serverDownShowsNetworkError() throws Exception {
        // With nothing listening, the order call fails and the page shows a network error toast.
        StandInServer.stop();
        PayActivity pay = pay();
        buy(pay);
        TestHost.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.start();
    }

    @Test
    public void protocolLinkShowsAgreementFromAssets() throws Exception {
        PayActivity pay = pay();
        pay.findViewById(R.id.tv_protocol).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        Activity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        WebView web = protocol.findViewById(R.id.wv);
        // The protocol page loads protocol.html from the app's assets, and the open call confirms
        // that the asset exists.
        assertEquals("file:///android_asset/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(App.getInstance().getAssets().open("protocol.html"));
    }
}
