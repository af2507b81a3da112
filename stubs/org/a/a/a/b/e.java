// Stand-in for the in-app billing helper's result.
package org.a.a.a.b;

public class e {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    private final int response;

    public e(int response) {
        this.response = response;
    }

    /** Success. */
    public boolean b() {
        return response == OK;
    }

    /** Failure. */
    public boolean c() {
        return !b();
    }
}
