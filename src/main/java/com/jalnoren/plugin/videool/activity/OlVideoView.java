/*
 * Plays a video from a URL or an app asset on this SurfaceView through one MediaPlayer and reports
 * state changes to a single OlVideoStateListener. The play methods store the source and flags,
 * then startPlayer resets and configures the player and prepares it asynchronously. onPrepared
 * starts the player or holds it paused, restores a saved position and attaches the surface holder.
 * MediaPlayer callbacks, surface callbacks and a NetworkStatus "WIFI" observation all read and
 * change the shared flag fields, which decide whether a resume, retry or failure happens. resume
 * subscribes to network changes and stopPlayback unsubscribes.
 */
package com.jalnoren.plugin.videool.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnoren.app.App;
import com.jalnoren.util.DeviceUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.utils.NetworkStatus;
import com.jalnoren.utils.download.DownloadManager;

import java.io.FileDescriptor;

import rx.Observable;
import rx.functions.Action1;

/**
 * Description :在线视频播放控制
 */
public class OlVideoView extends SurfaceView implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    private static final String TAG = "OlVideoView";
    /**
     * Created lazily by startPlayer and set back to null whenever it is released (releasePlayer,
     * releaseOnError, surfaceDestroyed), so uses check it for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only one source is set at a time: playUrl and playUrlOnce clear assetPath, and playAsset
     * clears url. startPlayer uses assetPath whenever it is non-empty.
     */
    private String url;
    private String assetPath;
    private SurfaceHolder holder;
    private OlVideoStateListener stateListener;
    /**
     * Only ever set to true here, initially and in resume; startPlayer and onPrepared both stop
     * early when it is false.
     */
    private boolean surfaceReady = true;
    /**
     * Gates tryResume. startPlayer clears it while a prepare is pending, and onPrepared or a
     * failed setup sets it back. stopPlayback also clears it until the next prepare.
     */
    private boolean canPlay = true;
    /**
     * True while a playUrl source is still buffering; reaching 100 percent, clearSource or a
     * network loss clears it. The network-loss handler acts only while it is true.
     */
    private boolean needBuffering = false;
    /**
     * Set to true only by playUrl. It turns on buffering tracking in startPlayer and lets the
     * network-loss handler abort playback.
     */
    private boolean autoResume = false;
    /**
     * Decides whether onPrepared and tryResume start the player or only report a pause.
     */
    public boolean paused = false;
    /**
     * Set by notifyFailed and cleared by notifyStarted; while it is set, tryResume does nothing.
     */
    private boolean errored = false;
    /**
     * Position in milliseconds to restore, or -1 for none. tryResume seeks when it is 0 or more,
     * but onPrepared seeks only when it is above 0, so a saved 0 just means a fresh start there.
     */
    public int savedPosition = -1;
    /**
     * Set by onError for retryable codes, so the onCompletion that follows restarts through
     * startPlayer instead of reporting an end.
     */
    private boolean needRetry = false;
    /**
     * Set by releaseOnError so the single onCompletion after that error is swallowed.
     */
    private boolean ignoreCompletion = false;

    /**
     * Kept so unsubscribeWifi can hand the same Observable back to NetworkStatus.
     */
    private Observable<Boolean> wifiSubscription;

    /**
     * Each notify helper skips these callbacks when no listener is set. onError2 fires only when
     * startPlayer's setup throws; onFailed covers network loss, fatal player errors and failed
     * controls.
     */
    public interface OlVideoStateListener {
        public void onPaused();

        public void onStarted();

        public void onFailed();

        public void onCompleted();

        public void onError2();

        public void onBuffered();

        public void onResumed();
    }

    public OlVideoView(Context context) {
        super(context);
        initSurface();
    }

    public OlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    /**
     * Registers this view for surface callbacks, so surfaceCreated can start playback once a
     * surface exists.
     */
    private void initSurface() {
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Subscribes to network changes again on every call. tryResume then continues the existing
     * player or prepares a new one.
     */
    public void resume() {
        surfaceReady = true;
        subscribeWifi();

        tryResume();
    }

    public void suspend() {
        try {
            if (mediaPlayer != null) {
                // The position is kept so tryResume can seek back to it. The player is paused, not
                // stopped, so it stays prepared and tryResume can start it again.
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public void releasePlayer() {
        try {
            // The listener is dropped first, so nothing is reported during teardown.
            stateListener = null;

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // Called directly to release the player; it does nothing once the player is already
            // null. The holder is nulled afterwards, which makes later startPlayer calls return
            // early.
            surfaceDestroyed(holder);
            holder.removeCallback(this);
            getHolder().getSurface().release();
            holder = null;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    private void tryResume() {
        // Stops after a failure, when there is no source, or while canPlay is false because a
        // prepare is pending or playback was stopped.
        if (errored || (TextUtils.isEmpty(url) && TextUtils.isEmpty(assetPath)) || !canPlay) {
            return;
        }

        try {
            if (mediaPlayer != null) {
                Log.e(TAG, "Play-continue");

                if (savedPosition >= 0) {
                    mediaPlayer.seekTo(savedPosition);
                    savedPosition = -1;
                }

                if (!paused) {
                    mediaPlayer.start();
                    notifyResumed();
                } else {
                    notifyPaused();
                }
            } else {
                startPlayer();
            }
        } catch (Exception ex) {
            notifyFailed();
        }
    }

    private void subscribeWifi() {
        wifiSubscription = NetworkStatus.getInstance()
                .observe("WIFI", Boolean.class);

        wifiSubscription.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onWifiChanged((Boolean) o);
            }

            public void onWifiChanged(Boolean wifi) {
                LogUtil.d("call:" + errored + "==" + needBuffering + "==" + autoResume);

                // Only a full loss of connectivity matters: the handler returns when the event
                // reports Wi-Fi on or when any network is still available.
                if (wifi || DeviceUtil.isNetworkAvailable()) {
                    return;
                }

                try {
                    // Only an auto-resuming URL that is still buffering is aborted. Its position
                    // is saved, the player is reset, and the download is cancelled before failure
                    // is reported, which sets errored and blocks tryResume.
                    if (!errored && needBuffering && autoResume) {
                        if (mediaPlayer != null) {
                            savedPosition = mediaPlayer.getCurrentPosition();
                            mediaPlayer.reset();
                        }

                        needBuffering = false;
                        DownloadManager.getInstance().cancel();
                        notifyFailed();
                    }
                } catch (Exception ex) {
                    // Any exception ends in the same cleanup and failure report.
                    needBuffering = false;
                    DownloadManager.getInstance().cancel();
                    notifyFailed();
                }
            }
        });
    }

    public void stopPlayback() {
        // canPlay stays false until the next onPrepared, so a later resume cannot restart the
        // player.
        canPlay = false;

        unsubscribeWifi();
        pausePlayer();
    }

    private void pausePlayer() {
        if (mediaPlayer != null) {
            try {
                // paused is set first, so a later onPrepared or tryResume keeps the player paused
                // at the saved position.
                paused = true;
                savedPosition = mediaPlayer.getCurrentPosition();

                mediaPlayer.pause();
                notifyPaused();
            } catch (Exception ex) {
                notifyFailed();
            }
        }
    }

    private void unsubscribeWifi() {
        NetworkStatus.getInstance().unobserve("WIFI", wifiSubscription);
    }

    /**
     * The only play method that sets autoResume, so only these plays track buffering and react to
     * network loss. Pause state and position are reset so the new source starts from the
     * beginning.
     */
    public void playUrl(String url) {
        assetPath = null;
        this.url = url;

        paused = false;
        autoResume = true;
        savedPosition = -1;
        startPlayer();
    }

    /**
     * Same as playUrl, but with autoResume off: no buffering tracking and no abort on network
     * loss.
     */
    public void playUrlOnce(String url) {
        assetPath = null;
        this.url = url;

        autoResume = false;
        paused = false;
        savedPosition = -1;
        startPlayer();
    }

    public void playAsset(String assetPath) {
        this.url = null;
        this.assetPath = assetPath;

        autoResume = false;
        paused = false;
        savedPosition = -1;
        startPlayer();
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                // The source is forgotten first, so tryResume and playIfAvailable have nothing
                // left to play. The player object is kept in its reset state for reuse.
                clearSource();
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception ex) {
                LogUtil.e(TAG, ex.toString());
            }
        }
    }

    /**
     * On an existing player this restarts from 0 without changing paused or notifying the
     * listener. Without a player it prepares the stored source again.
     */
    public void replay() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else {
                startPlayer();
            }
        } catch (Exception ex) {
            notifyFailed();
        }
    }

    public void togglePause() {
        // isPlaying picks the direction, so a prepared player that never started gets started.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            notifyPaused();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
            paused = false;
            notifyResumed();
        }
    }

    public void seekAndPlay(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
                paused = false;
                notifyResumed();
            }
        } catch (Exception ex) {
            notifyFailed();
        }
    }

    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }

        // 0 is returned both when there is no player and when the player throws.
        return 0;
    }

    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }

        return 0;
    }

    public void setOlVideoStateChangeListener(OlVideoStateListener listener) {
        stateListener = listener;
    }

    public void clearSource() {
        url = null;
        assetPath = null;
        needBuffering = false;
    }

    /**
     * 有播放地址时根据网络状态播放或通知失败；没有播放地址时返回false
     */
    public boolean playIfAvailable() {
        // Cleared so that onPrepared starts playback instead of holding it paused.
        paused = false;

        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(assetPath)) {
            LogUtil.e(TAG, "url error");
            return false;
        } else {
            // Without a network this only reports failure. The return value still means a source
            // exists.
            if (!DeviceUtil.isNetworkAvailable()) {
                notifyFailed();
                return true;
            }

            startPlayer();
        }

        return true;
    }

    private void startPlayer() {
        LogUtil.e(TAG, "playVideo");
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(assetPath)) {
            LogUtil.e(TAG, "url error");
            return;
        }

        // Without a holder or a ready surface the request is dropped; surfaceCreated calls
        // startPlayer again when a surface appears.
        if (holder == null || !surfaceReady) {
            return;
        }

        LogUtil.e(TAG, "playVideo STARTPLAY");
        try {
            needRetry = false;
            ignoreCompletion = false;

            // notifyStarted also clears errored, so a new start lifts the block that an earlier
            // failure put on tryResume.
            notifyStarted();
            // Stays false until onPrepared, so tryResume leaves the pending prepare alone.
            canPlay = false;

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // The buffering listener is removed before reset and added back only for autoResume
            // plays, so asset and once-only plays get no buffering callbacks.
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.reset();
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);

            if (autoResume) {
                needBuffering = true;
                mediaPlayer.setOnBufferingUpdateListener(this);
            } else {
                needBuffering = false;
            }

            if (TextUtils.isEmpty(assetPath)) {
                mediaPlayer.setDataSource(url);
            } else {
                AssetFileDescriptor afd = App.getContext().getAssets().openFd(assetPath);
                FileDescriptor fd = afd.getFileDescriptor();

                try {
                    mediaPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
                } finally {
                    // The descriptor is closed once setDataSource has returned or thrown.
                    afd.close();
                }
            }

            // The result arrives asynchronously in onPrepared, or through onError if preparation
            // fails.
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            // A setup failure lets tryResume try again. It is reported through onError2, not
            // onFailed, so errored is left unchanged.
            canPlay = true;
            notifyError();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        LogUtil.d("onBufferingUpdate:" + percent);
        // Only 100 percent counts as buffered. After that, needBuffering is false and a network
        // loss no longer aborts playback.
        if (percent == 100) {
            needBuffering = false;
            notifyBuffered();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // There are three outcomes. A completion after a fatal error is swallowed once, one after
        // a retryable error prepares again, and any other completion reaches the listener.
        if (ignoreCompletion) {
            ignoreCompletion = false;
        } else if (needRetry) {
            needRetry = false;
            startPlayer();
        } else {
            notifyCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MEDIA_ERROR_UNKNOWN and code -38 only flag a retry, which onCompletion carries out;
        // every other code releases the player at once.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                needRetry = true;
                break;
            case -38:
                needRetry = true;
                break;
            default:
                releaseOnError();
                break;
        }

        return false;  // false makes MediaPlayer call onCompletion after onError
    }

    private void releaseOnError() {
        try {
            // Set before anything else, so the onCompletion that follows is not reported as a
            // normal end.
            ignoreCompletion = true;
            notifyFailed();

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.e(TAG, "onPrepared");
        // Without a ready surface the prepared player is left idle, and canPlay stays false.
        if (!surfaceReady) {
            return;
        }
        LogUtil.e(TAG, "onPrepared  :" + paused);
        try {
            if (!paused) {
                notifyResumed();
                mediaPlayer.start();
            } else {
                notifyPaused();
            }

            // For example, a position of 4000 saved by suspend is restored here after a fresh
            // prepare, then reset to -1 so it is applied only once.
            if (savedPosition > 0) {
                mediaPlayer.seekTo(savedPosition);
                savedPosition = -1;
            }

            // Re-enables tryResume now that the player is prepared.
            canPlay = true;
            mediaPlayer.setDisplay(holder);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    private void notifyStarted() {
        errored = false;

        if (stateListener != null) {
            stateListener.onStarted();
        }
    }

    private void notifyCompleted() {
        if (stateListener != null) {
            stateListener.onCompleted();
        }
    }

    private void notifyFailed() {
        errored = true;

        if (stateListener != null) {
            stateListener.onFailed();
        }
    }

    private void notifyError() {
        if (stateListener != null) {
            stateListener.onError2();
        }
    }

    private void notifyBuffered() {
        if (stateListener != null) {
            stateListener.onBuffered();
        }
    }

    private void notifyResumed() {
        if (stateListener != null) {
            stateListener.onResumed();
        }
    }

    private void notifyPaused() {
        if (stateListener != null) {
            stateListener.onPaused();
        }
    }

    /**
     * Applies the same level to both channels. It is not reapplied when startPlayer creates a new
     * player.
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e(TAG, "surfaceCreated");
        // A new surface starts a fresh prepare unless a player is already playing. The holder
        // field, not the parameter, is then attached as the display.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            LogUtil.e(TAG, "surfaceCreated playVideo");
            startPlayer();
        }

        try {
            mediaPlayer.setDisplay(this.holder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is released, not paused, when the surface goes away. savedPosition is not
        // updated here, so only a position saved earlier survives into the next prepare.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }
    }

}
