/*
 * Base for plugins driven by a host activity. start stores the activity before calling onCreate,
 * so onCreate can already use it. resume and pause forward to onResume and onPause.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 插件基类：游戏的 Activity 通过 start 交给插件并启动它，再把生命周期转给它
 */
public abstract class BasePlugin {

    /**
     * 游戏的 Activity
     */
    protected Activity activity;

    public abstract void onCreate();

    protected abstract void onResume();

    protected abstract void onPause();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStop();

    public abstract void onDestory();

    public abstract void onFinish();

    public void start(Activity activity) {
        this.activity = activity;
        onCreate();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }
}
