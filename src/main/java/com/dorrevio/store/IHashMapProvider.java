/*
 * Supplies a string-keyed HashMap of objects for callers to read and fill.
 */
package com.dorrevio.store;

import java.util.HashMap;

public interface IHashMapProvider {
    HashMap<String, Object> getHashMap();
}
