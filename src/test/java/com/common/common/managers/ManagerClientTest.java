/*
 * Checks how ManagerClient answers for a manager interface. With nothing registered it builds the
 * interface's matching test class and hands back that same instance on later calls. After a class
 * is registered by name, calls go through a dynamic proxy to that class, and its exceptions reach
 * the caller as they were thrown. A name that cannot be loaded leaves the earlier entry in place.
 * Passing a class that is not an interface throws IllegalArgumentException. Registrations made
 * through the static methods last beyond a single test, so tearDown removes them.
 */
package com.common.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerClientTest {

    /** A registered implementation, loaded by name. */
    public static class RecordingPermissionManager implements PermissionRequestManager {
        /**
         * Static, because ManagerClient builds the instance from the class name and the test
         * cannot reach it; a test must clear the list before using it, since the list keeps its
         * contents between tests.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void checkRequestPermission(Activity activity, PermissionCallback cb) {
            calls.add("check");
        }

        @Override
        public void requestPermissionWithFrequencyLimit(PermissionRequest permissionRequest) {
            // The test catches this exact IllegalStateException with its message, so the proxy
            // must rethrow the target's exception rather than a reflective wrapper.
            throw new IllegalStateException("limited");
        }

        @Override
        public void requestPermission(PermissionRequest permissionRequest) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    @After
    public void tearDown() {
        // Both interfaces are unregistered after every test so a registration or a cached fallback
        // from one test does not decide what the next test gets.
        ManagerClient.unregisterManager(PermissionRequestManager.class);
        ManagerClient.unregisterManager(FirePerformanceManager.class);
    }

    @Test
    public void unregisteredInterfaceFallsBackToItsTestClass() {
        final boolean[] called = {false};
        PermissionRequestManager mgr = ManagerClient.getManager(PermissionRequestManager.class);
        assertTrue(mgr instanceof PermissionRequestManagerTest);
        // The fallback must call the callback it is given; otherwise called[0] stays false.
        mgr.checkRequestPermission(null, () -> called[0] = true);
        assertTrue(called[0]);
        // A second lookup returns the same object, which shows the fallback is cached rather than
        // built on each call.
        assertSame(mgr, ManagerClient.getManager(PermissionRequestManager.class));
        assertTrue(ManagerClient.getManager(FirePerformanceManager.class) instanceof FirePerformanceManagerTest);
    }

    @Test
    public void registeredClassAnswersThroughTheProxy() {
        RecordingPermissionManager.calls.clear();
        ManagerClient.registerManager(PermissionRequestManager.class, RecordingPermissionManager.class.getName());
        PermissionRequestManager mgr = ManagerClient.getManager(PermissionRequestManager.class);

        // A registered class is never handed out directly; only a proxy is returned.
        assertTrue(Proxy.isProxyClass(mgr.getClass()));
        mgr.checkRequestPermission(null, null);
        assertEquals(1, RecordingPermissionManager.calls.size());
        try {
            mgr.requestPermissionWithFrequencyLimit(new PermissionRequest());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("limited", e.getMessage());
        }
    }

    @Test
    public void classThatFailsToLoadKeepsTheOldEntryAndUnregisterDropsIt() {
        PermissionRequestManager fallback = ManagerClient.getManager(PermissionRequestManager.class);
        ManagerClient.registerManager(PermissionRequestManager.class, "com.common.NoSuchManager");
        // The failed load changes nothing: the cached fallback is still returned.
        assertSame(fallback, ManagerClient.getManager(PermissionRequestManager.class));

        ManagerClient.unregisterManager(PermissionRequestManager.class);
        // Unregistering also drops the cached fallback, so the next lookup builds a new instance.
        assertNotSame(fallback, ManagerClient.getManager(PermissionRequestManager.class));
    }

    @Test
    public void nonInterfaceArgumentIsRefused() {
        try {
            // ManagerClient is a concrete class, so getManager must reject it.
            ManagerClient.getManager(ManagerClient.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // registerManager checks the key the same way, even when the named class would load.
            ManagerClient.registerManager(ManagerClient.class, RecordingPermissionManager.class.getName());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
