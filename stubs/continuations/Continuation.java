// Stand-in for Kotlin's Continuation (a type here).
package continuations;

public interface Continuation {
}
