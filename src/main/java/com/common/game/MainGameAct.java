/*
 * Stores itself as the controller's host when created, and when marked initialized builds a chain
 * of four interceptor tasks and starts it. Creation stores the host and initialization starts the
 * chain, so the tasks run with the page already registered.
 */
package com.common.game;

import android.os.Bundle;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.AgentActController;

import lib.core.task.TaskChain;
import lib.core.task.interceptor.CertificationCheckInterceptor;
import lib.core.task.interceptor.PayFirstSceneInterceptor;
import lib.core.task.interceptor.PermissionCheckInterceptor;
import lib.core.task.interceptor.UpgradeShowInterceptor;

/**
 * The game page: once created it is the controller's host, which the first-scene tasks use.
 */
public class MainGameAct extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the host is a fully created page.
        AgentActController.getInstance().setHost(this);
    }

    /**
     * On the first resume the first-scene tasks run in order: permissions, certification,
     * payment, upgrade dialog.
     */
    @Override
    public void markInitialized() {
        // super runs first so the base class records the initialized state before any task starts.
        super.markInitialized();
        // The chain is built anew on each call and is started through onComplete on the built
        // chain.
        new TaskChain.TaskChainBuilder()
                .addTask(new PermissionCheckInterceptor())
                .addTask(new CertificationCheckInterceptor())
                .addTask(new PayFirstSceneInterceptor())
                .addTask(new UpgradeShowInterceptor())
                .build()
                .onComplete();
    }
}
