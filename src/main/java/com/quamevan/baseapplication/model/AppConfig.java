/*
 * Mutable holder for a nested string map (each outer key maps to an inner key-value map) and one
 * URL string, exposed through plain getters and setters with no validation.
 */
package com.quamevan.baseapplication.model;

import java.util.Map;

public class AppConfig {

    private Map<String, Map<String, String>> regions;
    private String urlRegions;

    public Map<String, Map<String, String>> getRegions() {
        return regions;
    }

    public void setRegions(Map<String, Map<String, String>> regions) {
        this.regions = regions;
    }

    public String getUrlRegions() {
        return urlRegions;
    }

    public void setUrlRegions(String urlRegions) {
        this.urlRegions = urlRegions;
    }

}
