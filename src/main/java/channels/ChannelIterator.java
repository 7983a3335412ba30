package channels;

/**
 * The iterator a ReceiveChannel hands out; only named by the files here.
 */
public interface ChannelIterator {
}
