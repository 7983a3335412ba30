package channels;

import coroutines.CancellableTask;
import coroutines.Waiter;

import internal.Segment;

/**
 * Adapts a CancellableTask to Waiter by forwarding the same segment and slot index to attach.
 */
final class ChannelDelegate implements Waiter {
    public final CancellableTask delegate;

    public ChannelDelegate(CancellableTask delegate) {
        this.delegate = delegate;
    }

    @Override
    public void registerAt(Segment segment, int i) {
        this.delegate.attach(segment, i);
    }
}
