/*
 * Tests SendChannel.ChannelDefaults.close against a stub whose close records its cause. Mask 0
 * passes the given cause, bit 0 of the mask passes null instead, and a non-null last argument
 * throws UnsupportedOperationException.
 */
package channels;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.junit.Test;

public class SendChannelDefaultsTest {
    /**
     * Starts non-null, so a later null proves close was called with null.
     */
    private Throwable closedWith = new Throwable("not closed");

    private final SendChannel channel = new SendChannel() {
        public Object trySend(Object element) { return null; }
        public boolean isClosedForSend() { return false; }
        public Object send(Object o, Continuation continuation) { return null; }
        public boolean close(Throwable cause) { closedWith = cause; return true; }
        public void invokeOnClose(Function1 handler) { }
    };

    @Test
    public void closesWithCauseOrNullWhenBitZeroSet() {
        Throwable cause = new IllegalStateException();
        // Each call returns what the stub's close returns, which is true.
        assertTrue(SendChannel.ChannelDefaults.close(channel, cause, 0, null));
        assertSame(cause, closedWith);
        assertTrue(SendChannel.ChannelDefaults.close(channel, cause, 1, null));
        assertNull(closedWith);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void refusesSuperCall() {
        SendChannel.ChannelDefaults.close(channel, null, 0, new Object());
    }
}
