// Stand-in for the in-app billing helper's listener interfaces.
package org.a.a.a.b;

public class d {
    /** Setup finished. */
    public interface b {
        void a(e result);
    }

    /** Inventory queried. */
    public interface c {
        void a(e result, f inventory);
    }

    /** Purchase finished. */
    public interface a_2 {
        void a(e result, g purchase);
    }
}
