/*
 * Maps a JSON response onto a DataList with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldavik.doctorontimeadmin.core.model.DataList;
import com.daldavik.network.DaldavikParser;

public class DataListParser implements DaldavikParser<DataList> {

    @Override
    public DataList Parse(String data) {
        // Malformed JSON makes Gson throw JsonSyntaxException, while null or empty input yields
        // null.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(data, DataList.class);
    }
}
