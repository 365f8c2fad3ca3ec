/*
 * Reads the is_exist flag from a JSON object response, throwing JSONException if the text is not
 * JSON or the key is absent.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.daldavik.network.DaldavikParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEmailParser implements DaldavikParser<Boolean> {
    @Override
    public Boolean Parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        return json.getBoolean("is_exist");
    }
}
