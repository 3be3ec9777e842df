/*
 * Extends the game page by making a centered text view from the game_placeholder string the page's
 * whole content, after the parent's onCreate has run.
 */
package com.common.game;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The game page that the controller loads by name. The engine's view is not part of this
 * project, so a placeholder stands where it goes.
 */
public class GameAct extends MainGameAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super comes first so the parent has already set this page as the controller's host.
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(getAct());
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText(R.string.game_placeholder);
        setContentView(placeholder);
    }
}
