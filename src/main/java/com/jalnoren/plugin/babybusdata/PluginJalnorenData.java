/*
 * Forwards lifecycle and game events to the DataManager singleton and manages a tracking session.
 * onResume starts a session on the first resume and after each pause, and onPause ends it only
 * when the time since the last resume exceeds the timeout.
 */
package com.jalnoren.plugin.babybusdata;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

public class PluginJalnorenData extends BasePlugin {

    /**
     * 定义session超时时间
     */
    private static long sessionTimeout = 30 * 1000;
    /**
     * 记录上次onResume的时间
     */
    private long resumeTime;
    /**
     * 记录上次onPause的时间
     */
    private long pauseTime;
    /**
     * 是否处于onPause状态
     */
    private boolean isPaused;

    @Override
    public void onCreate() {
        DataManager.getInstance().start(activity);
    }

    /**
     * sendEvent4Time(事件名称,事件开始的时间，事件结束的时间)
     *
     * @param eventName  事件名称 event name
     * @param startTime  事件开始的时间 event start time
     * @param finishTime 事件结束的时间 event finish time
     */
    public void sendEvent4Time(String eventName, String startTime, String finishTime) {
        DataManager.getInstance().sendTimeEvent(eventName, startTime, finishTime);
    }

    /**
     * sendEvent4Level(关卡号)
     *
     * @param level 关卡号 level
     */
    public void sendEvent4Level(Integer level) {
        DataManager.getInstance().sendLevelEvent(level);
    }

    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        // pauseTime is 0 only until the first onPause, and every onPause sets isPaused, so each
        // resume after a pause starts a session.
        if (pauseTime == 0 || isPaused) {
            isPaused = false;
            DataManager.getInstance().startSession();
        }
    }

    @Override
    public void onPause() {
        try {
            pauseTime = System.currentTimeMillis();
            // Example: resumed at 10000 ms and paused at 45000 ms gives 35000, above 30000, so the
            // session ends; a 20000 ms stay instead clears the App continue_ flag.
            if (pauseTime - resumeTime > sessionTimeout) {
                DataManager.getInstance().endSession();
            } else {
                App.getInstance().continue_ = false;
            }
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onFinish() {

    }
}
