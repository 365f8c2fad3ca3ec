/*
 * Sends the doctor's account and general requests. Each instance method builds a URL from an
 * APIModel through URLBuilder and wraps it in a DaldavikRequest with a parser that turns the reply
 * into the callback's type. POST calls also get form parameters. The request then goes to
 * addHeaders or authenticationRequired from ParentController and is started with call(). The two
 * static upload methods bypass that path: they send a multipart body through Retrofit to the image
 * server and report back through the same SuccessCallback and FailedCallback types. Instances come
 * only from getInstance, which borrows the context and failure callback of an existing Controller.
 */
package com.daldavik.doctorontimeadmin.core.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.daldavik.doctorontimeadmin.core.api.APIModel;
import com.daldavik.doctorontimeadmin.core.api.URLBuilder;
import com.daldavik.doctorontimeadmin.core.model.About;
import com.daldavik.doctorontimeadmin.core.model.DataList;
import com.daldavik.doctorontimeadmin.core.model.Doctor;
import com.daldavik.doctorontimeadmin.core.model.FileUpload;
import com.daldavik.doctorontimeadmin.core.model.Reviews;
import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.core.network.FileUploadService;
import com.daldavik.doctorontimeadmin.core.parser.AboutUsParser;
import com.daldavik.doctorontimeadmin.core.parser.CheckEmailParser;
import com.daldavik.doctorontimeadmin.core.parser.DataListParser;
import com.daldavik.doctorontimeadmin.core.parser.DoctorParser;
import com.daldavik.doctorontimeadmin.core.parser.ReviewsParser;
import com.daldavik.doctorontimeadmin.core.parser.StringParser;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.core.utils.Utils;
import com.daldavik.network.Code;
import com.daldavik.network.Controller;
import com.daldavik.network.FailedCallback;
import com.daldavik.network.RequestMethod;
import com.daldavik.network.SuccessCallback;
import com.daldavik.network.DaldavikRequest;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppController extends ParentController {

    /**
     * Private so that callers must go through getInstance, which supplies the context and failure
     * callback.
     */
    private AppController(Context context, FailedCallback mFailedCallback) {
        super(context, mFailedCallback);
    }

    /**
     * Returns a fresh object on each call rather than a shared one. Every request made through it
     * reports failures to the given controller's failure callback.
     */
    public static AppController getInstance(Controller controller) {
        return new AppController(controller.getmContext(), controller.getmFailedCallback());
    }

    //region [API String]
    public void checkEmailExist(String email, SuccessCallback<Boolean> callback) {
        String url = new URLBuilder(APIModel.checkEmail).getURL();

        // The email follows the "?" left by getURL, encoded so that "+" or "&" reach the server
        // as typed.
        url += "email=" + Uri.encode(email);
        Log.e("action", url);
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new CheckEmailParser(),
                callback, getmFailedCallback());
        // Runs after the request is fully built and before call(), so whatever it attaches is in
        // place when the request is sent.
        addHeaders(request);
        request.call();
    }

    public void login(String email, String password,
                      SuccessCallback<Doctor> callback) {
        // The credentials travel as POST parameters, so the URL ends with the bare "?" from
        // getURL. DoctorParser turns the reply into the Doctor handed to the callback.
        String url = new URLBuilder(APIModel.login).getURL();
        Log.e("action", url);
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new DoctorParser(),
                callback, getmFailedCallback());
        request.addParameter("email", email);
        request.addParameter("password", password);

        addHeaders(request);
        request.call();
    }

    /**
     * Like checkEmailExist, login, register and getDataList, this request goes through addHeaders.
     * The reviews, profile, token and logout requests go through authenticationRequired instead.
     */
    public void getAboutUsText(SuccessCallback<About> callback) {
        String url = new URLBuilder(APIModel.about).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new AboutUsParser(),
                callback, getmFailedCallback());
        addHeaders(request);
        request.call();
    }

    /**
     * Unlike the other methods here, it returns the request after starting it, which gives the
     * caller a handle on the call in flight.
     */
    public DaldavikRequest contactUs(String message, String mobile, SuccessCallback<String> callback) {
        String url = new URLBuilder(APIModel.contactUs).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());
        request.addParameter("mobile", mobile);
        request.addParameter("message", message);


        addHeaders(request);
        request.call();

        return request;
    }

    public void getReviews(SuccessCallback<Reviews> callback) {
        String url = new URLBuilder(APIModel.reviews).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new ReviewsParser(),
                callback, getmFailedCallback());
        authenticationRequired(request);
        request.call();
    }

    public void getDataList(SuccessCallback<DataList> callback) {
        String url = new URLBuilder(APIModel.dataList).getURL();
        Log.e("action", url);
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Get, new DataListParser(),
                callback, getmFailedCallback());

        addHeaders(request);
        request.call();
    }

    /**
     * Nullable text fields such as birthdate, street or degree are sent as "" instead of null. The
     * + "" conversions turn other values into text, e.g. an area id of 12 is sent as "12".
     */
    public void register(User user, SuccessCallback<Doctor> callback) {

        String url = new URLBuilder(APIModel.register).getURL();
        Log.e("action", url);
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new DoctorParser(),
                callback, getmFailedCallback());

        request.addParameter("name", user.getUsername());
        request.addParameter("mobile", user.getMobile());
        request.addParameter("birthdate", user.getBirthday() == null ? "" : user.getBirthday());
        request.addParameter("gender", user.getGender() + "");
        request.addParameter("description", user.getDescription() == null ? "" : user.getDescription());
        request.addParameter("specialty_id", user.getSpecialtiesId() + "");
        request.addParameter("area_id", user.getAreaId() + "");
        request.addParameter("street", user.getStreet() == null ? "" : user.getStreet());
        request.addParameter("longtude", user.getLongitude() + "");
        request.addParameter("latitude", user.getLatitude() + "");
        request.addParameter("fee", user.getFee());
        request.addParameter("designation", user.getDesignation() == null ? "" : user.getDesignation());
        request.addParameter("email", user.getEmail());
        request.addParameter("password", user.getPassword());
        request.addParameter("profile_photo", user.getUserImage() == null ? "" : user.getUserImage());
        request.addParameter("degree", user.getDegree() == null ? "" : user.getDegree());
        request.addParameter("license", user.getLicense() == null ? "" : user.getLicense());
        request.addParameter("vip_fee", Utils.checkString(user.getVip()));

        addHeaders(request);
        request.call();

    }

    /**
     * Sends the same profile fields as register, minus email and password, to the editProfile
     * endpoint, and uses authenticationRequired instead of addHeaders. Here vip_fee is passed
     * straight from getVip rather than through Utils.checkString.
     */
    public void updateInfo(User user, SuccessCallback<Doctor> callback) {

        String url = new URLBuilder(APIModel.editProfile).getURL();
        Log.e("action", url);
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new DoctorParser(),
                callback, getmFailedCallback());

        request.addParameter("name", user.getUsername());
        request.addParameter("mobile", user.getMobile());
        request.addParameter("birthdate", user.getBirthday() == null ? "" : user.getBirthday());
        request.addParameter("gender", user.getGender() + "");
        request.addParameter("description", user.getDescription() == null ? "" : user.getDescription());
        request.addParameter("specialty_id", user.getSpecialtiesId() + "");
        request.addParameter("area_id", user.getAreaId() + "");
        request.addParameter("street", user.getStreet() == null ? "" : user.getStreet());
        request.addParameter("longtude", user.getLongitude() + "");
        request.addParameter("latitude", user.getLatitude() + "");
        request.addParameter("fee", user.getFee());
        request.addParameter("vip_fee", user.getVip());
        request.addParameter("designation", user.getDesignation() == null ? "" : user.getDesignation());
        request.addParameter("profile_photo", user.getUserImage() == null ? "" : user.getUserImage());
        request.addParameter("degree", user.getDegree() == null ? "" : user.getDegree());
        request.addParameter("license", user.getLicense() == null ? "" : user.getLicense());

        authenticationRequired(request);
        request.call();
    }

    /**
     * Posts the given device id to the refreshToken endpoint. The callback is a raw
     * SuccessCallback, so the StringParser result reaches it untyped.
     */
    public void sendRegistrationToServer(String id, SuccessCallback callback){
        String url = new URLBuilder(APIModel.refreshToken).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(), url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());

        request.addParameter("device_id",id);

        authenticationRequired(request);
        request.call();
    }

    public void logout(Context context, SuccessCallback callback){
        String url = new URLBuilder(APIModel.logout).getURL();
        DaldavikRequest request = new DaldavikRequest(getmContext(),url, RequestMethod.Post, new StringParser(),
                callback, getmFailedCallback());

        // The device id comes from Session using the context passed in, while the request itself
        // is built with the controller's own context.
        request.addParameter("device_id", Session.getFbToken(context));

        authenticationRequired(request);
        request.call();
    }

    public void getDoctorProfile(Context context, SuccessCallback<Doctor> callback){
            // The doctor id from Session follows the "?" left by getURL, e.g. an id of 7 gives a
            // URL ending in "?doctor_id=7".
            String url = new URLBuilder(APIModel.doctorProfile).getURL()+"doctor_id="+ Session.getDoctorId(context);

            DaldavikRequest request = new DaldavikRequest(getmContext(),url, RequestMethod.Get, new DoctorParser(),
                    callback, getmFailedCallback());

           authenticationRequired(request);
           request.call();
    }

    //endregion

    //region [API File]
    public static void uploadDegreeFile(String path, FailedCallback failure, final SuccessCallback<FileUpload> success) {

        // A new Retrofit client is built on every upload. The base URL ends in "/" because
        // Retrofit rejects a base URL without a trailing slash.
        Retrofit retrofitService = new Retrofit.Builder()
                .baseUrl(URLBuilder.getImageServerUrl() + "/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FileUploadService fileUploadService = retrofitService.create(FileUploadService.class);

        // The file is not opened here; OkHttp reads its contents when the request body is written,
        // after enqueue.
        File file = new File(path);

        RequestBody filePart = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The multipart field is named "degree" and carries the file's own name. uploadLincesFile
        // differs only in the field "license" and in the service method it calls.
        final MultipartBody.Part body = MultipartBody.Part.createFormData("degree", file.getName(), filePart);

        Call<FileUpload> callApi = fileUploadService.uploadDegreeFile(body);

        // enqueue returns at once and the result arrives later through this callback, so the
        // method itself reports nothing to its caller.
        callApi.enqueue(new Callback<FileUpload>() {
            @Override
            public void onResponse(Call<FileUpload> call, Response<FileUpload> response) {
                Log.v("Upload", "success");
                // There are three outcomes. An HTTP success whose body has status true calls
                // success with an empty message. A false status passes the server's message to
                // failure. A non-2xx reply or an empty body passes the HTTP reason phrase to
                // failure. Each failure is reported as Code.ServerError.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus())
                        success.OnSuccess(response.body(), "");
                    else failure.OnFailed(Code.ServerError, response.body().getMessage());
                } else failure.OnFailed(Code.ServerError, response.message());
            }

            @Override
            public void onFailure(Call<FileUpload> call, Throwable t) {
                // Network and conversion errors land here and are also reported as
                // Code.ServerError, carrying the throwable's message.
                failure.OnFailed(Code.ServerError, t.getMessage());
            }
        });

    }



    /**
     * Same flow as uploadDegreeFile, sending the file under the "license" field through
     * uploadLicenseFile.
     */
    public static void uploadLincesFile(String path, FailedCallback failure, final SuccessCallback<FileUpload> success) {

        Retrofit retrofitService = new Retrofit.Builder()
                .baseUrl(URLBuilder.getImageServerUrl() + "/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FileUploadService fileUploadService = retrofitService.create(FileUploadService.class);

        File file = new File(path);

        RequestBody filePart = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        final MultipartBody.Part body = MultipartBody.Part.createFormData("license", file.getName(), filePart);

        Call<FileUpload> callApi = fileUploadService.uploadLicenseFile(body);

        callApi.enqueue(new Callback<FileUpload>() {
            @Override
            public void onResponse(Call<FileUpload> call, Response<FileUpload> response) {
                Log.v("Upload", "success");
                if (response.isSuccessful() && response.body() != null) {
                    // Same three-way split as the degree upload: status true reaches success,
                    // while a false status or an unsuccessful reply reaches failure as
                    // Code.ServerError.
                    if (response.body().getStatus())
                        success.OnSuccess(response.body(), "");
                    else failure.OnFailed(Code.ServerError, response.body().getMessage());
                } else failure.OnFailed(Code.ServerError, response.message());
            }

            @Override
            public void onFailure(Call<FileUpload> call, Throwable t) {
                failure.OnFailed(Code.ServerError, t.getMessage());
            }
        });

    }
    //endregion


}
