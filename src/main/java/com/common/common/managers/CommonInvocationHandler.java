/*
 * Forwards proxy calls to a target object by matching the method name and parameter types.
 */
package com.common.common.managers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of a registered manager's proxy: each call on the interface runs the registered
 * object's method of the same name and parameter types and returns its result.
 */
public class CommonInvocationHandler implements InvocationHandler {
    private final Object target;

    public CommonInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // getMethod finds only public methods, inherited ones included. A target with no match
        // throws NoSuchMethodException out of the proxy call.
        Method impl = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return impl.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause lets the caller see the target's own exception instead of the
            // reflection wrapper.
            throw e.getCause();
        }
    }
}
