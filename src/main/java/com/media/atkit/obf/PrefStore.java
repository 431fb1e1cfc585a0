package com.media.atkit.obf;

import java.util.HashMap;

/**
 * A named preference store; PrefStoreProvider keeps one per name in instances.
 */
public final class PrefStore {
    public static final HashMap<String, PrefStore> instances = new HashMap<>();

    public final String name;

    public PrefStore(String name) {
        this.name = name;
    }
}
