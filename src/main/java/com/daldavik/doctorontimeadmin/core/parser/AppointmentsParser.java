/*
 * Maps a JSON response directly onto an Appointments object with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldavik.doctorontimeadmin.core.model.Appointments;
import com.daldavik.network.DaldavikParser;

public class AppointmentsParser implements DaldavikParser<Appointments> {
    @Override
    public Appointments Parse(String data) {
        // serializeNulls only affects writing JSON; when reading, absent fields keep their default
        // values.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.fromJson(data, Appointments.class);
    }
}
