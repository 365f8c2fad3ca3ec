/*
 * Reads a JSON array into a list of WeekWorkHours objects with Gson.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daldavik.doctorontimeadmin.core.model.WeekWorkHours;
import com.daldavik.network.DaldavikParser;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class WeekWorkHoursParser implements DaldavikParser<List<WeekWorkHours>> {
    @Override
    public List<WeekWorkHours> Parse(String data) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        // The TypeToken keeps the element type at run time; for the Collection interface Gson
        // builds an ArrayList, so returning it as a List works.
        Type type = new TypeToken<Collection<WeekWorkHours>>(){}.getType();
        return gson.fromJson(data, type);
    }
}
