// Stand-in for Kotlin's Random: a source of random numbers.
package l4;

public abstract class c_2 {
    public abstract int nextInt(int bound);
}
