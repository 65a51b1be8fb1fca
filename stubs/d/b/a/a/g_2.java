// Stand-in for the minified name d.b.a.a.g_2 = com.android.billingclient.api.BillingResult (a = responseCode);
// made from the served BillingResult.
package d.b.a.a;

import com.android.billingclient.api.BillingResult;

public class g_2 {
    public final int a;
    public final String b;

    public g_2(BillingResult result) {
        this.a = result.getResponseCode();
        this.b = result.getDebugMessage();
    }
}
