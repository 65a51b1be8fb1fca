// Stand-in for the minified name d.b.a.a.k = com.android.billingclient.api.SkuDetailsResponseListener
// (a = onSkuDetailsResponse).
package d.b.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface k {
    void a(g_2 result, List<SkuDetails> skuDetailsList);
}
