/*
 * Supplies a value on demand; the base class calls getResult once per matching event call.
 */
package com.common.common.act.v2.contract;

/**
 * 生命周期与事件的回调，由实现基类在对应时机调用。
 */
public interface ResultCallback<T> {
    T getResult();
}
