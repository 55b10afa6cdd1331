// Stand-in for authlib's PropertyMap (com.mojang.authlib.properties): properties grouped by name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    /** The properties under this name; empty when there are none. */
    public synchronized Collection<Property> get(String name) {
        // Returns a copy, unlike authlib's live multimap view.
        List<Property> list = properties.get(name);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public synchronized boolean put(String name, Property property) {
        return properties.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    @Override
    public synchronized String toString() {
        return properties.toString();
    }
}
