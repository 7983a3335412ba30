// Stand-in for kotlinx.coroutines' internal Segment: one block of a channel's slot list (a type here).
package internal;

public abstract class Segment {
}
