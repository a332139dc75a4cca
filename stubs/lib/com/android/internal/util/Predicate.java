/* Stand-in for the platform's hidden com.android.internal.util.Predicate (removed at API 30), which Fresco 0.9.0
   refers to. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
