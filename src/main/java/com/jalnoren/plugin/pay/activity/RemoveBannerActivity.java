/*
 * Dialog-styled screen that offers to remove the banner ad, by closing it or by buying. Closing
 * the ad sets App's bannerRemoved flag, removes the banner through AdManager and finishes. The buy
 * button hands off to AdRequestUtil with request code 8410. A result of 1 for that code, seen in
 * onActivityResult, is reported, shows a message and closes this screen. The question-mark button
 * opens a tip screen at most once per second, each tap is reported to StatisticsManager, and the
 * buttons with a touch listener shrink while pressed.
 */
package com.jalnoren.plugin.pay.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.helper.MessageUtil;
import com.jalnoren.helper.AdRequestUtil;
import com.jalnoren.helper.AdManager;
import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.pay.PayResources;

/**
 * Description : 去除banner对话框
 */
public class RemoveBannerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * 上次点击tip按钮的毫秒时间戳
     */
    private long lastClickTime = -1;
    private RelativeLayout rootLayout;
    private ImageView boxImage;
    private ImageView closeDialogButton;
    private ImageView closeAdButton;
    private ImageView purchaseImage;
    private ImageView tipBoxImage;
    private ImageView tipImage;

    /**
     * 拉起购买界面
     */
    private void openPurchaseForResult() {
        AdRequestUtil.request(1, 8410);
    }

    /**
     * 关闭banner并退出去除流程
     */
    private void closeBannerAndExit() {
        // The flag lives on the shared App instance, so it outlives this activity.
        App.getInstance().bannerRemoved = true;
        //移除Banner广告
        AdManager.removeBanner();
        finish();
    }

    /**
     * 显示提示框
     */
    private void showTip() {
        long curTime = System.currentTimeMillis();
        // Example: taps at 5000 ms and 5600 ms differ by 600, so the second is dropped; a tap at
        // 6100 ms passes and becomes the new reference, since only accepted taps update
        // lastClickTime.
        if (curTime - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = curTime;
            startActivity(RemoveBannerTipActivity.class);
        }
    }

    /**
     * 关闭对话框
     */
    private void closeBanner() {
        // Only finishes; unlike closeBannerAndExit it leaves the banner and the bannerRemoved flag
        // untouched.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit through finish, including those from this class, uses the fade animations.
        overridePendingTransition(PayResources.Anims.fade_in, PayResources.Anims.fade_out);

    }

    @Override
    protected View initContentView() {
        return View.inflate(this, PayResources.LayoutRes.act_remove_banner, null);
    }

    @Override
    protected void initData() {
        StatisticsManager.getInstance().sendEvent(
                "B8EC09B7A361F61272927E474D67763E",
                "页面曝光");
        rootLayout = (RelativeLayout) findView(PayResources.IdRes.rl_root);
        boxImage = (ImageView) findView(PayResources.IdRes.iv_box);
        closeDialogButton = (ImageView) findView(PayResources.IdRes.iv_close_dialog);
        closeAdButton = (ImageView) findView(PayResources.IdRes.iv_close_ad);
        purchaseImage = (ImageView) findView(PayResources.IdRes.tv_purchase);
        tipBoxImage = (ImageView) findView(PayResources.IdRes.iv_tip_box);
        tipImage = (ImageView) findView(PayResources.IdRes.iv_tip);
    }

    @Override
    protected void initListener() {
        closeDialogButton.setOnClickListener(this);
        closeAdButton.setOnClickListener(this);
        tipImage.setOnClickListener(this);
        purchaseImage.setOnClickListener(this);
        closeAdButton.setOnTouchListener(this);
        purchaseImage.setOnTouchListener(this);
        closeDialogButton.setOnTouchListener(this);
    }

    @Override
    protected void initView() {
        initRootView(rootLayout);
        initNormalView(boxImage, 1345f, 1002f);
        initNormalView(closeDialogButton, 176f, 176f, 0f, 115f, 253f);
        initNormalView(closeAdButton, 864f, 222f, 0f, 382f);
        initNormalView(purchaseImage, 307f, 145f, 1140f, 674f);
        initNormalView(tipBoxImage, 1025f, 215f, 0f, 635f);
        // An 8-unit padding scaled by App.uiScale and truncated, e.g. a uiScale of 1.5 gives 12
        // pixels on each side.
        int padding = (int)(App.getInstance().uiScale * 8.0f);
        tipImage.setPadding(padding, padding, padding, padding);
        initNormalView(tipImage, 88f, 88f, 334f, 888f);
    }

    @Override
    public void onClick(View v) {
        if (v == closeDialogButton) {
            StatisticsManager.getInstance().sendEvent(
                    "B8EC09B7A361F61272927E474D67763E",
                    "关闭点击");
            closeBanner();
        } else if (v == closeAdButton) {
            StatisticsManager.getInstance().sendEvent(
                    "B8EC09B7A361F61272927E474D67763E",
                    "关闭当前广告点击");
            closeBannerAndExit();
        } else if (v == tipImage) {
            StatisticsManager.getInstance().sendEvent(
                    "B8EC09B7A361F61272927E474D67763E",
                    "问号点击");
            showTip();
        } else if (v == purchaseImage) {
            StatisticsManager.getInstance().sendEvent(
                    "B8EC09B7A361F61272927E474D67763E",
                    "购买点击");
            openPurchaseForResult();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按压时缩小
            v.setScaleX(0.8f);
            v.setScaleY(0.8f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //抬起时还原
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
        }
        // Returning false leaves the event unconsumed, so the click listener on the same view
        // still fires.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1 for request code 8410, the code passed in openPurchaseForResult,
        // reports the event, shows the message and closes this screen; any other result leaves it
        // open.
        if (requestCode == 8410
                && resultCode == 1) {
            StatisticsManager.getInstance().sendEvent("5260512BA3AF03A0494609C068FFA6C9");
            MessageUtil.showMessage("banner导量");
            finish();
        }
    }
}
