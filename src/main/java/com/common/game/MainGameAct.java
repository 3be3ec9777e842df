package com.common.game;

import android.os.Bundle;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.AgentActController;

/**
 * The game page: once created it is the controller's host, which the first-scene tasks use.
 */
public class MainGameAct extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgentActController.getInstance().setHost(this);
    }
}
