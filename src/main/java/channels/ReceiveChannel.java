/*
 * Receive side of a channel: a non-suspending poll, suspending receives taking a Continuation,
 * iteration and cancellation with a cause.
 */
package channels;

import kotlin.coroutines.Continuation;

import java.util.concurrent.CancellationException;

public interface ReceiveChannel {
    Object poll();

    Object receive(Continuation continuation);

    Object receiveOrNull(Continuation continuation);

    ChannelIterator iterator();

    void cancel(CancellationException cause);
}
