/*
 * Keeps one shared sampler that counts calls and then records a single Throwable whose stack trace
 * shows the caller at that moment. getThrowable returns null until then. A reflection helper
 * collects a class's declared methods by name.
 */
package app.trace;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StackSampler {

    private int callCount = 0;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile StackSampler instance;
    private StackSampler() {
    }
    public static StackSampler getInstance() {
        if (instance == null) {
            synchronized (StackSampler.class) {
                if (instance == null) {
                    instance = new StackSampler();
                }
            }
        }
        return instance;
    }

    private Throwable throwable = null;


    // Captures a single stack trace once more than 30 calls have been counted.
    public synchronized void sample(){
        if (throwable != null){
            return;
        }
        // On the 31st call callCount is 30, so that call creates the Throwable. After that, the
        // check above returns early.
        if (callCount++ >= 30){
            callCount = 0;
            throwable = new Throwable();
        }

    }

    public synchronized Throwable getThrowable(){
        return throwable;
    }

    public List<Method> findMethods(Class clazz, String methodName) {
        List<Method> methods = new ArrayList<>();
        // A null class or a null or empty name gives an empty list, never null.
        if (clazz == null || TextUtils.isEmpty(methodName)){
            return methods;
        }
        // Only methods declared on this class are matched, including private ones and every
        // overload, but not inherited ones.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method != null && method.getName().equals(methodName)) {
                methods.add(method);
            }
        }
        return methods;
    }

}
