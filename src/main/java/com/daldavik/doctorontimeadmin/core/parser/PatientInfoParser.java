/*
 * Maps a JSON response onto a PatientModel with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldavik.doctorontimeadmin.core.model.PatientModel;
import com.daldavik.network.DaldavikParser;

public class PatientInfoParser implements DaldavikParser<PatientModel> {

    @Override
    public PatientModel Parse(String data) {
        // This Gson has no serializeNulls, which changes nothing here because the parser only
        // reads JSON.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(data, PatientModel.class);
    }
}
