package channels;

import coroutines.Scope;

/**
 * Exposes both Scope and SendChannel; getChannel returns the SendChannel this reference wraps.
 */
public interface ChannelRef extends Scope, SendChannel {
    SendChannel getChannel();
}
