// Stand-in for the in-app billing helper, which no reachable registry serves. It answers unpaid:
// the setup succeeds, the inventory holds no purchase, a purchase ends in a failure result and no
// activity result is its own.
package org.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.a.a.a.b.d;
import org.a.a.a.b.e;

import java.util.Map;

public class f {
    /** The billing options: this stand-in keeps only the store keys. */
    public static class c {
        final Map<String, String> storeKeys;

        c(Map<String, String> storeKeys) {
            this.storeKeys = storeKeys;
        }

        public static class a_2 {
            private Map<String, String> storeKeys;

            public a_2 b(int apiVersion) {
                return this;
            }

            public a_2 a(int storeType) {
                return this;
            }

            /** The public keys of the stores, by store name. */
            public a_2 a(Map<String, String> storeKeys) {
                this.storeKeys = storeKeys;
                return this;
            }

            public c a() {
                return new c(storeKeys);
            }
        }
    }

    private final c options;

    public f(Context context, c options) {
        this.options = options;
    }

    /** Starts the setup. */
    public void a(d.b listener) {
        Log.i("Billing", "billing stand-in set up with " + options.storeKeys.size() + " store keys");
        listener.a(new e(e.OK));
    }

    /** Queries the inventory: this stand-in records no purchase. */
    public void a(d.c listener) {
        listener.a(new e(e.OK), new org.a.a.a.b.f());
    }

    /** Launches a purchase, which fails: nothing is paid through this stand-in. */
    public void a(Activity activity, String sku, int requestCode, d.a_2 listener, String payload) {
        listener.a(new e(e.BILLING_UNAVAILABLE), null);
    }

    /** Answers whether the activity result was its own. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Disposes the helper. */
    public void b() {
    }
}
