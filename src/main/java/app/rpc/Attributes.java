/*
 * Map from typed keys to values; nothing in this class mutates the map after construction, and
 * every change goes through Builder, which copies rather than edits an existing instance. Keys
 * match by identity, because Key does not override equals, so two keys created with the same name
 * are different keys. Equality and hashing depend only on the set of key/value pairs, not on their
 * order.
 */
package app.rpc;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public final class Attributes {
    public static final Attributes EMPTY = new Attributes(Collections.emptyMap());
    private final Map<Key<?>, Object> data;

    private Attributes(Map<Key<?>, Object> map) {
        this.data = map;
    }

    public static Builder empty() {
        return new Builder(EMPTY);
    }

    /**
     * The unchecked cast relies on put having stored a T under a Key<T>. It returns null both for
     * an absent key and for a stored null value.
     */
    public <T> T get(Key<T> key) {
        return (T) this.data.get(key);
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Attributes attributes = (Attributes) obj;
        if (this.data.size() != attributes.data.size()) {
            return false;
        }
        for (Map.Entry<Key<?>, Object> entry : this.data.entrySet()) {
            if (!attributes.data.containsKey(entry.getKey()) || !Objects.equal(entry.getValue(), attributes.data.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int hash = 0;
        // Summing per-entry hashes makes the result independent of iteration order, which matches
        // equals.
        for (Map.Entry<Key<?>, Object> entry : this.data.entrySet()) {
            hash += Objects.hashCode(entry.getKey(), entry.getValue());
        }
        return hash;
    }

    public String toString() {
        return this.data.toString();
    }

    public static final class Builder {
        /**
         * Holds pending puts. It is null until the first put after the builder is created or after
         * each build.
         */
        private Map<Key<?>, Object> entries;
        private Attributes base;

        private Builder(Attributes attributes) {
            this.base = attributes;
        }

        private Map<Key<?>, Object> ensureEntries(int initialCapacity) {
            if (this.entries == null) {
                this.entries = new IdentityHashMap<>(initialCapacity);
            }
            return this.entries;
        }

        /**
         * Example: base {a=1, b=2} with put(a, 3) builds {a=3, b=2}; pending entries win and base
         * entries fill the gaps. Setting entries to null afterwards stops a later put from
         * changing the Attributes just returned.
         */
        public Attributes build() {
            if (this.entries != null) {
                for (Map.Entry<Key<?>, Object> entry : this.base.data.entrySet()) {
                    if (!this.entries.containsKey(entry.getKey())) {
                        this.entries.put(entry.getKey(), entry.getValue());
                    }
                }
                this.base = new Attributes(this.entries);
                this.entries = null;
            }
            return this.base;
        }

        /**
         * Copies base instead of editing it, since base may be an Attributes already handed out.
         * The key is also dropped from pending puts, so a remove after a put leaves the key
         * absent.
         */
        public <T> Builder remove(Key<T> key) {
            if (this.base.data.containsKey(key)) {
                IdentityHashMap<Key<?>, Object> identityHashMap = new IdentityHashMap<>(this.base.data);
                identityHashMap.remove(key);
                this.base = new Attributes(identityHashMap);
            }
            if (this.entries != null) {
                this.entries.remove(key);
            }
            return this;
        }

        public <T> Builder put(Key<T> key, T value) {
            ensureEntries(1).put(key, value);
            return this;
        }
    }

    public static final class Key<T> {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        /**
         * Each call returns a new, distinct key, and only toString uses the name.
         */
        public static <T> Key<T> create(String name) {
            return new Key<>(name);
        }

        public String toString() {
            return this.name;
        }
    }
}
