// Stand-in for com.google.firebase.analytics.connector.AnalyticsConnector (firebase-measurement-connector not served).
package com.google.firebase.analytics.connector;

public interface AnalyticsConnector {
}
