/*
 * Shows a plain colored text view as the game's screen and drives the data and WX plugins with it.
 * Each plugin is started with the activity in onCreate. After that, every lifecycle call, activity
 * result and finish is forwarded to both plugins in array order, data plugin first. Both plugins
 * are also held in their own typed fields, so each can be reached by its own type.
 */
package com.ralbetec.jalnoren.bakery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.babybusdata.PluginJalnorenData;
import com.jalnoren.plugin.wxbusiness.PluginWXBusiness;

/**
 * The game's activity. The game engine is not part of this program: a plain stand-in view shows
 * where the game draws. The activity makes the game's plugins, hands them itself and forwards its
 * lifecycle to them; the engine calls them.
 */
public class MainActivity extends Activity {

    private final PluginJalnorenData dataPlugin = new PluginJalnorenData();
    private final PluginWXBusiness wxPlugin = new PluginWXBusiness();
    /**
     * The array fixes the order in which the plugins see each event; a new plugin must be added
     * here to receive any of them.
     */
    private final BasePlugin[] plugins = {dataPlugin, wxPlugin};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText(R.string.game_stand_in);
        gameView.setGravity(Gravity.CENTER);
        gameView.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        gameView.setTextColor(Color.rgb(0x5D, 0x40, 0x37));
        setContentView(gameView);
        // The content view is set before the plugins start, so a plugin that adds a view over the
        // game finds the content frame already holding the game view as its first child.
        for (BasePlugin plugin : plugins) {
            plugin.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePlugin plugin : plugins) {
            plugin.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BasePlugin plugin : plugins) {
            plugin.pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to every plugin whatever the request code; each plugin decides whether the
        // result is its own.
        super.onActivityResult(requestCode, resultCode, data);
        for (BasePlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (BasePlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BasePlugin plugin : plugins) {
            plugin.onDestory();
        }
    }

    @Override
    public void finish() {
        // onFinish is forwarded right after super.finish, apart from onDestory, which follows
        // later when the system destroys the activity.
        super.finish();
        for (BasePlugin plugin : plugins) {
            plugin.onFinish();
        }
    }
}
