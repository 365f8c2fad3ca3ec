/*
 * Loads a doctor's profile and its lookup lists from the server, fills an edit form, and sends the
 * edited profile back. getData fetches the profile, then getDataList fetches countries, cities,
 * areas and specialties, and only then does setupUserInfo fill the fields, because it resolves the
 * profile's area to its city and country from those lists. Selecting the country starts a cascade
 * through onItemSelected: it filters cities into cityTemp, that spinner preselects userCity, and
 * the city choice filters areas and preselects userArea. Photo, degree and license uploads each
 * store the server path they return in a field, and onClick sends those fields, the map position
 * and the form values in one update. The map can become ready before or after the profile arrives,
 * so both onMapReady and setupUserInfo may place the marker.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.codekidlabs.storagechooser.StorageChooser;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.api.URLBuilder;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.enums.ImageChatType;
import com.daldavik.doctorontimeadmin.core.model.Area;
import com.daldavik.doctorontimeadmin.core.model.City;
import com.daldavik.doctorontimeadmin.core.model.Country;
import com.daldavik.doctorontimeadmin.core.model.FileUpload;
import com.daldavik.doctorontimeadmin.core.model.Specialty;
import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.core.model.UserInfo;
import com.daldavik.doctorontimeadmin.core.network.FileUploadService;
import com.daldavik.doctorontimeadmin.core.utils.FileType;
import com.daldavik.doctorontimeadmin.core.utils.ISelectImageType;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.views.dialogView.ImageSelectionDialog;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;
import com.daldavik.network.Controller;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DoctorProfileActivity extends MasterActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, ISelectImageType,
        OnMapReadyCallback {

    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for storage read
     * access.
     */
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 100;
    /**
     * Request code for the gallery picker; onActivityResult routes on it to read the picked
     * image's path.
     */
    private static final int RC_GALLERY_REQUEST = 0x2;
    /**
     * Request code for MapActivity; its result is read back from the "lat" and "lng" extras.
     */
    private static final int OPEN_MAP_ACTIVITY_REQUEST_CODE = 1022;
    ProgressBarDialog dialog;
    /**
     * Server path of a newly uploaded profile photo, set only after a successful upload in
     * uploadFile; onClick sends it as the user image, so it is null if no new photo was uploaded.
     */
    String imageServerPath;
    public ImageView doctorsImage;
    private StorageChooser chooser;
    /**
     * Document that the next chosen image belongs to, set by openChooser before the dialog shows;
     * Degree routes to uploadDegreeFile and any other value to uploadLicenseFile.
     */
    private FileType fileType;
    private Spinner countriesSpinner;
    private Spinner citiesSpinner;
    private Spinner specialtiesSpinner;
    private DatePickerDialog datePickerDialog;
    private List<Area> areaList;
    private List<Specialty> specialtyList;
    /**
     * Id of the last selected specialty, 0 until the specialty spinner reports a selection;
     * onClick sends it as is.
     */
    private static int specialtyId = 0;
    private UserInfo userInfo;
    private List<Country> countryList;
    private List<City> cityList;
    private Spinner areasSpinner;
    private TextInputEditText doctorName;
    private TextInputEditText doctorBirthday;
    private TextInputEditText description;
    public RadioButton maleRadio, femaleRadio;
    private TextInputEditText doctorsMobile;
    private TextInputEditText street;
    private TextInputEditText fee;
    private TextInputEditText vipFee;
    private RadioGroup radioGroup;
    private TextInputEditText designation;
    private TextView degree;
    private ImageView degreeImageView;
    private ImageView licenseImageView;
    private TextView license;
    /**
     * Server paths returned by the degree and license uploads; both stay empty strings until an
     * upload succeeds, and onClick sends them either way.
     */
    private String degreeServerPath = "";
    private String licenseServerPath = "";
    /**
     * Cities of the currently selected country, in the same order as the city spinner, so a city
     * spinner position indexes straight into it.
     */
    private List<City> cityTemp;
    /**
     * The profile's own area and city, resolved in setupUserInfo; the area and city spinners use
     * them to preselect the saved values whenever they are rebuilt.
     */
    private Area userArea;
    private City userCity;
    private Button saveUpdateBtn;
    private GoogleMap mMap;
    /**
     * Saved map position, 0.0 until the profile or MapActivity supplies one.
     */
    private double longitude;
    private double latitude;
    private TextView textViewTotalBooking;
    private TextView textViewTotalView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before the base class onCreate runs, so the views already exist by
        // then.
        setContentView(R.layout.activity_doctor_profile);
        super.onCreate(savedInstanceState);

        // getMapAsync calls onMapReady later, with no fixed order relative to the profile
        // requests.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void assignUIReferences() {
        dialog = ProgressBarDialog.getInstance(this);
        set_toolbar(true, getString(R.string.profile));

        doctorsImage = findViewById(R.id.doctors_image);
        doctorName = findViewById(R.id.doctor_name);
        doctorBirthday = findViewById(R.id.birthday);
        description = findViewById(R.id.description);
        radioGroup = findViewById(R.id.radioGroup);
        maleRadio = findViewById(R.id.male_radio_button);
        femaleRadio = findViewById(R.id.female_radio_button);
        textViewTotalBooking = findViewById(R.id.textViewTotalBooking);
        textViewTotalView = findViewById(R.id.textViewTotalView);
        specialtiesSpinner = findViewById(R.id.specialties);
        countriesSpinner = findViewById(R.id.countries);
        citiesSpinner = findViewById(R.id.cities);
        areasSpinner = findViewById(R.id.areas);
        doctorsMobile = findViewById(R.id.mobile);
        street = findViewById(R.id.street);
        fee = findViewById(R.id.fee);
        vipFee = findViewById(R.id.vip_fee);
        designation = findViewById(R.id.designation);
        degree = findViewById(R.id.degree);
        license = findViewById(R.id.license);
        degreeImageView = findViewById(R.id.degree_imageView);
        licenseImageView = findViewById(R.id.license_imageView);
        saveUpdateBtn = findViewById(R.id.sign_in);
        // Empty starting lists let the lookups and filters run without data and simply find
        // nothing before the server lists arrive.
        userInfo = new UserInfo();
        countryList = new ArrayList<>();
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
        cityTemp = new ArrayList<>();

    }

    @Override
    public void assignActions() {
        saveUpdateBtn.setOnClickListener(this);
        // Each document view records which document the chosen image is for before the chooser
        // opens.
        degreeImageView.setOnClickListener(view -> openChooser(FileType.Degree));
        licenseImageView.setOnClickListener(view -> openChooser(FileType.linces));
        // The cropped photo comes back with CropImage's request code and goes to uploadFile.
        doctorsImage.setOnClickListener(view ->
                CropImage.activity()
                        .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                        .start(this));

        specialtiesSpinner.setOnItemSelectedListener(this);
        countriesSpinner.setOnItemSelectedListener(this);
        citiesSpinner.setOnItemSelectedListener(this);
        areasSpinner.setOnItemSelectedListener(this);
        // Both a click and gaining focus open the picker, so the field can also be reached by
        // moving focus.
        doctorBirthday.setOnClickListener(view ->
                showDatePickerDialog()
        );
        doctorBirthday.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showDatePickerDialog();
            }
        });
    }


    @Override
    public void getData() {
        // The progress dialog stays up through both requests and is hidden by an error callback or
        // in getDataList once the lists arrive.
        dialog.showProgress();
        AppController.getInstance(new Controller(getApplicationContext(), (code, message) -> {
            dialog.hideProgress();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        })).getDoctorProfile(getApplicationContext(), ((doctor, message) -> {
            // The profile must be stored before the lists load, because setupUserInfo reads its
            // ids against those lists.
            userInfo = doctor.getDoctor();
            getDataList();
        }));


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // One listener serves all four spinners, so the spinner's view id selects the branch.
        switch (adapterView.getId()) {
            case R.id.specialties:
                // The position indexes specialtyList because the specialty adapter is built from
                // that same list.
                specialtyId = specialtyList.get(i).getId();
                break;
            case R.id.countries:
                // The mobile field's hint shows the selected country's code.
                doctorsMobile.setHint(countryList.get(i).getCountryCode());
                // Keeps only cities of the chosen country; for example, a country with id 3 keeps
                // every city whose countryId is 3, and the rebuilt city spinner then drives the
                // area filter.
                cityTemp = new ArrayList<>();
                for (City city : cityList) {
                    if (city.getCountryId() == countryList.get(i).getId()) {
                        cityTemp.add(city);
                    }
                }
                setupCitySpinner(cityTemp);
                break;
            case R.id.cities:
                List<Area> areaListFilter = new ArrayList<>();
                for (Area area : areaList) {
                    // The position indexes cityTemp because the city spinner was built from that
                    // filtered list.
                    if (area.getCityId() == cityTemp.get(i).getId()) {
                        areaListFilter.add(area);
                    }
                }
                setupAreaSpinner(areaListFilter);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // A successful crop is uploaded as the new profile photo; an error result shows
                // the crop library's message instead.
                uploadFile(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RC_GALLERY_REQUEST) {
            try {
                Uri uriImage = data.getData();
                if (uriImage == null) {
                    return;
                }
                // The DATA column gives a file path, which the degree and license uploads take
                // instead of a Uri.
                String[] proj = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE};
                Cursor cursor = getContentResolver().query(uriImage, proj, null, null, null);
                // Reading the cursor's first row assumes the query returned one.
                cursor.moveToFirst();

                // Extract the path and mime type from all the returned columns.
                int pathColumnIndex = cursor.getColumnIndex(proj[0]);
                int mimeTypeColumnIndex = cursor.getColumnIndex(proj[1]);
                int titleColumnIndex = cursor.getColumnIndex(proj[2]);
                String imagePath = cursor.getString(pathColumnIndex);
                cursor.close();
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(this.getContentResolver(), data.getData());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // The image is routed by the fileType that openChooser recorded.
                if (fileType == FileType.Degree) {
                    uploadDegreeFile(imagePath);
                } else {
                    uploadLicenseFile(imagePath);
                }
            } catch (Exception ignored) {
            }
        } else if (requestCode == OPEN_MAP_ACTIVITY_REQUEST_CODE) {
            // Missing extras fall back to 0.0; the marker moves only if the map is already ready.
            if (resultCode == RESULT_OK && data != null) {
                latitude = data.getDoubleExtra("lat", 0.0);
                longitude = data.getDoubleExtra("lng", 0.0);
                if (mMap != null) {
                    setMarker();
                }
            }
        }


    }


    /**
     * Opens a spinner-style date picker limited to 1 January 1900 up to 1 January of the current
     * year, starting at today's date.
     */
    private void showDatePickerDialog() {
        new SpinnerDatePickerDialogBuilder()
                .context(DoctorProfileActivity.this)
                .callback((view, year, monthOfYear, dayOfMonth) -> {
                    // The picker's month is zero-based, so 1 is added; 5 March 1990 is written as
                    // "1990-3-5", without zero padding, and the English locale keeps ASCII digits.
                    doctorBirthday.setText(
                            String.format(new Locale("en"), "%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                })
                .defaultDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                .maxDate(Calendar.getInstance().get(Calendar.YEAR), 0, 1)
                .minDate(1900, 0, 1)
                .build()
                .show();
    }

    /**
     * Needs the lists loaded first, since it resolves the profile's area, city and country from
     * them and ends by starting the spinner cascade.
     */
    private void setupUserInfo() {
        // Each image is loaded only when its stored path is non-empty, by appending that path to
        // the image server URL.
        if (!TextUtils.isEmpty(userInfo.getProfilePhoto())) {
            Picasso.get()
                    .load(URLBuilder.getImageServerUrl() + userInfo.getProfilePhoto())
                    .into(doctorsImage);
        }
        if (!TextUtils.isEmpty(userInfo.getDegree())) {
            Picasso.get()
                    .load(URLBuilder.getImageServerUrl() + userInfo.getDegree())
                    .into(degreeImageView);
        }
        if (!TextUtils.isEmpty(userInfo.getLicense())) {
            Picasso.get()
                    .load(URLBuilder.getImageServerUrl() + userInfo.getLicense())
                    .into(licenseImageView);
        }

        doctorName.setText(userInfo.getName());
        doctorBirthday.setText(userInfo.getBirthdate());
        description.setText(userInfo.getDescription());
        // Gender "1" checks the male button and any other value checks female.
        if (userInfo.getGender().equalsIgnoreCase("1"))
            maleRadio.toggle();
        else
            femaleRadio.toggle();
        // A profile without a saved position keeps 0.0 and shows no marker.
        if (userInfo.getLatitude() != null && userInfo.getLongtude() != null) {
            // The stored coordinates are strings and are parsed to doubles here.
            latitude = Double.parseDouble(userInfo.getLatitude());
            longitude = Double.parseDouble(userInfo.getLongtude());
            if (mMap != null) {
                setMarker();
            }
        }


        // Views and bookings go into formatted string resources.
        textViewTotalView.setText(getString(R.string.total_view, userInfo.getViews()));
        textViewTotalBooking.setText(getString(R.string.total_booking, userInfo.getBookings()));
        doctorsMobile.setText(userInfo.getMobile());
        street.setText(userInfo.getStreet());
        fee.setText(userInfo.getFee());
        vipFee.setText(userInfo.getVipFee());
        designation.setText(userInfo.getDesignation());
        // Resolves the chain from the stored area id; for example, area id "12" finds area 12, its
        // cityId 4 finds city 4, and that city's countryId 1 finds country 1.
        userArea = findAreaById(Integer.parseInt(userInfo.getAreaId()));
        userCity = findCityById(userArea.getCityId());
        Country country = findCountryById(userCity.getCountryId());


        // Selecting the country fires onItemSelected, which filters the cities and preselects
        // userCity, which in turn filters the areas.
        setupCountrySpinner(country);
    }

    /**
     * Linear search by id that returns a new empty object when nothing matches, so callers always
     * get a non-null value.
     */
    Area findAreaById(int areaId) {
        for (Area area : areaList) {
            if (area.getId() == areaId) {
                return area;

            }
        }
        return new Area();
    }

    City findCityById(int cityId) {
        for (City city : cityList) {
            if (city.getId() == cityId) {
                return city;

            }
        }
        return new City();
    }

    Country findCountryById(int countryId) {
        for (Country country : countryList) {
            if (country.getId() == countryId) {
                return country;

            }
        }
        return new Country();

    }

    /**
     * Second request; its error callback also hides the progress dialog because no other step
     * would.
     */
    private void getDataList() {
        AppController.getInstance(new Controller(this, (code, message) -> {
            dialog.hideProgress();
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        })).getDataList((dataList, message) -> {

            cityList = dataList.getCities();
            // cityTemp starts as the full city list until a country selection narrows it.
            cityTemp = dataList.getCities();
            areaList = dataList.getAreas();
            specialtyList = dataList.getSpecialties();
            countryList = dataList.getCountries();
            dialog.hideProgress();
            // The lists are assigned before setupUserInfo because it reads all of them.
            setupUserInfo();
            setupSpecialtiesSpinner(specialtyList);

        });
    }

    /**
     * Preselects the profile's specialty by comparing ids with the parsed specialtyId; if none
     * matches, the spinner keeps its default position.
     */
    private void setupSpecialtiesSpinner(List<Specialty> specialtyList) {
        ArrayAdapter<Specialty> specialtyAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, specialtyList);
        specialtyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialtiesSpinner.setAdapter(specialtyAdapter);
        for (int i = 0; i < specialtyList.size(); i++) {
            if (specialtyList.get(i).getId() == Integer.parseInt(userInfo.getSpecialtyId())) {
                specialtiesSpinner.setSelection(i, true);
                break;
            }
        }
    }

    private void setupCountrySpinner(Country country) {
        ArrayAdapter<Country> countryAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countryList);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countriesSpinner.setAdapter(countryAdapter);
        // getPosition looks the country up with equals; -1 means it is not in the list, and the
        // spinner then keeps its default position.
        int spinnerPosition = countryAdapter.getPosition(country);

        if (spinnerPosition != -1) {
            countriesSpinner.setSelection(spinnerPosition);
        }
    }


    /**
     * The parameter is the filtered city list and hides the field of the same name.
     */
    private void setupCitySpinner(List<City> cityList) {
        citiesSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<City> cityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citiesSpinner.setAdapter(cityAdapter);
        // userCity is found only in the filtered list for the profile's own country; for another
        // country the result is -1 and no city is preselected.
        int spinnerPosition = cityAdapter.getPosition(userCity);
        if (spinnerPosition != -1) {
            citiesSpinner.setSelection(spinnerPosition);
        }
    }

    private void setupAreaSpinner(List<Area> areaList) {
        areasSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<Area> areaArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, areaList);
        areaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areasSpinner.setAdapter(areaArrayAdapter);
        // Like the city spinner, userArea is preselected only when the filtered areas include it.
        int spinnerPosition = areaArrayAdapter.getPosition(userArea);

        if (spinnerPosition != -1) {
            areasSpinner.setSelection(spinnerPosition);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Records the target document, then shows the bottom-sheet dialog; onSelectImageType handles
     * the storage or gallery choice.
     */
    private void openChooser(FileType type) {
        fileType = type;
        ImageSelectionDialog imageSelectionDialog = new ImageSelectionDialog();
        imageSelectionDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogFragment);
        imageSelectionDialog.show(getSupportFragmentManager(), ImageSelectionDialog.class.getSimpleName());

    }

    @Override
    public void onSelectImageType(ImageChatType whichSelected) {
        switch (whichSelected) {

            case STORAGE:
                openFileProvider();
                break;

            case GALLERY:
                openGallery();
                break;
            default:
                break;
        }
    }

    private void openGallery() {
        Intent photoPickerIntent =
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        photoPickerIntent.setType("image/*");

        startActivityForResult(photoPickerIntent, RC_GALLERY_REQUEST);
    }

    /**
     * When permission is missing it is requested, but the chooser still opens at once without
     * waiting for the answer.
     */
    private void openFileProvider() {
        if (!checkPermissionForReadExternalStorage()) {
            try {
                requestPermissionForReadExternalStorage();
            } catch (Exception ignored) {
            }
        }

        chooser = new StorageChooser.Builder()
                .withActivity(this)
                .withFragmentManager(getFragmentManager())
                .withMemoryBar(true)
                .allowCustomPath(true)
                .hideFreeSpaceLabel(true)
                .disableMultiSelect()
                .setType("file")
                .build();

        chooser.show();
        chooser.setOnSelectListener(path -> {

            // The extension check is case-sensitive, so "photo.png" passes while "photo.PNG" shows
            // the image-only message.
            if (!StringUtils.endsWithAny(path, ".jpg", ".jpeg", ".png", ".bmp")) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_image_only),
                        Toast.LENGTH_SHORT).show();
                return;

            }
            if (fileType == FileType.Degree) {
                uploadDegreeFile(path);
            } else {
                uploadLicenseFile(path);
            }
        });

    }

    /**
     * On success the local file is shown as a preview, the returned server path is kept for
     * onClick, and the label confirms the upload.
     */
    private void uploadDegreeFile(String path) {
        dialog.showProgress();
        AppController.uploadDegreeFile(path, (code, message) -> {
            dialog.hideProgress();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }, (fileUpload, message) -> {
            dialog.hideProgress();
            try {
                Picasso.get()
                        .load(Uri.fromFile(new File(path)))
                        .into(degreeImageView);
            } catch (Exception exception) {
                // A preview failure is only logged; the server path is still stored below.
                Log.e("degree image excp", exception.getMessage());
            }

            Log.d("Action", fileUpload.toString());
            degreeServerPath = fileUpload.getData();
            degree.setText(getString(R.string.degree_success));

        });
    }

    /**
     * Same flow as uploadDegreeFile, storing the license path and label.
     */
    private void uploadLicenseFile(String path) {
        dialog.showProgress();

        AppController.uploadLincesFile(path, (code, message) -> {
            dialog.hideProgress();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }, (fileUpload, message) -> {
            dialog.hideProgress();
            try {
                Picasso.get()
                        .load(Uri.fromFile(new File(path)))
                        .into(licenseImageView);

            } catch (Exception exception) {
                Log.e("license image excp", exception.getMessage());
            }
            Log.d("Action", fileUpload.toString());
            licenseServerPath = fileUpload.getData();
            license.setText(getString(R.string.license_success));

        });
    }


    /**
     * Builds its own Retrofit client on the image server's "/index.php/" base and sends the file
     * as a multipart part named "profile".
     */
    private void uploadFile(Uri imageUri) {
        dialog.showProgress();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLBuilder.getImageServerUrl() + "/index.php/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        FileUploadService service = retrofit.create(FileUploadService.class);
        // The crop result is a file Uri, so its path names the cropped file on disk.
        File file = new File(imageUri.getPath());

        // Parsing any Media type file
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("profile", file.getName(), requestBody);
        Call<FileUpload> call = service.uploadDoctorsImage(fileToUpload);

        call.enqueue(new Callback<FileUpload>() {
            @Override
            public void onResponse(Call<FileUpload> call, Response<FileUpload> response) {
                Log.v("Upload", "success");
                // Three outcomes hide the progress dialog: a true status keeps the returned path
                // and shows the photo, a false status shows the server's message, and an HTTP
                // failure shows the response message.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus()) {
                        dialog.hideProgress();
                        imageServerPath = response.body().getData();
                        Picasso.get()
                                .load(imageUri)
                                .fit()
                                .into(doctorsImage);

                    } else {
                        dialog.hideProgress();
                        Toast.makeText(DoctorProfileActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.hideProgress();
                    Toast.makeText(DoctorProfileActivity.this, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FileUpload> call, Throwable t) {
                dialog.hideProgress();
                // Network or conversion failures end here with the exception's message.
                Toast.makeText(DoctorProfileActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Before API 23 the check is skipped and the method reports the permission as not granted.
     */
    private boolean checkPermissionForReadExternalStorage() {
        int result = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForReadExternalStorage() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                READ_STORAGE_PERMISSION_REQUEST_CODE);

    }

    /**
     * Validates in order: name, area and mobile stop the save early, then only the first missing
     * of fee and VIP fee is marked; the update is sent only when all pass.
     */
    @Override
    public void onClick(View view) {
        User user = new User();
        String username = doctorName.getText().toString();
        String birth = doctorBirthday.getText().toString();
        String description = this.description.getText().toString();
        String mobile = doctorsMobile.getText().toString();
        String fees = fee.getText().toString();
        String vips = vipFee.getText().toString();
        // Clears errors left from an earlier attempt before validating again.
        doctorsMobile.setError(null);
        fee.setError(null);
        doctorName.setError(null);
        doctorBirthday.setError(null);

        // An empty name, no area or an empty mobile marks the problem and stops the save.
        if (username.isEmpty()) {
            doctorName.setError(getString(R.string.name_err));
            return;
        }

        if (areasSpinner.getSelectedItem() == null) {
            Toast.makeText(this, getString(R.string.select_area_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mobile.isEmpty()) {
            doctorsMobile.setError(getString(R.string.mobile_validation));
            return;
        }

        if (fees.isEmpty()) {
            fee.setError(getString(R.string.fee_err));
        } else if (vips.isEmpty()) {
            vipFee.setError(getString(R.string.vip_fee_err));

        } else {
            if (datePickerDialog != null && datePickerDialog.isShowing())
                datePickerDialog.dismiss();

            user.setUsername(username);
            user.setBirthday(birth);
            user.setUserImage(imageServerPath);
            user.setDescription(description);
            user.setMobile(mobile);
            user.setSpecialtiesId(specialtyId);
            // The selected area object comes from the filtered area adapter and supplies the area
            // id.
            user.setAreaId(((Area) areasSpinner.getSelectedItem()).getId());
            user.setStreet(street.getText().toString());
            user.setFee(fees);
            user.setVip(vips);
            user.setDesignation(designation.getText().toString());
            user.setDegree(degreeServerPath);
            user.setLicense(licenseServerPath);
            user.setLatitude(latitude);
            user.setLongitude(longitude);
            user.setId(Integer.parseInt(userInfo.getId()));
            // Sends 1 when the male button is checked and 2 otherwise.
            user.setGender(radioGroup.getCheckedRadioButtonId() == maleRadio.getId() ? 1 : 2);
            dialog.showProgress();
            AppController.getInstance(new Controller(this, (code, message) -> {
                dialog.hideProgress();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();

            })).updateInfo(user, (data, message) -> {

                dialog.hideProgress();
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // The returned doctor is stored in the Session, so later reads of the session see
                // the update.
                Session.setUser(this, data.getDoctor());


            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Scrolling is turned off so the map acts as a fixed preview; taps open MapActivity
        // through the listener that setMarker sets.
        mMap = googleMap;
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        // Draws the marker only when the profile has saved coordinates, covering a map that
        // becomes ready after the profile has loaded.
        if (userInfo != null) {
            if (userInfo.getLatitude() != null && userInfo.getLongtude() != null) {
                setMarker();
            }
        }
    }

    /**
     * Centers the camera on the position at zoom 14 and sets the tap listener, so the map opens
     * the editor only once a marker has been placed.
     */
    public void setMarker() {
        LatLng userMarker = new LatLng(latitude, longitude);
        // The marker of an earlier position goes, so only the current one shows.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(userMarker));
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14);

        mMap.animateCamera(center);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent map = new Intent(getApplicationContext(), MapActivity.class);
                // The current position is passed under "longitude" and "latitude", while the
                // result is read back as "lat" and "lng".
                map.putExtra("longitude", longitude);
                map.putExtra("latitude", latitude);
                startActivityForResult(map, OPEN_MAP_ACTIVITY_REQUEST_CODE);
            }
        });
    }
}
