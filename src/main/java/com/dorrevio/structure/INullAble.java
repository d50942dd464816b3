/*
 * Exposes a held value as a plain Object, or null when there is none.
 */
package com.dorrevio.structure;

public interface INullAble {
    Object getNullAbleValue();

}
