package com.ralbetec.jalnoren.bakery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The game's activity. The game engine is not part of this program: a plain stand-in view shows
 * where the game draws.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText(R.string.game_stand_in);
        gameView.setGravity(Gravity.CENTER);
        gameView.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        gameView.setTextColor(Color.rgb(0x5D, 0x40, 0x37));
        setContentView(gameView);
    }
}
