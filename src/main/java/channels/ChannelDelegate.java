package channels;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.internal.Segment;

/**
 * Adapts a CancellableContinuationImpl to Waiter by forwarding the same segment and slot index to
 * invokeOnCancellation.
 */
final class ChannelDelegate implements Waiter {
    public final CancellableContinuationImpl delegate;

    public ChannelDelegate(CancellableContinuationImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void invokeOnCancellation(Segment segment, int i) {
        this.delegate.invokeOnCancellation(segment, i);
    }
}
