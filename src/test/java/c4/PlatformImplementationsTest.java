/*
 * Checks PlatformImplementations on three points. addSuppressed attaches the second throwable to
 * the first, and a null argument throws a NullPointerException whose message names that parameter.
 * defaultPlatformRandom gives values in range that vary.
 */
package c4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PlatformImplementationsTest {
    private final PlatformImplementations helper = new PlatformImplementations();

    @Test
    public void addsSuppressed() {
        Throwable cause = new Exception();
        Throwable exception = new RuntimeException();
        helper.addSuppressed(cause, exception);
        assertArrayEquals(new Throwable[] {exception}, cause.getSuppressed());
    }

    @Test
    public void nullArgumentsAreNamed() {
        assertNullNamed(null, new Exception(), "cause");
        assertNullNamed(new Exception(), null, "exception");
    }

    private void assertNullNamed(Throwable cause, Throwable exception, String name) {
        try {
            helper.addSuppressed(cause, exception);
            // Reached only when addSuppressed did not throw, which fails the test.
            fail();
        } catch (NullPointerException e) {
            // The message is also the failure text, so a mismatch shows what was thrown.
            assertTrue(e.getMessage(), e.getMessage().contains(name));
        }
    }

    @Test
    public void randomSourceVariesInRange() {
        kotlin.random.Random random = helper.defaultPlatformRandom();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            int value = random.nextInt(10);
            assertTrue(value >= 0 && value < 10);
            seen.add(value);
        }
        // Fifty draws from 0 to 9 all landing on one value is very unlikely for a working source,
        // so at least two distinct values are required.
        assertTrue(seen.size() > 1);
    }
}
