/*
 * Immutable holder for a Waiter; toString shows it in the form WaiterEB(delegate).
 */
package channels;

import kotlinx.coroutines.Waiter;

final class WaiterHolder {
    public final Waiter delegate;

    public WaiterHolder(Waiter delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + delegate + ')';
    }
}
