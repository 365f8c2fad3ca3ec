/*
 * Turns a JSON response into an About object by reading ten string values from its nested data
 * object.
 */
package com.daldavik.doctorontimeadmin.core.parser;

import com.daldavik.doctorontimeadmin.core.model.About;
import com.daldavik.network.DaldavikParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsParser implements DaldavikParser<About> {
    @Override
    public About Parse(String data) throws JSONException {
        // Throws JSONException if the text is not a JSON object, if data is missing or is not an
        // object, or if any of the ten keys is absent.
        JSONObject json = new JSONObject(data);
        JSONObject jsonData = json.getJSONObject("data");
        // Values go to the About constructor by position, so reordering these lines changes which
        // field receives which value.
        return new About(
                jsonData.getString("about_us"),
                jsonData.getString("policy"),
                jsonData.getString("terms"),
                jsonData.getString("email"),
                jsonData.getString("phone"),
                jsonData.getString("facebook_link"),
                jsonData.getString("twiter_link"),
                jsonData.getString("instagram_link"),
                jsonData.getString("linkedin_link"),
                jsonData.getString("youtube_link")
        );
    }
}
