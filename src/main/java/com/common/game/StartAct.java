package com.common.game;

import android.os.Bundle;

import com.common.common.act.v2.impl.FinishGuardActivity;

/**
 * The start page that the controller loads by name. Preparing its content hands over to the game
 * page.
 */
public class StartAct extends FinishGuardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContent();
    }
}
