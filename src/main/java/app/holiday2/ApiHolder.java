/*
 * Holds the HttpClient singleton, so every ApiHolder shares one client and its cookies.
 */
package app.holiday2;

import app.common.HttpClient;

public class ApiHolder {
    public final HttpClient httpClient;

    public ApiHolder() {
        httpClient = HttpClient.getInstance();
    }
}
