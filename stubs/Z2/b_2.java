// Stand-in for Play in-app update's install state listener.
package Z2;

public interface b_2 {
    void a(Object state);
}
