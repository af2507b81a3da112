// Stand-in for the in-app billing helper's inventory: it holds no purchase.
package org.a.a.a.b;

public class f {
    /** The purchase of the sku, or null. */
    public g a(String sku) {
        return null;
    }
}
