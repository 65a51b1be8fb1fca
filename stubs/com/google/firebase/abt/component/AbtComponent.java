// Stand-in for com.google.firebase.abt.component.AbtComponent (firebase-abt not served): keeps what it is built with.
package com.google.firebase.abt.component;

import android.content.Context;

import com.google.firebase.analytics.connector.AnalyticsConnector;

public class AbtComponent {
    public final Context context;
    public final AnalyticsConnector analyticsConnector;

    public AbtComponent(Context context, AnalyticsConnector analyticsConnector) {
        this.context = context;
        this.analyticsConnector = analyticsConnector;
    }
}
