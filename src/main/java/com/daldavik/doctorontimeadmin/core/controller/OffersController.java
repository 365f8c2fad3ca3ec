/*
 * Holds only the construction path shared by the other controllers: getInstance copies the context
 * and failure callback of an existing Controller, and no requests are defined here.
 */
package com.daldavik.doctorontimeadmin.core.controller;

import android.content.Context;

import com.daldavik.network.Controller;
import com.daldavik.network.FailedCallback;

public class OffersController extends ParentController {

    private OffersController(Context context, FailedCallback mFailedCallback) {
        super(context, mFailedCallback);
    }

    public static OffersController getInstance(Controller controller) {
        return new OffersController(controller.getmContext(), controller.getmFailedCallback());
    }

}
