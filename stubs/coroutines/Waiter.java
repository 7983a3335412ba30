// Stand-in for kotlinx.coroutines' Waiter: something parked in a channel segment slot.
package coroutines;

import internal.Segment;

public interface Waiter {
    void registerAt(Segment segment, int i);
}
