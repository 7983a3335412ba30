/*
 * Implements java.util.Map on top of ArrayMapBase, whose single backing array stores each entry in
 * two adjacent slots. The entry, key and value views all come from one CollectionViews object that
 * is created on first use and reused. Its callbacks read and write this map's array, size and
 * index lookups directly, so changes made through a view land straight in the map. putAll reserves
 * capacity once before copying entries one by one.
 */
package arraymap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap extends ArrayMapBase implements Map {
    /**
     * Stays null until a view is first requested, then is reused by every later view call.
     */
    CollectionViews collections;

    private CollectionViews getCollection() {
        if (collections == null) {
            collections = new CollectionViews() {

                @Override
                protected java.util.Map asMap() {
                    return ArrayMap.this;
                }

                @Override
                protected int entryCount() {
                    return ArrayMap.this.size;
                }

                @Override
                protected int keyIndex(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                protected int valueIndex(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected Object elementAt(int index, int offset) {
                    // Entries take two slots each, so index 3 with offset 1 reads array[7].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected Object replaceValueAt(int index, Object value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override
                protected void addEntry(Object key, Object value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                protected void deleteAt(int offset) {
                    ArrayMap.this.removeAt(offset);
                }

                @Override
                protected void clearEntries() {
                    ArrayMap.this.clear();
                }
            };
        }
        return collections;
    }

    @Override
    public Set entrySet() {
        return getCollection().entries();
    }

    @Override
    public Set keySet() {
        return getCollection().keys();
    }

    @Override
    public Collection values() {
        return getCollection().valueCollection();
    }

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(ArrayMapBase map) {
        super(map);
    }

    @Override
    public void putAll(Map map) {
        // Grows the array once for the worst case of no shared keys; if keys overlap, the extra
        // room simply stays unused.
        ensureCapacity(size + map.size());
        for (java.util.Map.Entry entry : (Set<java.util.Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Keeps only the entries whose keys appear in the given collection, using the same helper the
     * views rely on.
     */
    public boolean retainAll(Collection collection) {
        return CollectionViews.retainKeys(this, collection);
    }

}
