// Stand-in for Kotlin's platform Random: delegates to java.util.Random.
package l4;

import java.util.Random;

public class b_2 extends c_2 {
    private final Random random = new Random();

    @Override
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
