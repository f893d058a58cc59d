/*
 * Runs DnsResolver.resolve against real name lookups and waits on a latch that the result handler
 * counts down. The handler receives the address strings together with the state object that was
 * passed to resolve, and each test checks that this same object comes back.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class DnsResolverTest {

    static class Result extends CompositeHandler {
        final CountDownLatch done = new CountDownLatch(1);
        String[] addresses;
        Object state;

        @Override
        public void handle(Object value, Object state) {
            this.addresses = (String[]) value;
            this.state = state;
            done.countDown();
        }
    }

    private Result resolve(String host, Object state) throws InterruptedException {
        Result result = new Result();
        DnsResolver.resolve(host, result, state);
        // The latch lets the test wait for a callback that may arrive on another thread, failing
        // after 30 seconds.
        assertTrue(result.done.await(30, TimeUnit.SECONDS));
        assertSame(state, result.state);
        return result;
    }

    @Test
    public void localhostResolvesToLoopback() throws Exception {
        Result result = resolve("localhost", "state");
        assertTrue(Arrays.toString(result.addresses), result.addresses.length > 0);
        for (String address : result.addresses) {
            assertTrue(address, address.equals("127.0.0.1") || address.startsWith("0:0:0:0:0:0:0:1") || address.equals("::1"));
        }
    }

    @Test
    public void unknownNameGivesNoAddresses() throws Exception {
        // A name under the reserved .invalid domain gives an empty array rather than null.
        assertEquals(0, resolve("no-such-host.invalid", new Object()).addresses.length);
    }
}
