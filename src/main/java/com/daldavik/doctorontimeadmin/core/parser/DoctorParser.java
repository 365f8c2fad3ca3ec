/*
 * Parses a Doctor from JSON, first wrapping a bare body under a doctor key.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldavik.doctorontimeadmin.core.model.Doctor;
import com.daldavik.network.DaldavikParser;

public class DoctorParser implements DaldavikParser<Doctor> {
    @Override
    public Doctor Parse(String data) {
        // For example, {"id":1} becomes {"doctor":{"id":1}}; a null data throws
        // NullPointerException here.
        if (!data.startsWith("{\"doctor"))
            data = "{\"doctor\":" + data + "}";

        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(data, Doctor.class);
    }
}
