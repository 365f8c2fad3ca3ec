/*
 * Maps a JSON response onto a WeekWork object with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldavik.doctorontimeadmin.core.model.WeekWork;
import com.daldavik.network.DaldavikParser;

public class WeekWorkParser implements DaldavikParser<WeekWork> {
    @Override
    public WeekWork Parse(String data) {
        // Malformed JSON throws JsonSyntaxException, and null or empty input yields null.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(data, WeekWork.class);
    }
}
