// Stand-in for Kotlin's Function1 used as a close handler (a type here).
package functions;

public interface Callback {
}
