package com.daldavik.doctorontimeadmin.core.api;

/**
 * The reply format asked for in every URL. toString gives the text URLBuilder puts after
 * "/format/".
 */
public enum APIFormat {
    JSON;

    @Override
    public String toString() {
        return "json";
    }
}
