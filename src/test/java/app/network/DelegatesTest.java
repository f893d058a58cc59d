/*
 * Checks that NodeUtils.merge chains Callback2 handlers so that a single invoke runs each of them
 * in the order they were added, and that split removes one again. Recorder appends its name and
 * the argument to a shared list, so the list order is the call order.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DelegatesTest {

    static class Recorder extends Callback2 {
        final String name;
        final List<String> calls;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public void invoke(Object arg) {
            calls.add(name + arg);
        }
    }

    @Test
    public void mergedDelegatesRunInOrderAndSplitRemovesOne() {
        List<String> calls = new ArrayList<String>();
        Recorder a = new Recorder("a", calls);
        Recorder b = new Recorder("b", calls);
        Recorder c = new Recorder("c", calls);
        Callback2 handler = null;
        // Merging onto null returns the added handler itself, not a wrapper around it.
        handler = (Callback2) NodeUtils.merge(handler, a);
        assertSame(a, handler);
        handler = (Callback2) NodeUtils.merge(handler, b);
        handler = (Callback2) NodeUtils.merge(handler, c);
        handler.invoke(1);
        assertEquals("[a1, b1, c1]", calls.toString());

        calls.clear();
        handler = (Callback2) NodeUtils.split(handler, b);
        handler.invoke(2);
        assertEquals("[a2, c2]", calls.toString());

        calls.clear();
        // Once every recorder is split out, the handler still accepts invoke but records nothing,
        // and the result is not a itself.
        handler = (Callback2) NodeUtils.split(handler, a);
        handler = (Callback2) NodeUtils.split(handler, c);
        handler.invoke(3);
        assertEquals(0, calls.size());
        assertNotSame(a, handler);
    }

    @Test
    public void mergingLeavesTheFirstLeafUnchanged() {
        List<String> calls = new ArrayList<String>();
        Recorder a = new Recorder("a", calls);
        // Merging yields a new combined handler, so invoking a on its own still records only a.
        Callback2 merged = (Callback2) NodeUtils.merge(a, new Recorder("b", calls));
        a.invoke(0);
        assertEquals("[a0]", calls.toString());
        calls.clear();
        merged.invoke(0);
        assertEquals("[a0, b0]", calls.toString());
    }
}
