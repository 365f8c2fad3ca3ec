/*
 * Retrofit interface whose three methods each POST one multipart file part to a doctor upload path
 * and return a Call that yields a FileUpload; a Retrofit instance must build the implementation
 * before any call is made.
 */
package com.daldavik.doctorontimeadmin.core.network;

import com.daldavik.doctorontimeadmin.core.model.FileUpload;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {

    @Multipart
    @POST("doctors/upload_profile_doctor/format/json/")
    Call<FileUpload> uploadDoctorsImage(@Part MultipartBody.Part file);

    @Multipart
    @POST("doctors/upload_degree_doctor/format/json/")
    Call<FileUpload> uploadDegreeFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("doctors/upload_license_doctor/format/json/")
    Call<FileUpload> uploadLicenseFile(@Part MultipartBody.Part file);
}
