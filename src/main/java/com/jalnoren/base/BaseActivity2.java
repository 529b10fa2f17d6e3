/*
 * Builds its content in code: a vertical layout with an orange title bar, which holds a back label
 * and the title from getTitleResId, above the inflated getLayoutId layout. Both the back label and
 * the system back key go through handleBackPress, which finishes the screen unless a subclass
 * overrides it.
 */
package com.jalnoren.base;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.bakery.R;

/**
 * A screen with a title bar showing getTitleResId() over the layout getLayoutId().
 */
public abstract class BaseActivity2 extends BaseActivity {

    protected abstract int getTitleResId();

    protected abstract int getLayoutId();

    @Override
    protected View initContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(getColor(R.color.orange));
        TextView back = new TextView(this);
        back.setText(R.string.back);
        back.setTextColor(Color.WHITE);
        // This padding is in raw pixels and is not scaled by uiScale like BaseActivity's helpers.
        back.setPadding(24, 16, 24, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        TextView title = new TextView(this);
        title.setText(getTitleResId());
        title.setTextColor(Color.WHITE);
        titleBar.addView(back);
        titleBar.addView(title);
        root.addView(titleBar);
        View content = View.inflate(this, getLayoutId(), null);
        // Zero height with weight 1 lets the content take all the height left under the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void handleBackPress() {
        finish();
    }
}
