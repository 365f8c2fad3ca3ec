package com.daldavik.doctorontimeadmin.core.controller;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.daldavik.doctorontimeadmin.core.model.UserInfo;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.network.Controller;
import com.daldavik.network.FailedCallback;
import com.daldavik.network.DaldavikRequest;

/**
 * Base for controllers in this package; subclasses build a request, pass it through
 * authenticationRequired or addHeaders, then call it.
 */
class ParentController extends Controller {
    protected String url;

    ParentController(Context context, FailedCallback failedCallback) {
        super(context, failedCallback);
    }

    /**
     * Turns on authentication for a logged-in user and adds the common headers.
     *
     * @param request the request
     */
    void authenticationRequired(DaldavikRequest request) {
        // Get email and server key from session
        if (Session.isLogged(getmContext())) {
            UserInfo userInfo = Session.getAuthUserInfo();
            request.turnOnAuthentication(userInfo.getEmail(), userInfo.getServerKey());
        }
        // Runs for logged-out users too, so every request still gets the common headers even
        // without credentials.
        addHeaders(request);
    }

    /**
     * Adds the application, language and platform headers.
     *
     * @param request the request
     */
    void addHeaders(DaldavikRequest request) {
        try {
            request.getHeaders().put("application_id", "2");
            request.getHeaders().put("Api-Call", true + "");
            // Any stored language other than "en" is sent as "ar".
            request.getHeaders().put("Lang", Session.getLanguage(getmContext()).equals("en") ? "en-US" : "ar");
            request.getHeaders().put("os", "android");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
    }
}
