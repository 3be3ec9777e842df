/*
 * Service locator that maps each manager interface to one cached implementation. registerManager
 * instantiates a named class by reflection and caches it wrapped in a dynamic proxy. getManager
 * returns the cached object, or, when none exists, builds and caches the class named after the
 * interface plus Test. Every map access is synchronized on the map itself.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@Keep
public class ManagerClient {
  public static final String TAG = "COM-Client";
  private static final Map<Class<?>, Object> managerCache = new HashMap<>();

  /** 获取接口对应的 Manager，未注册时使用同名的 Test 实现类 */
  public static <T> T getManager(Class<T> clazz) {
    if (!clazz.isInterface()) throw new IllegalArgumentException("clazz must be interface");
    synchronized (managerCache) {
      Object mgr = managerCache.get(clazz);
      if (mgr == null) {
        // For LocationManager this loads com.common.common.managers.LocationManagerTest, so each
        // interface needs that sibling class with a public no-argument constructor.
        mgr = newInstance(clazz.getName() + "Test");
        LogUtils.log(TAG, clazz.getName() + "的实现类还未注册或者没有被打入");

        if (mgr == null) {
          throw new IllegalArgumentException(clazz.getName() + " miss Test class");
        }
        // Because the fallback is cached, a later registerManager replaces it through put.
        managerCache.put(clazz, mgr);
      }
      return (T) mgr;
    }
  }

  private static Object newInstance(String className) {
    try {
      Class<?> cls = Class.forName(className);
      // Any failure, such as a missing class or no public no-argument constructor, is caught and
      // becomes null.
      return cls.getConstructor().newInstance();
    } catch (Exception e) {
      LogUtils.log(TAG, className + "没有配置 newInstance");
      return null;
    }
  }

  public static <T> void registerManager(Class<T> clazz, String key) {
    LogUtils.print(key + "正在注册");
    if (!clazz.isInterface()) throw new IllegalArgumentException("clazz must be interface");
    synchronized (managerCache) {
      Object service = newInstance(key);
      // If instantiation fails, the existing entry, whether registered or fallback, is left as it
      // was.
      if (service != null) {
        managerCache.put(
            clazz,
            Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[] {clazz},
                new CommonInvocationHandler(service)));
        LogUtils.log(TAG, key + "注册成功");
      } else {
        LogUtils.log(TAG, key + "没有配置");
      }
    }
  }

  public static <T> void unregisterManager(Class<T> clazz) {
    synchronized (managerCache) {
      managerCache.remove(clazz);
    }
  }
}
