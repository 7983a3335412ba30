/*
 * Entries are packed in insertion order, with size counting the used pairs; every lookup runs
 * indexOfKey's linear scan and then reads the paired slot. Removal shifts the later pairs down to
 * keep them contiguous, and the unused tail stays null.
 */
package arraymap;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Keys and values in one array: entry i holds its key at 2*i and its value at 2*i+1. Lookups are
 * linear; null keys and values are allowed.
 */
public class ArrayMapBase {
    int size;
    /**
     * Capacity is array.length / 2 entries; slots from size << 1 on hold null.
     */
    Object[] array;

    public ArrayMapBase() {
        this(0);
    }

    public ArrayMapBase(int capacity) {
        array = new Object[capacity << 1];
    }

    public ArrayMapBase(ArrayMapBase map) {
        this(map.size);
        // Copies references only, into an array sized exactly to the source's entries.
        System.arraycopy(map.array, 0, array, 0, map.size << 1);
        size = map.size;
    }

    private int indexOf(Object object, int offset) {
        for (int i = 0; i < size; i++) {
            // Objects.equals lets a null key or value match a stored null; the result is an entry
            // index, not an array index.
            if (Objects.equals(array[(i << 1) + offset], object)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfKey(Object key) {
        return indexOf(key, 0);
    }

    public int indexOfValue(Object value) {
        return indexOf(value, 1);
    }

    public Object setValueAt(int index, Object value) {
        int slot = (index << 1) + 1;
        Object old = array[slot];
        array[slot] = value;
        return old;
    }

    public Object removeAt(int index) {
        Object old = array[(index << 1) + 1];
        // Example with size 3 and index 0: pairs 1 and 2 move to slots 0 to 3, size becomes 2, and
        // slots 4 and 5 are nulled.
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public void ensureCapacity(int minimumCapacity) {
        if (array.length < minimumCapacity << 1) {
            // Grows to at least twice the entry count: capacity 3 and size 3 asking for 4 gives
            // max(4, 6) = 6 entries, a 12-slot array.
            array = Arrays.copyOf(array, Math.max(minimumCapacity, size << 1) << 1);
        }
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            // An existing key keeps its place and takes the new value; a null return means either
            // a new key or an old null value.
            return setValueAt(index, value);
        }
        ensureCapacity(size + 1);
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? array[(index << 1) + 1] : null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public void clear() {
        Arrays.fill(array, 0, size << 1, null);
        size = 0;
    }

    @Override
    public boolean equals(Object object) {
        // Compares against any java.util.Map by size and then pair by pair; the Map's containsKey
        // tells an absent key from a null value.
        if (!(object instanceof Map) || ((Map) object).size() != size) {
            return false;
        }
        Map map = (Map) object;
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            if (!map.containsKey(key) || !Objects.equals(array[(i << 1) + 1], map.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < size; i++) {
            // Sums key hash XOR value hash per entry, the same sum java.util.Map's hashCode uses,
            // so entry order never matters.
            hash += Objects.hashCode(array[i << 1]) ^ Objects.hashCode(array[(i << 1) + 1]);
        }
        return hash;
    }
}
