// Stand-in for com.google.firebase.analytics.connector.internal.AnalyticsConnectorFactory (not served): its FACTORY
// makes a connector that does nothing.
package com.google.firebase.analytics.connector.internal;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.ComponentFactory;

public final class AnalyticsConnectorFactory {
    public static final ComponentFactory<AnalyticsConnector> FACTORY = container -> new AnalyticsConnector() {
    };

    private AnalyticsConnectorFactory() {
    }
}
