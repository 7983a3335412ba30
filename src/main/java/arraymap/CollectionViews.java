/*
 * Subclasses supply entry count, index lookups, element reads and removals through the abstract
 * hooks, and the three views are built on those hooks alone, so they read the map live rather than
 * a copy. ViewIterator walks indexes 0 to entryCount() - 1 and serves keys, values or entries from
 * the same loop. Adding through a view is not supported; AbstractCollection's add throws
 * UnsupportedOperationException.
 */
package arraymap;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Live key, value and entry views over a map reached through the hooks below; removing through a
 * view or its iterator removes from the map.
 */
public abstract class CollectionViews {
    protected abstract Map asMap();

    protected abstract int entryCount();

    /**
     * keyIndex and valueIndex give an entry index, or a negative number when absent.
     */
    protected abstract int keyIndex(Object key);

    protected abstract int valueIndex(Object value);

    /**
     * offset 0 reads the key of entry index, 1 its value.
     */
    protected abstract Object elementAt(int index, int offset);

    protected abstract Object replaceValueAt(int index, Object value);

    protected abstract void addEntry(Object key, Object value);

    /**
     * Removes the entry at that index; ViewIterator's remove expects the later entries to move
     * down by one.
     */
    protected abstract void deleteAt(int offset);

    protected abstract void clearEntries();

    /**
     * Walks the entries; offset 0 gives keys, 1 values, 2 entries.
     */
    private final class ViewIterator implements Iterator {
        private final int offset;
        /**
         * -1 before the first next; afterwards it names the entry next last returned, or the one
         * before it after a remove.
         */
        private int index = -1;
        /**
         * Allows one remove per next: remove clears it, next sets it again.
         */
        private boolean canRemove;

        ViewIterator(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            // entryCount is read on every call and there is no modification check, so changes made
            // straight on the map change what is left to visit.
            return index + 1 < entryCount();
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            index++;
            canRemove = true;
            if (offset < 2) {
                return elementAt(index, offset);
            }
            final int entry = index;
            // Each entry holds the key and value as read at this step; setValue updates that copy
            // and writes the value through to the map, returning the map's old value.
            return new AbstractMap.SimpleEntry(elementAt(entry, 0), elementAt(entry, 1)) {
                @Override
                public Object setValue(Object value) {
                    super.setValue(value);
                    return replaceValueAt(entry, value);
                }
            };
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Steps back after the delete: with entries A, B, C and B just returned at index 1,
            // removing B leaves index 0, and next returns C, now at index 1.
            deleteAt(index--);
            canRemove = false;
        }
    }

    /**
     * The entries set keeps AbstractSet's contains and remove, which walk the iterator; remove
     * deletes through ViewIterator.remove.
     */
    public Set entries() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new ViewIterator(2);
            }

            @Override
            public int size() {
                return entryCount();
            }

            @Override
            public void clear() {
                clearEntries();
            }
        };
    }

    public Set keys() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new ViewIterator(0);
            }

            @Override
            public int size() {
                return entryCount();
            }

            @Override
            public boolean contains(Object key) {
                return keyIndex(key) >= 0;
            }

            @Override
            public boolean remove(Object key) {
                int index = keyIndex(key);
                if (index < 0) {
                    return false;
                }
                deleteAt(index);
                return true;
            }

            @Override
            public void clear() {
                clearEntries();
            }
        };
    }

    /**
     * Values may repeat; AbstractCollection's remove drops only the first matching entry, through
     * the iterator.
     */
    public Collection valueCollection() {
        return new AbstractCollection() {
            @Override
            public Iterator iterator() {
                return new ViewIterator(1);
            }

            @Override
            public int size() {
                return entryCount();
            }

            @Override
            public boolean contains(Object value) {
                return valueIndex(value) >= 0;
            }

            @Override
            public void clear() {
                clearEntries();
            }
        };
    }

    /**
     * Removes every key of map not in collection; true when the map changed.
     */
    public static boolean retainKeys(Map map, Collection collection) {
        // Works on any Map whose keySet iterator supports remove; the size change, not each
        // removal, decides the result.
        int before = map.size();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return before != map.size();
    }
}
