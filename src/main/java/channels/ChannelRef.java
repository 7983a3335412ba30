package channels;

import kotlinx.coroutines.CoroutineScope;

/**
 * Exposes both CoroutineScope and SendChannel; getChannel returns the SendChannel this reference
 * wraps.
 */
public interface ChannelRef extends CoroutineScope, SendChannel {
    SendChannel getChannel();
}
