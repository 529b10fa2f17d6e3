/*
 * Shows a screen that lists apps in a grid and lets the user download, pause, install, update or
 * open each one. On every resume, refreshAll rebuilds displayList from installed apps that pass
 * isNeedUpdate. Only when none qualify does it switch to guess mode and fill the list with up to
 * four not-installed entries from the bundled recommend.json asset. The adapter binds each entry
 * to a DownloadTask from DownloadManager and records holder, app and task in downloadItems, which
 * the download-all button then walks. Button looks and click actions both branch on the task's
 * integer state, and stat events pick their event id from isGuessMode.
 */
package com.jalnoren.plugin.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.base.BaseActivity2;
import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.helper.DialogUtil;
import com.jalnoren.plugin.pay.PayResources;
import com.jalnoren.plugin.pay.network.PayApi;
import com.jalnoren.plugin.pay.bean.DownloadUrlData;
import com.jalnoren.plugin.pay.bean.RecommendListData;
import com.jalnoren.utils.AppListManager;
import com.jalnoren.util.DeviceUtil;
import com.jalnoren.utils.DownloadGuard;
import com.jalnoren.util.IOUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.util.OrderUtil;
import com.jalnoren.util.ResUtil;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.utils.download.ApkInstallHelper;
import com.jalnoren.utils.download.DownloadManager;
import com.jalnoren.utils.download.DownloadTask;
import com.jalnoren.util.network.HttpCallback;
import com.jalnoren.widget.TextProgressBar;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener only for jumpButton, which toggles between starting and
 * cancelling the download-all run. Row clicks use per-row listeners set in bindItem.
 */
public class RemoveSuccessActivity extends BaseActivity2 implements View.OnClickListener {

    // 控件
    private LinearLayout recommendLayout;
    private TextView tipOne;
    private TextView tipTwo;
    private LinearLayout tipBottomLayout;
    private TextView tipQq;
    private TextView jumpButton;
    private LinearLayout guessLayout;

    // 数据
    private List<DownloadItem> downloadItems = new ArrayList<>();

    /**
     * Four-column grid with vertical scrolling disabled, so every row is laid out inside the outer
     * ScrollView. updateRecommendLayout narrows the column count when fewer than four apps are
     * shown.
     */
    private GridLayoutManager layoutManager;
    private RecommendAdapter adapter;
    /**
     * Apps currently shown. refreshAll clears and refills it on every resume, and bindItem reads
     * it by adapter position.
     */
    private List<AppInfoBean> displayList;
    /**
     * Parsed from the recommend.json asset once in initData. It stays null if reading or parsing
     * fails, and refreshViewState checks for that null.
     */
    private List<AppInfoBean> recommendList;
    /**
     * Value of the FROM intent extra, passed with every sendClickStat event. It is null when the
     * extra is absent.
     */
    private String fromSource;
    /**
     * True only during the first refreshAll, so exposure stats are sent once per activity instance
     * rather than on every resume.
     */
    private boolean firstLoad = true;
    /**
     * Set by refreshViewState. It is true when the list holds recommendations instead of
     * upgradable apps, and it selects the event id in sendUmengWithPackageName and the code in
     * installApk.
     */
    private boolean isGuessMode = false;
    /**
     * 升级是否确认流量
     */
    private boolean mobileDataConfirmed = false;
    /**
     * 是否全部下载
     */
    private boolean downloadingAll = false;

    @Override
    protected int getTitleResId() {
        return PayResources.StringRes.title_pay;
    }

    @Override
    protected int getLayoutId() {
        return PayResources.LayoutRes.act_remove_success;
    }

    /**
     * Applies the shared horizontal margin to both sides of the main layout and half of it to the
     * left of the recommend content; for example, a margin of 40 gives 40 and 20. The list starts
     * empty here, and refreshAll fills it on each onResume.
     */
    @Override
    protected void initData() {
        fromSource = getIntent().getStringExtra("FROM");

        // 设置margin值，让屏幕居中
        LinearLayout contentLayout = (LinearLayout) findView(PayResources.IdRes.ll_main);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // useAltMargin picks which of the two app-wide margin values is used.
        int marginValue = App.getInstance().useAltMargin ? App.getInstance().altMargin : App.getInstance().defaultMargin;
        contentParams.setMargins(marginValue, 0, marginValue, 0);
        LinearLayout recommendContentLayout = (LinearLayout) findView(PayResources.IdRes.ll_recommend_content);
        LinearLayout.LayoutParams recommendContentParams = (LinearLayout.LayoutParams) recommendContentLayout.getLayoutParams();
        recommendContentParams.setMargins(marginValue / 2, 0, 0, 0);

        displayList = new ArrayList<>();

        recommendLayout = (LinearLayout) findView(PayResources.IdRes.ll_recommend);
        tipOne = (TextView) findView(PayResources.IdRes.tv_tip_one);
        tipTwo = (TextView) findView(PayResources.IdRes.tv_tip_two);
        tipBottomLayout = (LinearLayout) findView(PayResources.IdRes.ll_tip_bottom);
        tipQq = (TextView) findView(PayResources.IdRes.tv_tip_bottom_qq);
        jumpButton = (TextView) findView(PayResources.IdRes.tv_jump);
        guessLayout = (LinearLayout) findView(PayResources.IdRes.ll_guess);

        RecyclerView recommendView = (RecyclerView) findView(PayResources.IdRes.rv_recommend);
        layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendView.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter();
        recommendView.setAdapter(adapter);

        // Only parses the asset into recommendList; nothing is displayed until refreshAll runs.
        loadRecommendJson();
        ScrollView scrollView = (ScrollView) findView(PayResources.IdRes.sv_remove_success);
        scrollView.smoothScrollTo(0, 20);
        scrollView.setFocusable(true);
    }

    /**
     * Reads recommend.json from assets as UTF-8 and joins its lines without separators, which
     * leaves JSON content intact, then keeps the parsed app list. Any exception is printed and
     * leaves recommendList null.
     */
    private void loadRecommendJson() {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            inputStreamReader = new InputStreamReader(getAssets().open("recommend.json"), "UTF-8");
            bufReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            RecommendListData recommendListData = new Gson().fromJson(builder.toString(), RecommendListData.class);
            recommendList = recommendListData.getAppList();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader already closes the wrapped InputStreamReader. The second
            // call covers the case where opening the asset succeeded but the BufferedReader was
            // never created.
            IOUtil.closeQuietly(bufReader);
            IOUtil.closeQuietly(inputStreamReader);
        }
    }

    @Override
    protected void initListener() {
        // Only the QQ tip gets a listener here; jumpButton's listener is attached in
        // refreshViewState once upgradable apps exist.
        tipQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickStat("QQ点击");
                DialogUtil.showMessage(RemoveSuccessActivity.this, ResUtil.getString(PayResources.StringRes.tip_qq));
            }
        });
    }

    @Override
    protected void initView() {
        styleTipText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume lets apps installed or updated while the screen was hidden
        // drop out of the list or change their button.
        refreshAll();
    }

    /**
     * 设置提示文字格式
     */
    private void styleTipText() {
        // 获取颜色
        ForegroundColorSpan firstColorSpan = new ForegroundColorSpan(ResUtil.getColor(PayResources.ColorRes.orange));
        // Colours characters 4 to 11 of the first tip orange and characters 0 to 5 of the second
        // tip blue, because the end index is exclusive. setSpan throws IndexOutOfBoundsException
        // if a tip string is shorter than 12 or 6 characters.
        ForegroundColorSpan secondColorSpan = new ForegroundColorSpan(ResUtil.getColor(PayResources.ColorRes.blue));

        // 设置文本
        SpannableStringBuilder builder = new SpannableStringBuilder(tipOne.getText().toString());
        builder.setSpan(firstColorSpan, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipOne.setText(builder);
        builder = new SpannableStringBuilder(tipTwo.getText().toString());
        builder.setSpan(secondColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTwo.setText(builder);
    }

    /**
     * 刷新推荐列表数据与跳转按钮状态
     */
    private void refreshViewState() {
        // This runs after loadUpgradableApps, so a non-empty list means upgradable apps were found
        // and guess mode is off. Otherwise displayList is still empty and receives
        // recommendations.
        if (displayList.size() > 0) {
            //展示已安装但需要更新的App
            jumpButton.setVisibility(View.VISIBLE);
            jumpButton.setOnClickListener(this);
            guessLayout.setVisibility(View.GONE);
            isGuessMode = false;
            if (firstLoad) {
                sendClickStat("提示更新又展示升级App的曝光");
            }
        } else {
            //展示可以下载的App
            if (firstLoad) {
                sendClickStat("猜你喜欢的曝光");
            }
            isGuessMode = true;
            jumpButton.setVisibility(View.GONE);
            guessLayout.setVisibility(View.VISIBLE);
            // Skips installed packages and stops at four. For example, with six recommendations
            // where the second is installed, entries 1, 3, 4 and 5 are shown.
            if (recommendList != null) {
                for (AppInfoBean appInfo : recommendList) {
                    if (!AppListManager.isInstalled(appInfo.getPackageName())) {
                        displayList.add(appInfo);
                        if (displayList.size() == 4) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新推荐列表布局
     */
    private void updateRecommendLayout() {
        // With no items the whole section is hidden, and shown again once there are items. Fewer
        // than 4 sets the column count to the item count, so 2 apps give 2 equal columns instead
        // of 2 of 4.
        recommendLayout.setVisibility(View.VISIBLE);
        if (displayList.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
        } else if (displayList.size() < 4) {
            layoutManager.setSpanCount(displayList.size());
        } else {
            layoutManager.setSpanCount(4);
        }
        // Clears downloadItems before notifyDataSetChanged, so the rebind repopulates it with
        // current holders and tasks instead of mixing in old ones.
        adapter.resetItems();
    }

    /**
     * 加载App图标
     */
    private void loadAppIcon(ImageView iconView, String packageName, ApplicationInfo applicationInfo) {
        // Prefers the installed app's icon from PackageManager. Otherwise it loads a bundled PNG
        // named after the package from the recommend assets folder. If neither applies or the
        // asset cannot be read, the image view is left as it was.
        if (applicationInfo != null) {
            iconView.setImageDrawable(getPackageManager().getApplicationIcon(applicationInfo));
        } else if (!TextUtils.isEmpty(packageName)) {
            InputStream inputStream = null;
            try {
                inputStream = App.getInstance().getAssets().open("res/img/xx/g/recommend/" + packageName + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                iconView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Only jumpButton is handled here, and downloadingAll decides whether a tap starts or cancels
     * the batch.
     */
    @Override
    public void onClick(View v) {
        if (v == jumpButton) {
            if (downloadingAll) {
                cancelDownloadAll();
            } else {
                // 一键升级所有产品
                downloadAll();
            }
        }
    }

    /**
     * 刷新所有界面UI
     */
    private void refreshAll() {
        // The order matters. Upgradable apps load first, and refreshViewState uses their count to
        // pick the mode and possibly add recommendations. The layout and jump button are then
        // updated, and sendExposure reads isGuessMode and firstLoad before firstLoad is cleared.
        displayList.clear();
        loadUpgradableApps();
        refreshViewState();
        updateRecommendLayout();
        updateJumpVisibility();
        sendExposure();
        firstLoad = false;
    }

    private void loadUpgradableApps() {
        // Keeps installed apps that isNeedUpdate accepts, excluding one hard-coded package.
        for (AppInfoBean appInfoBean : AppListManager.getInstalledApps()) {
            boolean upgradable = isNeedUpdate(appInfoBean);
            // 排除 recommendapp
            boolean mainApp = TextUtils.equals(appInfoBean.getPackageName(), "com.ralbetec.jalnoren" + ".recommendapp");
            if (upgradable && !mainApp) {
                displayList.add(appInfoBean);
            }
        }
    }


    /**
     * 发送友盟曝光
     */
    private void sendExposure() {
        // Runs only on the first refresh. Each shown package gets an exposure event under the
        // event id chosen by isGuessMode.
        if (firstLoad) {
            for (AppInfoBean appInfo : displayList) {
                sendUmengWithPackageName("曝光", appInfo.getPackageName());
            }
        }
    }

    /**
     * 一键升级所有产品
     */
    private void downloadAll() {
        // The stat is sent even when the batch is blocked. With no network, or while the
        // mobile-data dialog is shown, downloadingAll stays false and nothing starts.
        sendClickStat("一键升级所有产品按钮点击");
        if (!DeviceUtil.isNetworkAvailable()) {
            showNetworkError();
        } else if (checkMobileDataConfirm()) {
            // Set before the loop, so the button switches to the cancel label even if no row is in
            // a startable state.
            downloadingAll = true;
            jumpButton.setText(ResUtil.getString(PayResources.StringRes.pay_remove_success_cancel_download_all));
            for (DownloadItem item : downloadItems) {
                // States 0, 2 and 4 start a download. State 6 redraws the row and downloads only
                // when isNeedUpdate still holds. States 1, 3 and 5 (downloading, waiting for a
                // URL, ready to install) are left alone.
                switch (item.task.state) {
                    case 0:
                    case 2:
                    case 4:
                        requestDownload(item.getTask(), item.getHolder(), item.appInfo);
                        break;
                    case 6:
                        updateDownloadButton(item.holder, item.appInfo, item.task);
                        if (isNeedUpdate(item.appInfo)) {
                            requestDownload(item.getTask(), item.getHolder(), item.appInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Resets the batch flag and the label, pauses through DownloadManager.pauseAll, then redraws
     * every recorded row so each button reflects its task's current state.
     */
    private void cancelDownloadAll() {
        downloadingAll = false;
        sendClickStat("取消一键升级按钮点击");
        jumpButton.setText(ResUtil.getString(PayResources.StringRes.pay_remove_success_download_all));
        DownloadManager.getInstance().pauseAll();
        for (DownloadItem downloadItem : downloadItems) {
            updateDownloadButton(downloadItem.holder, downloadItem.appInfo, downloadItem.task);
        }
    }

    /**
     * 跳转按钮显示逻辑
     * <p>
     * 当所有App均下载完成后，隐藏跳转按钮
     */
    private void updateJumpVisibility() {
        // Hides jumpButton only when every shown app's task is in state 5, the state labelled 安装
        // that triggers installation. With an empty list the loop never runs, so the button is
        // hidden as well. Only refreshViewState makes it visible again.
        boolean disappear = true;
        for (AppInfoBean appInfo : displayList) {
            DownloadTask task = DownloadManager.getInstance().getTask(appInfo.getUrl(), appInfo.getPackageName());
            if (task.state != 5) {
                disappear = false;
                break;
            }
        }
        if (disappear) {
            LogUtil.log("mTvJumpRecommend GONE");
            jumpButton.setVisibility(View.GONE);
        }
    }

    private void showNetworkError() {
        ToastUtil.show("网络异常");
    }

    /**
     * The item count follows displayList, and binding delegates to bindItem, which also registers
     * each row in downloadItems.
     */
    class RecommendAdapter extends RecyclerView.Adapter<RemoveSuccessActivity.AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return displayList == null ? 0 : displayList.size();
        }

        public AppViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = View.inflate(RemoveSuccessActivity.this, PayResources.LayoutRes.item_dl_apk, null);
            return new AppViewHolder(view);
        }

        public void bindItem(final AppViewHolder holder, final int position) {
            final AppInfoBean appInfo = displayList.get(position);
            loadAppIcon(holder.icon, appInfo.getPackageName(), appInfo.getApplicationInfo());
            holder.nameView.setText(appInfo.getName());
            final DownloadTask task = DownloadManager.getInstance().getTask(appInfo.getUrl(), appInfo.getPackageName());
            updateDownloadButton(holder, appInfo, task);
            // Inserts at the row's position, so downloadItems follows adapter order when all rows
            // are bound in sequence after resetItems.
            downloadItems.add(position, new DownloadItem(holder, appInfo, task));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendUmengWithPackageName("点击", appInfo.getPackageName());
                    // DownloadGuard can veto the click after the click stat has been sent. In that
                    // case no state change or redraw happens.
                    if (DownloadGuard.shouldIntercept()) {
                        DownloadGuard.intercept(appInfo.getPackageName());
                        return;
                    }
                    switch (task.state) {
                        case 0:
                        case 2:
                        case 4: //可以下载
                            requestDownload(task, holder, appInfo);
                            break;
                        //下载中
                        case 1:
                            sendUmengWithPackageName("暂停下载", appInfo.getPackageName());
                            DownloadManager.getInstance().pause(task);
                            break;
                        case 5:
                            // installApk sends the install-request stat.
                            installApk(appInfo.getPackageName());
                            break;
                        case 6:
                            // 若版本不是最新，检测是否需要更新
                            updateDownloadButton(holder, appInfo, task);
                            if (isNeedUpdate(appInfo)) {
                                requestDownload(task, holder, appInfo);
                            } else {
                                AppListManager.openApp(appInfo.getPackageName(), false);
                            }
                            break;
                        default:
                            break;
                    }
                    // Redraws at once for synchronous changes such as a pause. Later progress
                    // arrives through the DownloadListener in startDownload.
                    updateDownloadButton(holder, appInfo, task);
                }
            });
        }

        public void resetItems() {
            downloadItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's icon, name and progress-button views. Its itemView field holds the same
     * view as the inherited one.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView icon;
        public TextProgressBar progressBar;
        public TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.icon = (ImageView) itemView.findViewById(PayResources.IdRes.iv_icon);
            this.nameView = (TextView) itemView.findViewById(PayResources.IdRes.tv_name);
            this.progressBar = (TextProgressBar) itemView.findViewById(PayResources.IdRes.tpb_dl);
        }
    }

    /**
     * Pairs a bound row with its app and task, so downloadAll and cancelDownloadAll can act on
     * every row without going through the adapter.
     */
    private class DownloadItem {
        private AppViewHolder holder;
        private AppInfoBean appInfo;
        private DownloadTask task;

        public DownloadItem(AppViewHolder holder, AppInfoBean appInfo, DownloadTask task) {
            this.holder = holder;
            this.appInfo = appInfo;
            this.task = task;
        }

        public AppViewHolder getHolder() {
            return holder;
        }

        public DownloadTask getTask() {
            return task;
        }
    }

    /**
     * 根据下载任务的状态控制按钮样式
     */
    private void updateDownloadButton(final AppViewHolder holder, final AppInfoBean appInfo, final DownloadTask task) {
        // Maps the task state to the progress button's background, progress drawable and label.
        // Any state outside 0 to 6 leaves the button unchanged.
        switch (task.state) {
            case 0:
                // A non-zero version code gets the update style labelled 升级, while zero gets the
                // blue 下载 style with a progress drawable.
                if (appInfo.getVersionCode() != 0) {
                    holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_update);
                    holder.progressBar.setProgressDrawable(null);
                    holder.progressBar.setTextAndColor("升级", 0xFFFFFFFF);
                } else {
                    holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_bg_ing);
                    holder.progressBar.setProgressDrawable(ResUtil.getDrawable(PayResources.DrawableRes.shape_pb_progress));
                    holder.progressBar.setTextAndColor("下载", ResUtil.getColor(PayResources.ColorRes.blue));
                }
                break;
            case 1://下载中
                holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_bg_ing);
                holder.progressBar.setProgressDrawable(ResUtil.getDrawable(PayResources.DrawableRes.shape_pb_progress));
                // Multiplying by 100L keeps the product in long arithmetic. For example, 3,000,000
                // of 12,000,000 gives 25, and the same value drives the bar.
                holder.progressBar.setTextAndColor((int) (task.downloadedSize * 100L / task.totalSize) + "%", ResUtil.getColor(PayResources.ColorRes.blue));
                holder.progressBar.setProgress((int) (task.downloadedSize * 100L / task.totalSize));
                break;
            case 2:
                holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_bg_ing);
                holder.progressBar.setProgressDrawable(ResUtil.getDrawable(PayResources.DrawableRes.shape_pb_progress));
                holder.progressBar.setTextAndColor("继续", ResUtil.getColor(PayResources.ColorRes.blue));
                break;
            case 3:
                holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_bg_ing);
                holder.progressBar.setProgressDrawable(ResUtil.getDrawable(PayResources.DrawableRes.shape_pb_progress));
                holder.progressBar.setTextAndColor("等待下载", ResUtil.getColor(PayResources.ColorRes.blue));
                break;
            case 4:
                holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_bg_ing);
                holder.progressBar.setProgressDrawable(ResUtil.getDrawable(PayResources.DrawableRes.shape_pb_progress));
                holder.progressBar.setTextAndColor("继续", ResUtil.getColor(PayResources.ColorRes.blue));
                break;
            case 5:
                holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_install);
                holder.progressBar.setProgressDrawable(null);
                holder.progressBar.setTextAndColor("安装", 0xFFFFFFFF);
                break;
            case 6:
                // 需要更新的App，显示“更新”
                // 不需要更新的App，显示“打开”
                if (isNeedUpdate(appInfo)) {
                    holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_update);
                    holder.progressBar.setProgressDrawable(null);
                    holder.progressBar.setTextAndColor("更新", 0xFFFFFFFF);
                } else {
                    holder.progressBar.setBackgroundResource(PayResources.DrawableRes.shape_pb_install);
                    holder.progressBar.setProgressDrawable(null);
                    holder.progressBar.setTextAndColor("打开", 0xFFFFFFFF);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends a click event under one fixed event id, with fromSource and the action text as its
     * parameters.
     */
    private void sendClickStat(String action) {
        StatisticsManager.getInstance().sendEvent("D7AAFD13324F9530192D9181C42FE6DE", fromSource, action);
    }

    /**
     * Chooses between two event ids by isGuessMode, so the same action is counted separately for
     * the upgrade list and the recommendation list.
     */
    private void sendUmengWithPackageName(String action, String packageName) {
        LogUtil.log("sendUMWithPackageName:" + action);
        StatisticsManager.getInstance().sendEvent(
                isGuessMode ? "CA8684377176AF03EC9ECAC957E3F723" : "64668AD6E127937DEA9305F103011857", action, packageName);
    }

    /**
     * 安装应用
     *
     * @param packageName App包名
     */
    private void installApk(String packageName) {
        // Guess mode passes 21 and upgrade mode passes 20 into the install tag.
        int code;
        // 根据不同的模式选择统计Code
        if (isGuessMode) {
            code = 21;
        } else {
            code = 20;
        }
        sendUmengWithPackageName("请求安装", packageName);
        // Installs from DOWNLOAD_APK_PATH/<package>.apk with a tag made of the code, 安装完成 and the
        // package name joined by pipes. For example, guess mode and package a.b give 21|安装完成|a.b.
        ApkInstallHelper.getInstance().installApk(App.getInstance(), AppConstants.DOWNLOAD_APK_PATH + "/" + packageName + ".apk", code + "|安装完成|" + packageName);
    }

    /**
     * 判断某个App是否是需要更新
     *
     * @param appInfo App信息
     * @return true为需要更新
     */
    private boolean isNeedUpdate(AppInfoBean appInfo) {
        // Only version codes strictly between 0 and 9150000 count as needing an update: 0 gives
        // false, 9149999 gives true and 9150000 gives false.
        if (appInfo.getVersionCode() > 0 && appInfo.getVersionCode() < 9150000) {
            return true;
        }
        return false;
    }

    /**
     * 检查流量确认
     *
     * @return true为继续下载，false为取消下载
     */
    private boolean checkMobileDataConfirm() {
        // On mobile data without prior consent, shows a yes/no dialog and returns false at once.
        // The buttons only record the choice, so the current request is dropped and a later tap
        // proceeds if yes was chosen. Off mobile data, or once confirmed, the method returns true.
        if (DeviceUtil.isMobileNetwork() && !mobileDataConfirmed) {
            // 弹出二次确认
            new AlertDialog.Builder(RemoveSuccessActivity.this).setTitle(ResUtil.getString(PayResources.StringRes.pay_trafic_confirm)).setNegativeButton(ResUtil.getStringByName("no"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mobileDataConfirmed = false;
                }
            }).setPositiveButton(ResUtil.getStringByName("yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mobileDataConfirmed = true;
                }
            }).create().show();
            return false;
        } else {
            // 直接下载
            return true;
        }
    }

    /**
     * 请求客户端下载
     */
    private void requestDownload(DownloadTask task, AppViewHolder holder, AppInfoBean appInfo) {
        // Counts the request before startDownload, so the stat is sent even when startDownload
        // then stops for lack of network or consent.
        sendUmengWithPackageName("请求下载", appInfo.getPackageName());
        startDownload(task, holder, appInfo);
    }

    /**
     * 开始下载，无下载地址时先请求下载地址
     */
    private void startDownload(final DownloadTask task, final AppViewHolder holder, final AppInfoBean appInfo) {
        if (!DeviceUtil.isNetworkAvailable()) {
            // 显示网络异常
            showNetworkError();
        } else if (checkMobileDataConfirm()) {
            // A task without a URL fetches one first. requestDownloadUrl calls back into this
            // method, which repeats the network and mobile-data checks.
            if (task.url == null) {
                // 无下载Url
                requestDownloadUrl(task, holder, appInfo);
            } else {
                // 开始下载
                DownloadManager.getInstance().start(task, new DownloadManager.DownloadListener() {
                    @Override
                    public void onUpdate(DownloadTask myTask) {
                        // On reaching state 5, the download is counted, the jump button may hide
                        // and installation starts automatically. Every update, including plain
                        // progress, then redraws the row.
                        if (myTask.state == 5) {
                            sendUmengWithPackageName("下载完成", appInfo.getPackageName());
                            // 若所有App下载完成，则将跳转按钮隐藏
                            updateJumpVisibility();
                            // 下载完成后，直接安装
                            installApk(appInfo.getPackageName());
                        }
                        updateDownloadButton(holder, appInfo, myTask);
                    }
                });
            }
        }
    }

    /**
     * 请求下载Url
     */
    private void requestDownloadUrl(final DownloadTask task, final AppViewHolder holder, final AppInfoBean appInfo) {
        // State 3 shows 等待下载 while the URL request is in flight.
        task.state = 3;
        updateDownloadButton(holder, appInfo, task);
        PayApi.getInstance().getDownloadUrl(OrderUtil.getAccountId(), "1", task.appKey, "2").enqueue(new HttpCallback<BaseNetBean<DownloadUrlData>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<DownloadUrlData>> call, Response<BaseNetBean<DownloadUrlData>> response) {
                // Status "1" is treated as success. The first entry's URL is stored on the task,
                // and startDownload then begins the actual download.
                if (TextUtils.equals("1", response.body().getStatus())) {
                    task.url = response.body().getData().get(0).getUrl();
                    startDownload(task, holder, appInfo);
                } else {
                    // Any other status sets state 4, just as a failed call does, so the button
                    // reads 继续 and a tap retries.
                    task.state = 4;
                    updateDownloadButton(holder, appInfo, task);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                task.state = 4;
                updateDownloadButton(holder, appInfo, task);
            }
        });
    }

}
