/*
 * A centered text header with the refreshing text, for a pull-to-refresh list.
 */
package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;

/**
 * 下拉刷新的头部
 */
public class RefreshHeaderView extends TextView {

    public RefreshHeaderView(Context context) {
        super(context);
        setText(R.string.pc_refreshing);
        setGravity(Gravity.CENTER);
        // The values are raw pixels, not dp, so the header height varies with screen density.
        setPadding(0, 24, 0, 24);
    }
}
