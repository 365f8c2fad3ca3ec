/*
 * Sends the doctor's appointment and patient requests. Each method builds a URL from an APIModel
 * and either appends query pairs after the "?" from getURL for reads or adds form parameters for
 * POST calls. It then wraps the URL in a DaldavikRequest with a parser for the callback's type,
 * passes it to authenticationRequired and starts it with call(). Instances come only from
 * getInstance, which borrows an existing Controller's context and failure callback.
 */
package com.daldavik.doctorontimeadmin.core.controller;

import android.content.Context;

import com.daldavik.doctorontimeadmin.core.api.APIModel;
import com.daldavik.doctorontimeadmin.core.api.URLBuilder;
import com.daldavik.doctorontimeadmin.core.model.Appointments;
import com.daldavik.doctorontimeadmin.core.model.AvailableTime;
import com.daldavik.doctorontimeadmin.core.model.Patient;
import com.daldavik.doctorontimeadmin.core.model.PatientModel;
import com.daldavik.doctorontimeadmin.core.parser.AppointmentsParser;
import com.daldavik.doctorontimeadmin.core.parser.AvailableTimeParser;
import com.daldavik.doctorontimeadmin.core.parser.PatientInfoParser;
import com.daldavik.doctorontimeadmin.core.parser.PatientParser;
import com.daldavik.doctorontimeadmin.core.parser.StringParser;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.network.Controller;
import com.daldavik.network.FailedCallback;
import com.daldavik.network.RequestMethod;
import com.daldavik.network.SuccessCallback;
import com.daldavik.network.DaldavikRequest;

import java.util.List;

public class AppointmentsController extends ParentController {

    private AppointmentsController(Context context, FailedCallback mFailedCallback) {
        super(context, mFailedCallback);
    }

    /**
     * Builds a fresh controller on each call; failures from its requests go to the given
     * controller's failure callback.
     */
    public static AppointmentsController getInstance(Controller controller) {
        return new AppointmentsController(controller.getmContext(), controller.getmFailedCallback());
    }

    public void getAppointmentByDoctors(SuccessCallback<Appointments> callback) {
        String url = new URLBuilder(APIModel.appointmentByDoctor).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new AppointmentsParser(),
                callback, getmFailedCallback());
        authenticationRequired(request);
        request.call();

    }

    public void getAppointmentByPatients(int id, SuccessCallback<Appointments> callback) {
        // The patient id follows the "?", e.g. 15 gives a URL ending in "?patient_id=15". The
        // reply is parsed into Appointments just as in getAppointmentByDoctors.
        String url = new URLBuilder(APIModel.appointmentByPatient).getURL() + "patient_id=" + id;
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new AppointmentsParser(),
                callback, getmFailedCallback());
        authenticationRequired(request);
        request.call();
    }

    public void changeAppointmentStatus(int action, int appId, SuccessCallback<String> callback) {
        String url = new URLBuilder(APIModel.changeAppointmentStatus).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());
        // Both integers go out as decimal text, e.g. action 2 becomes "2". No range check is made
        // on action here.
        request.addParameter("action", action + "");
        request.addParameter("appointment_id", appId + "");
        authenticationRequired(request);
        request.call();
    }

    public void getAvailableTime(Context context, String date, SuccessCallback<List<AvailableTime>> callback) {

        // Joins two query pairs with "&": the doctor id from Session, and the date exactly as the
        // caller formatted it.
        String url = new URLBuilder(APIModel.availableTime).getURL() + "doctor_id=" + Session.getDoctorId(context) + "&date=" + date;
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new AvailableTimeParser(),
                callback, getmFailedCallback());
        authenticationRequired(request);
        request.call();
    }


    public void getPatient(SuccessCallback<List<Patient>> callback) {

        String url = new URLBuilder(APIModel.allPatient).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new PatientParser(),
                callback, getmFailedCallback());
        authenticationRequired(request);
        request.call();
    }

    public void getPatientInfo(int id, SuccessCallback<PatientModel> callback) {

        String url = new URLBuilder(APIModel.patientInfo).getURL() + "patient_id=" + id;
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new PatientInfoParser(),
                callback, getmFailedCallback());
        authenticationRequired(request);
        request.call();
    }

    /**
     * state is sent as the "block" parameter in decimal text beside the patient id; this method
     * does not restrict which values are allowed.
     */
    public void blockPatient(int id, int state, SuccessCallback<String> callback) {

        String url = new URLBuilder(APIModel.changeBlockStatus).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());

        request.addParameter("patient_id", String.valueOf(id));
        request.addParameter("block",String.valueOf(state));

        authenticationRequired(request);
        request.call();
    }

    /**
     * An appId or patientId of -1 leaves out the "id" or "patient_id" parameter entirely, so the
     * request carries only the identifiers that were given. is_vip is sent as "true" when vip is
     * exactly "1" and as "false" for any other text, e.g. "0". vip must not be null, because
     * equals is called on it.
     */
    public void savePatient(String vip, Context context, int appId, int patientId, String appDate, String fromTime, String toTimne, int slice, SuccessCallback<String> callback) {

        String url = new URLBuilder(APIModel.saveAppointment).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());

        if (appId != -1)
            request.addParameter("id", String.valueOf(appId));
        if (patientId != -1)
            request.addParameter("patient_id", String.valueOf(patientId));
        request.addParameter("is_vip", vip.equals("1") + "");
        request.addParameter("doctor_id", Session.getDoctorId(context));
        request.addParameter("app_date", appDate);
        request.addParameter("from_time", fromTime);
        request.addParameter("to_time", toTimne);
        // Both slot parameters carry the same slice, so they always match, e.g. slice 3 sends "3"
        // for each.
        request.addParameter("from_slot", slice + "");
        request.addParameter("to_slot", slice + "");

        authenticationRequired(request);
        request.call();

    }

    public void cancelAllAppointments(String reason, String date, SuccessCallback<String> callback) {

        String url = new URLBuilder(APIModel.cancelAllAppointments).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());

        // The reason and date are sent as given, and the StringParser result is passed to the
        // callback.
        request.addParameter("reason", reason);
        request.addParameter("date", date);

        authenticationRequired(request);
        request.call();
    }
}
