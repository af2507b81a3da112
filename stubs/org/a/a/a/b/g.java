// Stand-in for the in-app billing helper's purchase.
package org.a.a.a.b;

public class g {
    private final String sku;

    public g(String sku) {
        this.sku = sku;
    }

    /** The sku. */
    public String b() {
        return sku;
    }
}
