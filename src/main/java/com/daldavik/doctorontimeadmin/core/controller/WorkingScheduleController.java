/*
 * Builds and sends authenticated server requests for a doctor's weekly working hours: fetching the
 * schedule, adding or editing an entry, deleting one, and setting the time slot length. Each
 * method takes its endpoint from APIModel through URLBuilder and creates a DaldavikRequest with a
 * response parser, the given success callback and the inherited failure callback. It then adds any
 * form parameters and calls authenticationRequired from ParentController before call(), so the
 * credentials and common headers are in place when the request goes out.
 */
package com.daldavik.doctorontimeadmin.core.controller;

import android.content.Context;

import com.daldavik.doctorontimeadmin.core.api.APIModel;
import com.daldavik.doctorontimeadmin.core.api.URLBuilder;
import com.daldavik.doctorontimeadmin.core.model.WeekWork;
import com.daldavik.doctorontimeadmin.core.parser.StringParser;
import com.daldavik.doctorontimeadmin.core.parser.WeekWorkParser;
import com.daldavik.network.Controller;
import com.daldavik.network.FailedCallback;
import com.daldavik.network.RequestMethod;
import com.daldavik.network.SuccessCallback;
import com.daldavik.network.DaldavikRequest;

public class WorkingScheduleController extends ParentController {

    WorkingScheduleController(Context context, FailedCallback failedCallback) {
        super(context, failedCallback);
    }

    /**
     * Creates a new controller on every call rather than sharing one, reusing the given
     * controller's context and failure callback so errors reach the same handler.
     */
    public static WorkingScheduleController getInstance(Controller controller) {
        return new WorkingScheduleController(controller.getmContext(), controller.getmFailedCallback());
    }

    public void getWeekWorkHours(SuccessCallback<WeekWork> successCallback) {
        String weekWorkHoursURL = new URLBuilder(APIModel.weekWorkHours).getURL();

        // WeekWorkParser turns the GET response into a WeekWork, which reaches successCallback;
        // failures go to the inherited failure callback.
        DaldavikRequest<WeekWork> weekHoursDaldavikRequest =
                new DaldavikRequest<>(getmContext(), weekWorkHoursURL,
                        RequestMethod.Get, new WeekWorkParser(), successCallback,
                        getmFailedCallback());
        // Must run before call(); when no user is logged in only the common headers are added and
        // no credentials are attached.
        authenticationRequired(weekHoursDaldavikRequest);
        weekHoursDaldavikRequest.call();
    }

    /**
     * The response is read with StringParser, so successCallback receives the raw text; weekDay,
     * fromTime and toTime are sent exactly as given, with no format check here.
     */
    public void addEditWorkHours(String workingHoursId, String weekDay,
                                 String fromTime, String toTime, boolean isVip,
                                 SuccessCallback successCallback) {
        String addEditWorkHoursURL = new URLBuilder(APIModel.addEditWeekHours).getURL();

        DaldavikRequest<String> addEditWorkHoursDaldavikRequest =
                new DaldavikRequest<>(getmContext(), addEditWorkHoursURL, RequestMethod.Post,
                        new StringParser(), successCallback, getmFailedCallback());

        // Without an id the server adds new working hours instead of editing
        if (workingHoursId != null) {
            addEditWorkHoursDaldavikRequest.addParameter(
                    "working_hour_id", workingHoursId);
        }
        addEditWorkHoursDaldavikRequest.addParameter("week_day", weekDay);
        addEditWorkHoursDaldavikRequest.addParameter("from_time", fromTime);
        addEditWorkHoursDaldavikRequest.addParameter("to_time", toTime);
        // The boolean is sent as a digit flag, for example true becomes "1" and false becomes "0".
        addEditWorkHoursDaldavikRequest.addParameter("is_vip", isVip ? "1" : "0");
        authenticationRequired(addEditWorkHoursDaldavikRequest);

        addEditWorkHoursDaldavikRequest.call();
    }

    public void deleteWorkHour(String workingHoursId, SuccessCallback successCallback) {
        String deleteWorkHoursURL = new URLBuilder(APIModel.deleteWorkHours).getURL();

        DaldavikRequest<String> deleteWorkHoursDaldavikRequest =
                new DaldavikRequest<>(getmContext(), deleteWorkHoursURL, RequestMethod.Post,
                        new StringParser(), successCallback, getmFailedCallback());

        // The id is added unconditionally here, unlike in addEditWorkHours, where a null id means
        // adding instead of editing.
        deleteWorkHoursDaldavikRequest.addParameter("working_hour_id", workingHoursId);

        authenticationRequired(deleteWorkHoursDaldavikRequest);
        deleteWorkHoursDaldavikRequest.call();
    }

    public void setTimeSlot(int timeSlot, SuccessCallback successCallback) {
        String timeSlotURL = new URLBuilder(APIModel.setTimeSlot).getURL();

        DaldavikRequest<String> timeSlotDaldavikRequest =
                new DaldavikRequest<>(getmContext(), timeSlotURL, RequestMethod.Post,
                        new StringParser(), successCallback, getmFailedCallback());

        // The slot length is sent as its decimal text under the key portion, for example 30
        // becomes "30".
        timeSlotDaldavikRequest.addParameter("portion", String.valueOf(timeSlot));

        authenticationRequired(timeSlotDaldavikRequest);

        timeSlotDaldavikRequest.call();
    }
}
