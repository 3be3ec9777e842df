package com.common.common.act;

import com.common.common.act.v2.impl.ActivityBase;

/**
 * Base of the game's host page; the first-scene tasks reach the Activity through getAct().
 */
public abstract class BaseAct extends ActivityBase {
}
