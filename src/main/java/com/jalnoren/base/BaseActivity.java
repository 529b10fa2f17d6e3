/*
 * Base screen whose onCreate sets the view from initContentView and then calls initData,
 * initListener and initView in that order, so listeners and view setup can rely on loaded data.
 * Its layout helpers turn 1920x1080 design pixels into screen pixels by multiplying by App's
 * uiScale and truncating.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;

/**
 * Screens: onCreate shows initContentView()'s view, then runs initData(), initListener() and
 * initView(). Sizes are pixels of the 1920x1080 design, times App.uiScale.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        initData();
        initListener();
        initView();
    }

    protected abstract View initContentView();

    protected abstract void initData();

    protected void initListener() {
    }

    protected void initView() {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * The cast truncates toward zero: 300 design pixels at uiScale 0.667 become 200, and 1 becomes
     * 0.
     */
    private static int scale(float designPixels) {
        return (int) (designPixels * App.getInstance().uiScale);
    }

    /**
     * The root of a screen: the design's 1920x1080 area, centred.
     */
    protected void initRootView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet in a layout has no params, so frame params are made here and then
        // given centre gravity.
        if (params == null) {
            params = new FrameLayout.LayoutParams(0, 0);
        }
        // Centring is set only for relative or frame params. Any other params type just gets the
        // size.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        // At uiScale 1.333 the root becomes 2560x1440 pixels, centred on a 2560x1600 screen.
        params.width = scale(1920);
        params.height = scale(1080);
        view.setLayoutParams(params);
    }

    protected void initNormalView(View view, float width, float height) {
        // The left, top and right margins that are not given default to zero.
        initNormalView(view, width, height, 0, 0, 0);
    }

    protected void initNormalView(View view, float width, float height, float left, float top) {
        initNormalView(view, width, height, left, top, 0);
    }

    protected void initNormalView(View view, float width, float height, float left, float top, float right) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // Existing margin params are edited in place, which keeps rules such as alignment.
        // Otherwise new RelativeLayout params are used, which fit a RelativeLayout parent.
        ViewGroup.MarginLayoutParams params = old instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) old : new RelativeLayout.LayoutParams(0, 0);
        params.width = scale(width);
        params.height = scale(height);
        params.leftMargin = scale(left);
        params.topMargin = scale(top);
        params.rightMargin = scale(right);
        view.setLayoutParams(params);
    }

    protected void initTextSize(TextView textView, float size) {
        // The size is tripled before scaling, so 10 at uiScale 0.667 becomes 30 x 0.667 = 20
        // pixels. It is set in raw pixels, so the user's font scale has no effect on it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(size * 3));
    }
}
