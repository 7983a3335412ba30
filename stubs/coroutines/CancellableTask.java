// Stand-in for kotlinx.coroutines' CancellableContinuation: a suspended task that can be parked in a segment slot.
package coroutines;

import internal.Segment;

public interface CancellableTask {
    void attach(Segment segment, int i);
}
