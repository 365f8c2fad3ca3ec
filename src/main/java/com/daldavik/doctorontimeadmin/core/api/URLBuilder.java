/*
 * Builds the full address for one endpoint from the server base, the model's path, "/format/" and
 * APIFormat.JSON, ending in "?" so that callers can append query pairs. Both bases come from
 * system properties that have built-in defaults.
 */
package com.daldavik.doctorontimeadmin.core.api;

public class URLBuilder {
    private static final String SERVER_URL = System.getProperty("doctorontime.server", " https://clinic-api.example/index.php");
    private static final String IMAGE_SERVER_URL = System.getProperty("doctorontime.images", "https://clinic-api.example/cms");

    private APIModel model;

    public URLBuilder(APIModel model) {
        this.model = model;
    }

    public String getURL() {
        return SERVER_URL + "/" + model + "/format/" + APIFormat.JSON + "?";
    }

    public static String getImageServerUrl() {
        return IMAGE_SERVER_URL;
    }
}
