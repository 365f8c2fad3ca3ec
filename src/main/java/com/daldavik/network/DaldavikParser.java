package com.daldavik.network;

import org.json.JSONException;

/**
 * Turns the JSON text of a reply's "data" payload into the caller's type.
 */
public interface DaldavikParser<T> {
    T Parse(String data) throws JSONException;
}
