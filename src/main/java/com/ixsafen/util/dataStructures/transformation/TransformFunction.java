/*
 * Converts an input of type F into a result of type T.
 */
package com.ixsafen.util.dataStructures.transformation;

public interface TransformFunction<T, F> {
    T apply(F input);
}
