/*
 * Fragment base that wraps a content layout in a frame with a loading spinner and a full-size
 * error panel, and shows exactly one of the three at a time. Subclasses must call setContentView
 * before onCreateView, which returns the frame built there. The presenter comes from initPresenter
 * in onCreate. initializationData runs initViews and then reload, and lazyLoad runs each time a
 * hidden fragment is shown again.
 */
package com.jalnoren.plugin.parentcenter.base;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;

/**
 * 家长中心页面：内容外有加载中和加载失败（可重试）两种全局状态
 */
public abstract class BaseMvpFragment<V, P> extends Fragment {

    protected P presenter;

    private FrameLayout rootFrame;
    private View contentView;
    protected View globalLoadingFrame;
    protected View globalErrorFrame;

    public abstract P initPresenter();

    protected abstract void initViews();

    protected abstract void lazyLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
    }

    public void setContentView(int layoutId) {
        rootFrame = new FrameLayout(getActivity());
        // Inflating against rootFrame without attaching gives the content the layout params from
        // its XML. It is added first, so the loading and error views draw above it.
        contentView = LayoutInflater.from(getActivity()).inflate(layoutId, rootFrame, false);
        rootFrame.addView(contentView);

        globalLoadingFrame = new ProgressBar(getActivity());
        rootFrame.addView(globalLoadingFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout error = new LinearLayout(getActivity());
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        error.setBackgroundColor(Color.WHITE);
        TextView errorText = new TextView(getActivity());
        errorText.setText(R.string.pc_load_error);
        error.addView(errorText);
        Button tryButton = new Button(getActivity());
        tryButton.setText(R.string.pc_try_again);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGlobalTryButtonClick();
            }
        });
        error.addView(tryButton);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGlobalErrorClick();
            }
        });
        globalErrorFrame = error;
        // Added last, filling the frame with a white background, so when visible it hides the
        // content and catches taps, which go to onGlobalErrorClick.
        rootFrame.addView(globalErrorFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        showContentFrame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootFrame is returned each time the view is recreated, and a view can have only
        // one parent, so it is first removed from its old container.
        if (rootFrame.getParent() != null) {
            ((ViewGroup) rootFrame.getParent()).removeView(rootFrame);
        }
        return rootFrame;
    }

    /**
     * 初始化控件，然后加载数据
     */
    protected void initializationData() {
        initViews();
        reload();
    }

    protected void reload() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when a transaction hides or shows the fragment, not when it is
        // first added, so this covers only returns to the page.
        if (!hidden) {
            lazyLoad();
        }
    }

    /**
     * 切换到本页面时调用
     */
    public void onBtuClick() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Searches the content and both status views. The unchecked cast means a wrong type fails
        // where the result is assigned.
        return (T) rootFrame.findViewById(id);
    }

    private void showOnly(View frame) {
        // The content becomes INVISIBLE rather than GONE, so it keeps its size while a status view
        // covers it.
        contentView.setVisibility(frame == contentView ? View.VISIBLE : View.INVISIBLE);
        globalLoadingFrame.setVisibility(frame == globalLoadingFrame ? View.VISIBLE : View.GONE);
        globalErrorFrame.setVisibility(frame == globalErrorFrame ? View.VISIBLE : View.GONE);
    }

    public void showGlobalLoadingFrame() {
        showOnly(globalLoadingFrame);
    }

    public void showContentFrame() {
        showOnly(contentView);
    }

    public void showGlobalErrorFrame() {
        showOnly(globalErrorFrame);
    }

    public void onGlobalTryButtonClick() {
    }

    public void onGlobalErrorClick() {
    }

    public void onGlobalNoDataClick() {
    }
}
