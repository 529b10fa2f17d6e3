/*
 * A waiting dialog that shows only a progress spinner, ignores touches outside it and passes the
 * back key on to the activity it was created with.
 */
package com.jalnoren.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载等待弹窗；返回键交给所在的界面处理
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            // Only an activity context becomes the owner; with any other context the back key does
            // nothing.
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog itself is never dismissed here; whether it closes depends on what the owner
        // does with the back key.
        Activity owner = getOwnerActivity();
        if (owner != null) {
            owner.onBackPressed();
        }
    }

    public static class LoadingDialogBuilder {

        private final Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            return new LoadingDialog(context);
        }
    }
}
