/*
 * Holds the store public keys in one static map that init creates.
 */
package com.garmerel.flatbatterypercent.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The billing configuration: the public keys of the stores, by store name.
 */
public class BillingConfig {
    /**
     * Null until init runs; each call replaces it with a fresh empty map, dropping any keys put in
     * before.
     */
    public static Map<String, String> licenseKeys;

    /**
     * Builds the key map. This build ships no key, so the map stays empty.
     */
    public static void init() {
        licenseKeys = new HashMap<>();
    }
}
