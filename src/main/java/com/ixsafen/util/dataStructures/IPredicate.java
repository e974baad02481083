/*
 * Single-method test reporting whether a value of type T matches.
 */
package com.ixsafen.util.dataStructures;

public interface IPredicate<T> {
    boolean apply(T type);
}
