/*
 * Identity parser that hands the raw response text back unchanged.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.daldavik.network.DaldavikParser;

public class StringParser implements DaldavikParser<String> {
    @Override
    public String Parse(String data) {
        return data;
    }
}
