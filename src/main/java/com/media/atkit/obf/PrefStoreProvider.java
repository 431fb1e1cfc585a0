/*
 * Hands out one shared PrefStore for a fixed store name and creates it on first request, using
 * double-checked locking on PrefStore.class.
 */
package com.media.atkit.obf;

public abstract class PrefStoreProvider {

    public static PrefStore getInstance() {
        String name = "Utils";
        // A blank name falls back to "spUtils"
        int i = 0;
        while (true) {
            if (i >= 5) {
                name = "spUtils";
                break;
            }
            if (!Character.isWhitespace("Utils".charAt(i))) {
                break;
            }
            i++;
        }
        // A read without the lock serves the common case where the store already exists.
        PrefStore store = PrefStore.instances.get(name);
        if (store == null) {
            PrefStore created;
            synchronized (PrefStore.class) {
                // Checked again under the lock, so two threads that both missed above cannot each
                // create and store a separate instance.
                created = PrefStore.instances.get(name);
                if (created == null) {
                    created = new PrefStore(name);
                    PrefStore.instances.put(name, created);
                }
            }
            return created;
        }
        return store;
    }

}
