// Stand-in for kotlinx.coroutines' CoroutineScope (a marker type here).
package coroutines;

public interface Scope {
}
