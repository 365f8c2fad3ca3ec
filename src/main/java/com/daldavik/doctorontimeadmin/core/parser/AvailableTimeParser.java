/*
 * Reads a JSON array into a list of AvailableTime objects with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daldavik.doctorontimeadmin.core.model.AvailableTime;
import com.daldavik.network.DaldavikParser;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class AvailableTimeParser implements DaldavikParser<List<AvailableTime>> {
    @Override
    public List<AvailableTime> Parse(String data) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        // The TypeToken keeps the element type at run time; for the Collection interface Gson
        // builds an ArrayList, which is why the result can be returned as a List.
        Type type = new TypeToken<Collection<AvailableTime>>(){}.getType();
        return gson.fromJson(data, type);
    }
}
