/*
 * Dialog that plays one video URL in an OlVideoView and acts as that view's state listener.
 * Playback starts when the dialog is shown, and the player is stopped and released whenever the
 * dialog is dismissed, whatever the cause. A finished video posts a PlayTypeEvent with the id on
 * the default EventBus and closes the dialog. A failure shows a message over the video until
 * playback starts again.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.event.PlayTypeEvent;
import com.jalnoren.plugin.videool.activity.OlVideoView;

import de.greenrobot.event.EventBus;

/**
 * 视频广告弹窗：播放完毕时发出 PlayTypeEvent，播放失败时显示提示
 */
public class VideoAdDialog extends Dialog implements OlVideoView.OlVideoStateListener {

    private final String id;
    private final OlVideoView videoView;
    private final TextView stateText;

    /**
     * Uses the ad's ad_id as the id reported on completion.
     */
    public VideoAdDialog(Context context, AdBean adBean) {
        this(context, adBean.getAd_id(), adBean.getTitle(), adBean.getUrl());
    }

    public VideoAdDialog(Context context, String id, String title, final String url) {
        super(context);
        this.id = id;
        setTitle(title);
        FrameLayout frame = new FrameLayout(context);
        videoView = new OlVideoView(context);
        // Fixed at 960x540 pixels and not scaled by uiScale.
        frame.addView(videoView, new FrameLayout.LayoutParams(960, 540, Gravity.CENTER));
        stateText = new TextView(context);
        stateText.setVisibility(View.GONE);
        frame.addView(stateText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
        videoView.setOlVideoStateChangeListener(this);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                videoView.resume();
                videoView.playUrl(url);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                videoView.stopPlayback();
                videoView.releasePlayer();
            }
        });
    }

    @Override
    public void onCompleted() {
        EventBus.getDefault().post(new PlayTypeEvent(id));
        // Dismissing here also fires the dismiss listener, so the player is released only after
        // the event has been posted.
        dismiss();
    }

    @Override
    public void onFailed() {
        stateText.setText(R.string.pc_video_failed);
        stateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError2() {
        // The second error callback is handled exactly like onFailed.
        onFailed();
    }

    @Override
    public void onStarted() {
        // Hides any failure message left from an earlier attempt once playback starts.
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onBuffered() {
    }

    @Override
    public void onResumed() {
    }
}
