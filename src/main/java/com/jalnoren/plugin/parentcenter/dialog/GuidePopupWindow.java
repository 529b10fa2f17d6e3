/*
 * Full-screen popup whose only content is a centred white guide text. Tapping the text dismisses
 * it.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.jalnoren.plugin.parentcenter.R;

/**
 * 第一次进入福利页时的引导，点击关闭
 */
public class GuidePopupWindow extends PopupWindow {

    public GuidePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView guide = new TextView(context);
        guide.setText(R.string.pc_guide);
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(guide);
        // A partly transparent black background dims the screen underneath but leaves it visible.
        setBackgroundDrawable(new ColorDrawable(0xB3000000));
        // Being focusable lets the popup take key input, so the back key closes it instead of
        // reaching the activity.
        setFocusable(true);
    }
}
