/*
 * Exercises ArrayMap through its Map methods with raw types. It covers growth past the initial
 * capacity, a null key, replacement and removal, and the copy constructor. It also checks that the
 * keySet, values and entrySet views write through to the map, and the changed flag that retainAll
 * returns.
 */
package arraymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {

    private static ArrayMap filled(int capacity, int count) {
        ArrayMap map = new ArrayMap(capacity);
        for (int i = 0; i < count; i++) {
            map.put("k" + i, i);
        }
        return map;
    }

    @Test
    public void putGetRemoveGrowPastCapacity() {
        ArrayMap map = filled(2, 5);
        map.put(null, "n");
        assertEquals(6, map.size());
        assertEquals(4, map.get("k4"));
        assertEquals("n", map.get(null));
        // put returns the value it replaced.
        assertEquals(1, map.put("k1", 10));
        assertEquals(0, map.remove("k0"));
        assertNull(map.get("k0"));
        assertEquals(10, map.get("k1"));
        assertTrue(map.containsValue(3));
        assertFalse(map.containsKey("k0"));
        ArrayMap copy = new ArrayMap(map);
        // filled(0, 8) brings k0 to k7, so the copy ends with null plus eight keys and k1 back at
        // 1, while the source keeps its 5 entries.
        copy.putAll(filled(0, 8));
        assertEquals(9, copy.size());
        assertEquals(1, copy.get("k1"));
        assertEquals(5, map.size());
    }

    @Test
    public void viewsAreLive() {
        ArrayMap map = filled(0, 4);
        assertTrue(map.keySet().remove("k0"));
        Iterator values = map.values().iterator();
        values.next();
        values.remove();
        // k0 went through keySet and k1 through the values iterator, leaving k2 and k3 in
        // insertion order.
        assertEquals(Arrays.asList("k2", "k3"), Arrays.asList(map.keySet().toArray()));
        Iterator entries = map.entrySet().iterator();
        Map.Entry entry = (Map.Entry) entries.next();
        assertEquals(2, entry.setValue(20));
        assertEquals(20, map.get("k2"));
        entries.next();
        // Removes k3, the entry the iterator last returned.
        entries.remove();
        assertEquals(1, map.size());
        map.values().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void retainAllDropsOtherKeys() {
        ArrayMap map = filled(0, 4);
        assertTrue(map.retainAll(Arrays.asList("k1", "k3", "x")));
        assertEquals(2, map.size());
        assertTrue(map.containsKey("k1") && map.containsKey("k3"));
        // There is nothing else to drop, so it returns false.
        assertFalse(map.retainAll(Arrays.asList("k1", "k3")));
    }
}
