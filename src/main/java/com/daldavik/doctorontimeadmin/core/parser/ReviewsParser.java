/*
 * Maps a JSON response onto a Reviews object with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldavik.doctorontimeadmin.core.model.Reviews;
import com.daldavik.network.DaldavikParser;

public class ReviewsParser implements DaldavikParser<Reviews> {
    @Override
    public Reviews Parse(String data) {
        // Malformed JSON throws JsonSyntaxException, and null or empty input yields null.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(data, Reviews.class);
    }
}
