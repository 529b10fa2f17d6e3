/*
 * Shows a pull-to-refresh list of activity items from BoonPresenter, mixes column ads into it at
 * their given positions, and sends statistics events for items and ads. After each successful load
 * it polls until the host activity reports this fragment as the current page. It then shows the
 * guide popup if one is needed, or else the single popup ad. The list field is shared with
 * BoonAdapter and refilled in place. adBean, guidePopuWindow and dialog carry popup state from one
 * load to the next. PlayTypeEvent messages from EventBus update matching rows while the fragment
 * is registered between initViews and onDestroy.
 */
package com.jalnoren.plugin.parentcenter.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.adapter.BoonAdapter;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.base.BaseMvpFragment;
import com.jalnoren.plugin.parentcenter.manager.AdManager;
import com.jalnoren.plugin.parentcenter.dialog.GuidePopupWindow;
import com.jalnoren.plugin.parentcenter.dialog.VideoAdDialog;
import com.jalnoren.plugin.parentcenter.dialog.WebAdDialog;
import com.jalnoren.plugin.parentcenter.event.PlayTypeEvent;
import com.jalnoren.plugin.parentcenter.util.ParentCenterUtils;
import com.jalnoren.plugin.parentcenter.ui.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.ui.presenter.BoonPresenter;
import com.jalnoren.plugin.parentcenter.ui.view.BoonView;
import com.jalnoren.plugin.parentcenter.widget.RefreshHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BoonFragment extends BaseMvpFragment<BoonView, BoonPresenter> implements BoonView {

    private RecyclerView rv_list;
    private BoonAdapter adapter;
    private TwinklingRefreshLayout refresh;
    /**
     * Backing list of BoonAdapter, passed in at construction and refilled in place by
     * showResultSuccess, so reassigning this field would leave the adapter showing a stale list.
     */
    private List<ActivityBoonBean> list = new ArrayList<>();
    /**
     * The popup ad, taken from the first ad with ad_type "2" while this is still null; nothing
     * shown resets it, so later refreshes keep the first one.
     */
    private AdBean adBean;
    private boolean isgetAD = false;
    /**
     * Cleared on the first successful load, so item statistics go out once per fragment instance,
     * not on every refresh.
     */
    private boolean isFirst = true;  //标记第一次显示页面
    /**
     * Runs the popup poll from showPop; onDestroy removes its callbacks so the poll cannot outlive
     * the page.
     */
    private Handler handler = new Handler();

    /**
     * Non-null once the guide has been shown, which stops showPop from showing it a second time;
     * showAdPop waits while it is on screen.
     */
    private GuidePopupWindow guidePopuWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        initializationData();
    }

    @Override
    public BoonPresenter initPresenter() {
        return new BoonPresenter(this);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        rv_list = findView(R.id.rv_list);
        refresh = findView(R.id.refresh);

        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh.setHeaderView(new RefreshHeaderView(getActivity()));
        refresh.setEnableRefresh(true);
        // Only pull-down refresh is on, so the list changes only through full reloads.
        refresh.setEnableLoadmore(false);

        adapter = new BoonAdapter(getActivity(), list);
        rv_list.setAdapter(adapter);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A missing network only raises a toast; the request is still made.
                if (!ParentCenterUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.showToast("当前网络不可用");
                }
                presenter.getActivityBoon();
            }
        });
    }


    @Override
    protected void reload() {
        super.reload();
        showGlobalLoadingFrame();
        getActivityList();

    }

    private void getActivityList() {
        presenter.getActivityBoon();
    }


    @Override
    protected void lazyLoad() {


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onGlobalTryButtonClick() {
        super.onGlobalTryButtonClick();
        reload();
    }

    @Override
    public void onBtuClick() {
        super.onBtuClick();
        if (ParentCenterUtils.isNetworkAvailable(getActivity())) {
            // Reloads only while the error frame is up, so content already on screen is not
            // swapped for the loading frame.
            if (globalErrorFrame.getVisibility() == View.VISIBLE) {
                reload();
            }
        }


    }

    @Override
    public void onGlobalNoDataClick() {

    }


    @Override
    public void showLoding() {
        showGlobalLoadingFrame();

    }

    @Override
    public void showResultSuccess(List<ActivityBoonBean> data, List<AdBean> adList) {

        list.clear();
        list.addAll(data);

        //数据统计
        if (isFirst) {
            isFirst = false;
            // Each activity sends two events carrying its id, only on the first successful load.
            for (ActivityBoonBean bean : data) {
                StatisticsManager.getInstance().sendEvent("57c5a9ecc1f746b39fcc148c07d45a0e", bean.getId());
                StatisticsManager.getInstance().sendEvent("FD0E8C46C042542DE9E6ADDB7EE61C89", bean.getId());
            }

        }

        if (adList != null && adList.size() > 0) {
            for (AdBean adBean : adList) {
                // Only types "2" and "4" are handled; ads of any other type are neither recorded
                // nor shown.
                if ("2".equals(adBean.getType()) || "4".equals(adBean.getType())) {  //视频广告 网页广告
                    // Recorded before ad_type is checked, so column and popup ads are both
                    // recorded; onDestroy clears the record.
                    AdManager.recordAdShown(adBean.getAd_id());

                    if ("1".equals(adBean.getAd_type())) {   //栏位广告

                        int position = 0;
                        try {
                            // An unreadable position leaves 0, which takes the append branch
                            // below.
                            position = Integer.parseInt(adBean.getPosition());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // The ad is copied into an ActivityBoonBean so the adapter can show it as
                        // an ordinary row in the same list.
                        ActivityBoonBean adBoon = new ActivityBoonBean();
                        adBoon.setId(adBean.getAd_id());
                        adBoon.setType(adBean.getType());
                        adBoon.setBegin_date(adBean.getBegin_date());
                        adBoon.setEnd_date(adBean.getEnd_date());
                        adBoon.setTitle(adBean.getTitle());
                        adBoon.setImg(adBean.getImg());
                        adBoon.setUrl(adBean.getUrl());
                        adBoon.setVideo_time(adBean.getVideo_time());
                        adBoon.setAd_type(adBean.getAd_type());
                        adBoon.setVideo_type(adBean.getVideo_type());
                        try {
                            // Position is 1-based: with 3 items, position 2 goes to index 1, and
                            // position 4 goes to index 3, the end. Positions past the end, such as
                            // 5, and a missing or unreadable position (0) are appended and send no
                            // ad statistics.
                            if (position > 0 && position <= list.size() + 1) {
                                //广告统计
                                if ("2".equals(adBoon.getType())) {                          //web链接广告
                                    StatisticsManager.getInstance().sendEventWithLabel("97058BFC46DEF3C74EF1B226DD65D131", "web链接", adBean.getAd_id());
                                    StatisticsManager.getInstance().sendEventWithLabel("E360DB7709456DE52313529E27A61BC2", "web链接", adBean.getAd_id());
                                } else if ("4".equals(adBoon.getType())) {                 //视频链接广告
                                    StatisticsManager.getInstance().sendEventWithLabel("97058BFC46DEF3C74EF1B226DD65D131", "视频链接", adBean.getAd_id());
                                    StatisticsManager.getInstance().sendEventWithLabel("E360DB7709456DE52313529E27A61BC2", "视频链接", adBean.getAd_id());
                                }
                                list.add(position - 1, adBoon);
                            } else {
                                list.add(adBoon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("2".equals(adBean.getAd_type()) && this.adBean == null) {                        //弹窗广告
                        this.adBean = adBean;
                    }
                }

            }
        }
        adapter.notifyDataChanged();

        showContentFrame();

        //0.7秒后结束刷新
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.finishRefreshing();
            }
        }, 700);

        // Runs after every successful load, but showAdPop builds a dialog only while dialog is
        // null, so the popup ad appears at most once per fragment.
        showPop();  // 显示弹窗


    }

    //开启弹窗计时器，判断有引导窗口要显示引导，没有显示广告窗口,并且当前fragment在当前页面才显示窗口
    private void showPop() {
        // The first check runs after 300 ms. While another page is current, the same runnable
        // re-checks every 100 ms. The host must be a ParentCenterActivity for the cast. The guide
        // takes priority when it is needed and has not been shown yet.
        if (getActivity() != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (((ParentCenterActivity) getActivity()).isBoonFragment()) {
                            if (ParentCenterUtils.isGuideNeeded() && guidePopuWindow == null) {
                                showGuidePopupWindow();
                            } else {
                                showAdPop();
                            }

                        } else {
                            // Polling ends only when the page becomes current, getActivity()
                            // returns null, or onDestroy removes the callback.
                            handler.postDelayed(this, 100);
                        }
                    }


                }
            }, 300);


        }


    }

    //是否显示网页广告弹窗 或者 视频广告弹窗

    private Dialog dialog;     //广告弹窗


    /**
     * Does nothing while the guide is on screen; the guide's dismiss listener calls this again.
     * The dialog reference is kept after showing, which blocks a second ad dialog. Ad types other
     * than "2" and "4" show nothing.
     */
    private void showAdPop() {
        if (getActivity() != null && adBean != null && (guidePopuWindow == null || !guidePopuWindow.isShowing())) {
            if (dialog == null && ((ParentCenterActivity) getActivity()).isBoonFragment()) {    //页面显示
                if ("2".equals(adBean.getType())) {        //web
                    StatisticsManager.getInstance().sendEventWithLabel("07A76ABB2EA284EC7E3ABFD4054DE139", "web链接", adBean.getAd_id());
                    dialog = new WebAdDialog(getActivity(), adBean);
                    dialog.show();
                } else if ("4".equals(adBean.getType())) {   //视频
                    StatisticsManager.getInstance().sendEventWithLabel("07A76ABB2EA284EC7E3ABFD4054DE139", "视频链接", adBean.getAd_id());
                    dialog = new VideoAdDialog(getActivity(), adBean);
                    dialog.show();
                }
            }

        }

    }


    //订阅家长中心 总结状态
    public void onEventMainThread(PlayTypeEvent event) {
        // Every row whose id equals the event id gets playtype 1 and is redrawn on its own, not
        // with a full refresh.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (event.id.equals(list.get(i).getId())) {
                list.get(i).setPlaytype(1);
                adapter.refreshItem(i);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the shown-ad records made by showResultSuccess.
        AdManager.clearAdRecord();
        // A pending popup poll stops, and the guide and ad windows close with the page. The guide
        // closes without its dismiss listener, so it is still needed next time.
        handler.removeCallbacksAndMessages(null);
        if (guidePopuWindow != null) {
            guidePopuWindow.setOnDismissListener(null);
            guidePopuWindow.dismiss();
        }
        if (dialog != null) dialog.dismiss();
    }


    @Override
    public void showResultFail(String result) {

        //1秒后结束刷新
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.finishRefreshing();
            }
        }, 1000);

        if (list.size() == 0) {
            showGlobalErrorFrame();
        } else {
            showContentFrame();
        }


    }


    private void showGuidePopupWindow() {
        // Window alpha is set to 1 so the screen under the guide is fully opaque.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
        guidePopuWindow = new GuidePopupWindow(getActivity());
        guidePopuWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        guidePopuWindow.update();
        // When the guide closes, setGuideShown(false) is called and the popup ad held back during
        // the guide is offered at once.
        guidePopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ParentCenterUtils.setGuideShown(false);  //取消引导窗
                showAdPop();
            }
        });
    }


}
