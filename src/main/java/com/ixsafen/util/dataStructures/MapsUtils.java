/*
 * Builds a HashMap indexing each list element by the key the transform derives from it; when two
 * elements share a key, the later one overwrites the earlier.
 */
package com.ixsafen.util.dataStructures;

import com.ixsafen.util.dataStructures.transformation.TransformFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapsUtils {
    public static <K, V> Map<K, V> uniqueIndex(List<V> values, TransformFunction<K, V> transformFunction) {
        Map<K, V> indexedMap = new HashMap<>();

        for (V value: values) {
            K key = transformFunction.apply(value);
            indexedMap.put(key, value);
        }

        return indexedMap;
    }
}
