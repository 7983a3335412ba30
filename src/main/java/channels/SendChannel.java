/*
 * Send side of a channel: a non-suspending trySend, a suspending send, close and a close handler.
 * ChannelDefaults.close applies default-argument handling before it delegates to close.
 */
package channels;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface SendChannel {

        Object trySend(Object element);

        boolean isClosedForSend();

    Object send(Object o, Continuation continuation);

    boolean close(Throwable cause);

    void invokeOnClose(Function1 handler);

    public static abstract class ChannelDefaults {
        // Bit 0 of mask means the cause argument was left out by the caller.
        public static boolean close(SendChannel sendChannel, Throwable cause, int mask, Object obj){
            // Any non-null trailing argument is rejected before the mask is even examined.
            if(obj != null){
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }
            // For example, mask 1 or mask 3 discards the given cause, so close receives null; mask
            // 2 passes the cause through.
            if ((mask &1) != 0) {
                cause = null;
            }
            return sendChannel.close(cause);
        }
    }
    }
