/*
 * Purchase screen that takes the user through an Alipay payment. The buy button reacts to the
 * agreement checkbox. A tap requests an order from PayApi behind a loading dialog, and the
 * returned order string goes to Alipay's PayTask on a background thread. The result returns
 * through messageHandler on the main thread. It finishes the page on success and shows a toast on
 * failure. Back cancels a pending order request while loading is shown and otherwise asks before
 * leaving. User actions are reported to StatisticsManager, tagged with the FROM extra the page was
 * opened with.
 */
package com.jalnoren.plugin.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalnoren.app.App;
import com.jalnoren.helper.MessageUtil;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.util.ResUtil;
import com.jalnoren.util.OrderUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.util.DeviceUtil;
import com.jalnoren.util.network.HttpCallback;
import com.jalnoren.base.BaseActivity2;
import com.jalnoren.plugin.pay.PayManager;
import com.jalnoren.plugin.pay.PayResources;
import com.jalnoren.plugin.pay.bean.AlipayResult;
import com.jalnoren.plugin.pay.bean.PayOrder;
import com.jalnoren.plugin.pay.network.PayApi;
import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.widget.LoadingDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description :购买界面
 */
public class PayActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Value of the "FROM" intent extra; attached to every reported event and passed to MessageUtil
     * after a successful payment, and null when the extra is absent.
     */
    private String fromSource;
    private CheckBox protocolCheck;
    private TextView agreeProtocolText;
    private TextView protocolText;
    private TextView purchaseText;

    private LoadingDialog loadingDialog;
    /**
     * Kept so a back press during loading can cancel the pending order request; replaced on each
     * purchase tap.
     */
    private Call<BaseNetBean<PayOrder>> orderCall;
    //异步启动支付宝支付，用handler保证回掉在主线程
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("Test", "handleMessage");
            switch (msg.what) {
                // What 1 is the only message startAlipay posts; msg.obj carries the raw result map
                // returned by payV2.
                case 1: {
                    // The map is wrapped and parsed to read resultStatus; every status other than
                    // "9000" goes to onPayFailure.
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    result.parse();
                    String resultCode = result.getResultStatus();
                    // 9000代表支付成功
                    if (TextUtils.equals(resultCode, "9000")) {
                        onPaySuccess();
                    } else {
                        onPayFailure();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return PayResources.LayoutRes.act_pay;
    }

    /**
     * 加载等待弹窗
     */
    private void showLoading() {
        // The dialog is built lazily on first use and reused for later purchases.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .create();
        }
        loadingDialog.show();
    }

    /**
     * 取消等待弹窗
     */
    private void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        // The extra is read before the first reportEvent so the exposure event already carries the
        // source.
        fromSource = getIntent().getStringExtra("FROM");
        reportEvent("页面曝光");
        protocolCheck = (CheckBox) findView(PayResources.IdRes.cb_protocol);
        agreeProtocolText = (TextView) findView(PayResources.IdRes.tv_agree_protocol);
        protocolText = (TextView) findView(PayResources.IdRes.tv_protocol);
        purchaseText = (TextView) findView(PayResources.IdRes.tv_purchase);
    }

    @Override
    protected void initListener() {
        purchaseText.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reportEvent("同意勾选");
                // The button state follows every change of the checkbox, in both directions.
                updatePurchaseButton(isChecked);
            }
        });
    }

    @Override
    protected void initView() {
        initNormalView(protocolCheck, 70f, 70f,0, 0f,30f);
        initNormalView(purchaseText, 970f, 130f, 0f, 140f);
        initTextSize(agreeProtocolText, 16);
        initTextSize(protocolText, 16);
        initTextSize(purchaseText, 20);
        // Applies the checkbox's starting state, since the listener only fires on later changes.
        updatePurchaseButton(protocolCheck.isChecked());
    }

    /**
     * @param method 监控的方法
     */
    private void reportEvent(String method) {
        // Every event uses the same fixed event id, with the source as the second argument and the
        // action name as the third.
        StatisticsManager.getInstance().sendEvent(
                "85E64E85F073C2569F258714ACB4D8F8",
                fromSource,
                method);
    }

    @Override
    protected int getTitleResId() {
        return PayResources.StringRes.title_pay;
    }

    /**
     * 更新购买按钮是否可以点击
     */
    private void updatePurchaseButton(boolean b) {
        LogUtil.d("b:" + b);
        purchaseText.setClickable(b);
        // The background switches between the orange selector and the gray shape to match whether
        // the button is set clickable.
        purchaseText.setBackgroundResource(b ?
                PayResources.DrawableRes.selector_button_orange : PayResources.DrawableRes.shape_button_gray);
    }


    @Override
    public void onClick(View v) {
        // Views are compared by reference; both were registered with this activity as their click
        // listener.
        if (v == purchaseText) {
            reportEvent("我要购买点击");
            requestOrder();
        } else if (v == protocolText) {
            reportEvent("服务协议点击");
            startActivity(ProtocolActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        // System back is routed through handleBackPress so it gets the same loading check and exit
        // dialog.
        handleBackPress();
    }

    @Override
    public void handleBackPress() {
        reportEvent("返回按钮点击");
        // While the loading dialog is showing an order request is pending, so back hides it and
        // cancels orderCall instead of leaving; otherwise the exit confirmation is shown.
        if (null != loadingDialog
                && loadingDialog.isShowing()) {
            hideLoading();
            if (null != orderCall) {
                orderCall.cancel();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * 显示退出弹窗
     */
    private void showExitDialog() {
        // The dialog is built on the UI thread and attached to App's current activity rather than
        // to this one.
        ResUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(App.getInstance()).inflate(PayResources.LayoutRes.dialog_pay_exit, null);
                final Dialog dialog = new AlertDialog.Builder(App.getInstance().getCurrentActivity()).create();
                dialog.show();
                dialog.setContentView(linearLayout);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // The title view is looked up by resource name at runtime, while both buttons use
                // ids from PayResources.
                TextView messageText = (TextView) dialog.findViewById(App.getInstance().getResources().getIdentifier(
                        "dialog_exit_title",
                        "id",
                        App.getInstance().getPackageName()));
                messageText.setText(ResUtil.getString(PayResources.StringRes.pay_exit_confirm));
                Button okBtn = (Button) dialog.findViewById(PayResources.IdRes.dialog_exit_btn);
                okBtn.setText(ResUtil.getStringByName("yes"));
                Button cancelBtn = (Button) dialog.findViewById(PayResources.IdRes.dialog_cancel_btn);
                cancelBtn.setText(ResUtil.getStringByName("no"));

                okBtn.setOnClickListener(new View.OnClickListener() {//退出按钮监听

                    @Override
                    public void onClick(View arg0) {
                        reportEvent("确定离开是点击");
                        // Only the yes button closes the page, with the dialog. The no button
                        // reports its event and closes the dialog, staying on the page.
                        dialog.dismiss();
                        finish();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {//关闭按钮监听

                    @Override
                    public void onClick(View v) {
                        reportEvent("确定离开否点击");
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * 开始调用支付宝sdk支付
     */
    private void startAlipay(final String orderInfo) {
        // An empty or null order string means no usable order came back, so Alipay is not started.
        if (TextUtils.isEmpty(orderInfo)) {
            LogUtil.d("orderinfo error");
            ToastUtil.show("服务器异常");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until Alipay returns, so it runs on a new thread and posts its
                // result to messageHandler rather than touching views itself.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付成功回调
     */
    private void onPaySuccess() {
        reportEvent("支付成功弹窗曝光");
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        // Pay state is refreshed and a message is shown for the source before the page closes.
        PayManager.refreshPayState();
        MessageUtil.showMessage(fromSource);
        finish();
    }

    /**
     * 支付失败回调
     */
    private void onPayFailure() {
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求服务器获取订单信息
     */
    private void requestOrder() {
        // The loading dialog stays up until the request ends; both callbacks hide it first.
        showLoading();
        orderCall = PayApi.getInstance()
                .createOrder(OrderUtil.getOrderNo(), ResUtil.getChannel(), "2", App.getInstance().channelId, DeviceUtil.getDeviceId());
        orderCall.enqueue(new HttpCallback<BaseNetBean<PayOrder>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<PayOrder>> call, Response<BaseNetBean<PayOrder>> response) {
                hideLoading();
                // Status "1" marks a created order; only the first entry of the returned data list
                // is used for payment.
                if (TextUtils.equals("1", response.body().getStatus())) {
                    startAlipay(response.body().getData().get(0).getOrderInfo());
                } else {
                    ToastUtil.show("服务器异常");
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                hideLoading();
                // A transport failure shows a network error toast, and no retry follows.
                ToastUtil.show("网络异常");
            }
        });
    }
}
