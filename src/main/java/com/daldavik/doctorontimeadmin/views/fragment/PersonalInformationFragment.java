/*
 * Collects the first registration step (name, birthday, gender, description and an optional
 * profile image) and writes it into the static user held by RegistrationActivity before moving on
 * to DoctorInformationFragment. A tap on the image opens a crop screen whose result returns to
 * onActivityResult, which uploads the cropped file and keeps the path the server returns for the
 * user record. The birthday field opens a date picker on click or focus instead of taking typed
 * text. The back button leaves registration for the login screen.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.api.URLBuilder;
import com.daldavik.doctorontimeadmin.core.model.FileUpload;
import com.daldavik.doctorontimeadmin.core.network.FileUploadService;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.activity.LoginViewActivity;
import com.daldavik.doctorontimeadmin.views.activity.RegistrationActivity;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PersonalInformationFragment extends MasterFragment implements View.OnClickListener {


    /**
     * Root view stored in onViewCreated; assignUIReferences looks up every widget in it, so it
     * must be set first.
     */
    public View view;
    private Button nextBtn;
    private ImageView doctorsImage;
    private TextInputEditText doctorName;
    private TextInputEditText doctorBirthday;
    private RadioGroup radioGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextInputEditText description;
    private Button backBtn;

    private ProgressBarDialog progressBarDialog;
    /**
     * Kept so onClick can dismiss a picker that is still showing before navigating away.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Null until an upload succeeds. Whatever it holds when Next is pressed is stored as the
     * user's image, so skipping the photo stores null.
     */
    String imageServerPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step1,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        doctorsImage = view.findViewById(R.id.doctors_image);
        doctorName = view.findViewById(R.id.doctor_name);
        doctorBirthday = view.findViewById(R.id.birthday);
        maleRadio = view.findViewById(R.id.male_radio_button);
        femaleRadio = view.findViewById(R.id.female_radio_button);
        radioGroup = view.findViewById(R.id.radioGroup);
        description = view.findViewById(R.id.description);
        nextBtn = view.findViewById(R.id.next);
        progressBarDialog = ProgressBarDialog.getInstance(getActivity());
        backBtn = view.findViewById(R.id.back_button);
    }

    @Override
    public void assignActions() {
        nextBtn.setOnClickListener(this);
        doctorsImage.setOnClickListener(v -> {
            if (getContext() != null){
                // Starting the crop with this fragment as the target sends the result to this
                // fragment's onActivityResult.
                CropImage.activity()
                        .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                        .start(getContext(), this);
            }
        });
        // The hidden cursor, together with the click and focus listeners below, makes the field
        // act as a trigger for the picker rather than a text input.
        doctorBirthday.setCursorVisible(false);
        backBtn.setOnClickListener(v -> {
            if (getActivity() != null){
                // Finishing the host after starting the login screen leaves no registration screen
                // behind it for Back to return to.
                getActivity().startActivity(new Intent(getContext(), LoginViewActivity.class));
                getActivity().finish();
            }

        });
        doctorBirthday.setOnClickListener(v -> showDatePickerDialog());
        // A click and gaining focus both open the picker, so it appears however the field becomes
        // active.
        doctorBirthday.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                showDatePickerDialog();
            }
        });
    }

    @Override
    public void getData() {

    }


    @Override
    public void onClick(View v) {
        // Errors are cleared before validation so a message from an earlier attempt does not
        // linger. Only the name is required; birthday and description may be empty strings.
        String name = doctorName.getText().toString();
        String birthday = doctorBirthday.getText().toString();
        String description = this.description.getText().toString();
        doctorName.setError(null);
        doctorBirthday.setError(null);
        if (name.isEmpty()){
            doctorName.setError(getString(R.string.name_err));
        }else {
            if (getActivity() == null)
                return;
            // A picker that is still showing is dismissed before the fragment is replaced, so it
            // is not left open over the next step.
            if (datePickerDialog != null && datePickerDialog.isShowing()){
                datePickerDialog.dismiss();
            }
            RegistrationActivity.user.setUsername(name);
            RegistrationActivity.user.setBirthday(birthday);
            RegistrationActivity.user.setUserImage(imageServerPath);
            RegistrationActivity.user.setDescription(description);
            // Gender is 1 only when the male button is checked; female or no selection both store
            // 2.
            if (radioGroup.getCheckedRadioButtonId() == R.id.male_radio_button){
                RegistrationActivity.user.setGender(1);
            }else {
                RegistrationActivity.user.setGender(2);
            }

            // The transaction is added to the back stack under this class's simple name, so Back
            // from the next step returns to this form.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root_view, new DoctorInformationFragment()).addToBackStack(this.getClass().getSimpleName()).commit();
        }

    }

    //Handling Result in your onActivityResult method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, and a result that is neither OK nor the
        // crop error code, such as a cancelled crop, does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                uploadFile(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sends the cropped file as a multipart part named "profile" to the image server. The base URL
     * is the image server URL with "/index.php/" appended, and a new Retrofit instance is built on
     * each call.
     */
    private void uploadFile(Uri fileUri) {
        progressBarDialog.showProgress();
        // create retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLBuilder.getImageServerUrl() + "/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // get client & call object for the request
        FileUploadService service = retrofit.create(FileUploadService.class);
        // The uri's path is used directly as a file path, so the uri must name a file on this
        // device.
        File uploadFile = new File(fileUri.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
        service.uploadDoctorsImage(MultipartBody.Part.createFormData("profile", uploadFile.getName(), requestBody)).enqueue(new Callback<FileUpload>() {
            @Override
            public void onResponse(Call<FileUpload> call, Response<FileUpload> response) {
                Log.v("Upload", "success");
                // There are three outcomes. Status true keeps the returned path and shows the
                // image; status false shows the server's message; an HTTP failure or an empty body
                // shows the HTTP message. Every branch hides the progress.
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().getStatus()){
                        progressBarDialog.hideProgress();
                        imageServerPath = response.body().getData();
                        // The preview loads the local cropped uri, not the uploaded copy, and fit
                        // sizes it to the image view.
                        Picasso.get()
                                .load(fileUri)
                                .fit()
                                .into(doctorsImage);
                    }else {
                        progressBarDialog.hideProgress();
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    progressBarDialog.hideProgress();
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FileUpload> call, Throwable t) {
                progressBarDialog.hideProgress();
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showDatePickerDialog(){
        // The picker opens on today's date each time, not on a date chosen earlier.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (getContext() == null)
            return;
        datePickerDialog = new DatePickerDialog(getContext(), R.style.DateDialogTheme,
                (view, pickedYear, pickedMonth, dayOfMonth) -> {
                    // The picker gives a zero-based month, hence the +1. Parts are not
                    // zero-padded, so month index 2 and day 5 give the year followed by "-3-5".
                    String birthday =  pickedYear +"-"+(pickedMonth+1)+"-"+dayOfMonth;
                    doctorBirthday.setText(birthday);
                }, year, month, day);
        datePickerDialog.show();
    }


}
