/*
 * Checks two parts of the StackSampler singleton: sample() records a Throwable on its 31st call
 * and keeps that first one, and findMethods returns only the methods a class itself declares under
 * a name.
 */
package app.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

public class StackSamplerTest {

    static class Base {
        public void work() {
        }
    }

    /**
     * Worker overloads work twice and inherits the public Base.work(), so only the two own
     * overloads should be found.
     */
    static class Worker extends Base {
        public void work(int n) {
        }

        void work(String s) {
        }

        void rest() {
        }
    }

    @Test
    public void capturesOnThe31stCallAndKeepsIt() {
        StackSampler sampler = StackSampler.getInstance();
        for (int i = 0; i < 30; i++) {
            sampler.sample();
        }
        assertNull(sampler.getThrowable());
        sampler.sample();
        Throwable first = sampler.getThrowable();
        assertNotNull(first);
        // Element 1 is the caller of sample(), so element 0 is sample() itself, where the
        // Throwable is created.
        assertEquals("captured where sample() was called",
                "capturesOnThe31stCallAndKeepsIt", first.getStackTrace()[1].getMethodName());
        // Forty more calls must not replace the stored Throwable.
        for (int i = 0; i < 40; i++) {
            sampler.sample();
        }
        assertSame(first, StackSampler.getInstance().getThrowable());
    }

    @Test
    public void findMethodsListsTheClassOwnOverloads() {
        StackSampler sampler = StackSampler.getInstance();
        List<Method> found = sampler.findMethods(Worker.class, "work");
        HashSet<Class<?>> owners = new HashSet<>();
        for (Method m : found) {
            assertEquals("work", m.getName());
            owners.add(m.getDeclaringClass());
        }
        assertEquals(2, found.size());
        assertEquals(1, owners.size());
        assertTrue(owners.contains(Worker.class));
        // A missing name, a null class and an empty name all give an empty list rather than an
        // exception.
        assertTrue(sampler.findMethods(Worker.class, "missing").isEmpty());
        assertTrue(sampler.findMethods(null, "work").isEmpty());
        assertTrue(sampler.findMethods(Worker.class, "").isEmpty());
    }
}
