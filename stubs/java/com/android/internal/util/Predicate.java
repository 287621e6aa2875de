package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate interface, gone from SDK 35, which Fresco 0.9.0 still loads.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
