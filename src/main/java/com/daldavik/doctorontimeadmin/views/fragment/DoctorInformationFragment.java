/*
 * Collects the second registration step for a doctor: specialty, a location from linked country,
 * city and area spinners, mobile, fees, designation, degree and license images, and a map
 * position. getData loads countries, cities, areas and specialties in one call. Picking a country
 * filters the cities into cityTemp and the city spinner, and picking a city filters the areas by
 * the cityTemp entry at the same position. Picked images are checked by extension and uploaded,
 * and the server paths they return are kept. Next checks the inputs, writes everything into the
 * shared RegistrationActivity.user and moves on to LoginInformationFragment.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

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
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppController;
import com.daldavik.doctorontimeadmin.core.model.Area;
import com.daldavik.doctorontimeadmin.core.model.City;
import com.daldavik.doctorontimeadmin.core.model.Country;
import com.daldavik.doctorontimeadmin.core.model.Specialty;
import com.daldavik.doctorontimeadmin.core.utils.FileType;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.activity.MapActivity;
import com.daldavik.doctorontimeadmin.views.activity.RegistrationActivity;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;
import com.daldavik.network.Controller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DoctorInformationFragment extends MasterFragment implements StorageChooser.OnSelectListener, OnMapReadyCallback {

    /**
     * Request code passed with the READ_EXTERNAL_STORAGE permission request.
     */
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 100;
    /**
     * Set by the specialty spinner listener and read when Next is pressed. Being static, one value
     * is shared by every instance and outlives a recreated fragment.
     */
    private static int specialtyId;
    private static int areaId;

    private View view;
    private Spinner specialtiesSpinner;
    private Spinner citiesSpinner;
    private Spinner countriesSpinner;
    private List<Country> countryList;
    private List<City> cityList;
    /**
     * Cities of the selected country, in the same order as the city spinner's adapter, so a city
     * spinner position indexes straight into this list.
     */
    private List<City> cityTemp;
    private List<Area> areaList;
    private List<Specialty> specialtyList;
    private Spinner areasSpinner;
    private TextInputEditText street;
    private TextInputEditText fee;
    private TextInputEditText vipFee;
    private TextInputEditText designation;
    private TextView degree;
    private TextView license;
    private TextInputEditText doctorsMobile;
    private Button nextBtn;
    private Button backBtn;
    private ProgressBarDialog progressBarDialog;
    private ImageView degreeImageView;
    private ImageView licenseImageView;
    /**
     * Server path returned by a successful degree upload. It stays null until then and is written
     * to the user as it is.
     */
    private String degreeServerPath;
    private String licenseServerPath;
    private StorageChooser chooser;
    /**
     * Both coordinates start at 0.0, so the map first shows that point until MapActivity returns a
     * position.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    private GoogleMap mMap;
    /**
     * Matches the MapActivity result in onActivityResult against the launch made from the map tap.
     */
    private static final int OPEN_MAP_ACTIVITY_REQUEST_CODE = 1022;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The map is looked up in the child fragment manager, and onMapReady arrives later, so
        // mMap stays null until then.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void assignUIReferences() {
        // assignActions uses these views and lists, so this method must run before it.
        specialtiesSpinner = view.findViewById(R.id.specialties);
        countriesSpinner = view.findViewById(R.id.countries);
        citiesSpinner = view.findViewById(R.id.cities);
        areasSpinner = view.findViewById(R.id.areas);
        street = view.findViewById(R.id.street);
        fee = view.findViewById(R.id.fee);
        vipFee = view.findViewById(R.id.vip_fee);
        designation = view.findViewById(R.id.designation);
        degree = view.findViewById(R.id.degree);
        license = view.findViewById(R.id.license);
        doctorsMobile = view.findViewById(R.id.mobile);
        nextBtn = view.findViewById(R.id.next);
        backBtn = view.findViewById(R.id.back_button);
        progressBarDialog = ProgressBarDialog.getInstance(getActivity());
        degreeImageView = view.findViewById(R.id.degree_imageView);
        licenseImageView = view.findViewById(R.id.license_imageView);
        countryList = new ArrayList<>();
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
        cityTemp = new ArrayList<>();
    }

    @Override
    public void assignActions() {
        // Without a context no listeners are attached at all.
        if (getContext() == null) {
            return;
        }

        degreeImageView.setOnClickListener(view -> {
            openFileProvider(FileType.Degree);
        });

        licenseImageView.setOnClickListener(view -> {
            openFileProvider(FileType.linces);
        });

        backBtn.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // Checks run in order (area, mobile, fee, VIP fee), and only the first failing one is
        // reported. Street and designation are not checked.
        nextBtn.setOnClickListener(view -> {
            String mobile = doctorsMobile.getText().toString();
            String feeString = fee.getText().toString();

            doctorsMobile.setError(null);
            fee.setError(null);

            if (areasSpinner.getSelectedItem() == null) {
                Toast.makeText(getContext(), getString(R.string.select_area_error), Toast.LENGTH_SHORT).show();
            } else if (mobile.isEmpty()) {
                doctorsMobile.setError(getString(R.string.mobile_err));
            } else if (feeString.isEmpty()) {
                fee.setError(getString(R.string.fee_err));
            } else if (vipFee.getText().toString().isEmpty()) {
                vipFee.setError(getString(R.string.vip_fee_err));
            } else {
                // RegistrationActivity.user is shared static state, and LoginInformationFragment
                // reads it later to send the registration. Degree and license stay null if no
                // upload succeeded.
                RegistrationActivity.user.setMobile(mobile);
                RegistrationActivity.user.setSpecialtiesId(specialtyId);
                // The area spinner's adapter holds Area objects, so the selected item can be cast
                // to read its id.
                RegistrationActivity.user.setAreaId(((Area) areasSpinner.getSelectedItem()).getId());
                RegistrationActivity.user.setStreet(street.getText().toString());
                RegistrationActivity.user.setFee(feeString);
                RegistrationActivity.user.setDesignation(designation.getText().toString());
                RegistrationActivity.user.setDegree(degreeServerPath);
                RegistrationActivity.user.setLicense(licenseServerPath);
                RegistrationActivity.user.setVip(vipFee.getText().toString());
                RegistrationActivity.user.setLatitude(latitude);
                RegistrationActivity.user.setLongitude(longitude);
                if (getActivity() != null) {
                    // Putting this step on the back stack lets the next screen's back button
                    // return here.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.root_view, new LoginInformationFragment())
                            .addToBackStack(this.getClass().getSimpleName())
                            .commit();
                }
            }
        });

        specialtiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes specialtyList, which is the same list handed to the specialty
                // adapter, so the two stay aligned.
                specialtyId = specialtyList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d("Action", "" + i);

                List<City> cities = new ArrayList<>();

                // The mobile field's hint becomes the chosen country's code.
                doctorsMobile.setHint(countryList.get(i).getCountryCode());
                // Example: if cityList holds cities with country ids 1, 2, 2 and country 2 is
                // chosen, cityTemp and cities get the second and third cities, and city positions
                // 0 and 1 map to them.
                cityTemp = new ArrayList<>();

                for (City city : cityList) {
                    if (city.getCountryId() == countryList.get(i).getId()) {
                        cityTemp.add(city);
                        cities.add(city);
                    }
                }


                setupCitySpinner(cities);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        citiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.d("Action", "" + i);

                List<Area> areas = new ArrayList<>();

                for (Area area : areaList) {
                    // cityTemp.get(i) is the selected city only because cityTemp was filled in the
                    // same loop as the list given to the city adapter.
                    if (area.getCityId() == cityTemp.get(i).getId()) {
                        areas.add(area);
                    }
                }

                setupAreaSpinner(areas);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void getData() {
        // This local dialog shadows the field of the same name, and both callbacks close it.
        ProgressBarDialog progressBarDialog = ProgressBarDialog.getInstance(getActivity());
        progressBarDialog.showProgress();
        // On a failed request the progress closes and the server message is shown.
        AppController.getInstance(new Controller(getContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        })).getDataList((dataList, message) -> {
            cityList = dataList.getCities();
            // Until a country is selected, cityTemp holds every city.
            cityTemp = dataList.getCities();
            areaList = dataList.getAreas();
            specialtyList = dataList.getSpecialties();
            progressBarDialog.hideProgress();
            // The lists are stored before the spinners are built, because the country and city
            // listeners read cityList, countryList and areaList.
            setupCountrySpinner(dataList.getCountries());
            setupSpecialtiesSpinner(dataList.getSpecialties());
        });
    }

    private void setupCountrySpinner(List<Country> countries) {
        // The adapter holds only names, so a country position is resolved through this list, which
        // is stored in the same order.
        countryList = countries;
        List<String> countriesList = new ArrayList<>();

        for (int i = 0; i < countries.size(); i++) {
            countriesList.add(countries.get(i).getName());
        }

        if (getContext() != null) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countriesList);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            countriesSpinner.setAdapter(spinnerArrayAdapter);
        }
    }

    private void setupSpecialtiesSpinner(List<Specialty> specialties) {
        if (getContext() != null) {
            // ArrayAdapter shows each Specialty through its toString.
            ArrayAdapter<Specialty> spinnerArrayAdapter = new ArrayAdapter<Specialty>(getContext(), android.R.layout.simple_spinner_item, specialties);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            specialtiesSpinner.setAdapter(spinnerArrayAdapter);
        }
    }

    private void setupCitySpinner(List<City> cities) {
        // Each call installs a new adapter, and a city selected from it rebuilds the area spinner
        // in turn.
        citiesSpinner.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            ArrayAdapter<City> spinnerArrayAdapter = new ArrayAdapter<City>(getContext(), android.R.layout.simple_spinner_item, cities);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            citiesSpinner.setAdapter(spinnerArrayAdapter);
        }
    }

    private void setupAreaSpinner(List<Area> areas) {
        areasSpinner.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            ArrayAdapter<Area> spinnerArrayAdapter = new ArrayAdapter<Area>(getContext(), android.R.layout.simple_spinner_item, areas);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            areasSpinner.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * On failure the progress closes and the message is shown. On success the returned data
     * becomes degreeServerPath, and the local file is previewed. A preview error is only logged,
     * and the path is still kept.
     */
    private void uploadDegreeFile(String imagePath) {
        progressBarDialog.showProgress();
        AppController.uploadDegreeFile(imagePath, (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }, (fileUpload, message) -> {
            progressBarDialog.hideProgress();
            Log.d("Action", fileUpload.toString());
            degreeServerPath = fileUpload.getData();
            try {
                Picasso.get().load(Uri.fromFile(new File(imagePath))).into(degreeImageView);
            } catch (Exception e) {
                Log.e("degree image excp", e.getMessage());
            }
        });
    }

    /**
     * Works like uploadDegreeFile, but fills licenseServerPath and licenseImageView.
     */
    private void uploadLicenseFile(String imagePath) {
        progressBarDialog.showProgress();
        AppController.uploadLincesFile(imagePath, (code, message) -> {
            progressBarDialog.hideProgress();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }, (fileUpload, message) -> {
            progressBarDialog.hideProgress();
            Log.d("Action", fileUpload.toString());
            licenseServerPath = fileUpload.getData();
            try {
                Picasso.get().load(Uri.fromFile(new File(imagePath))).into(licenseImageView);
            } catch (Exception e) {
                Log.e("license image excp", e.getMessage());
            }
        });
    }

    private void openFileProvider(FileType type) {

        if (getActivity() == null)
            return;

        // The permission request does not block: the chooser below opens in either case.
        if (!checkPermissionForReadExternalStorage()) {
            try {
                requestPermissionForReadExternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        chooser = new StorageChooser.Builder()
                .withActivity(getActivity())
                .withFragmentManager(getActivity().getFragmentManager())
                .withMemoryBar(true)
                .allowCustomPath(true)
                .hideFreeSpaceLabel(true)
                .disableMultiSelect()
                .setType("file")
                .build();

        chooser.show();
        // The listener is set after show(). It captures type, so the chosen path goes to the
        // matching upload.
        chooser.setOnSelectListener(path -> {

            // endsWithAny compares case-sensitively, so a path ending in ".JPG" gets the
            // image-only message.
            if (!StringUtils.endsWithAny(path, ".jpg", ".jpeg", ".png", ".bmp")) {
                Toast.makeText(getContext(), getString(R.string.select_image_only), Toast.LENGTH_SHORT).show();
                return;
            }

            if (type == FileType.Degree) {
                uploadDegreeFile(path);
            } else {
                uploadLicenseFile(path);
            }
        });
    }

    /**
     * Selections are handled by the listener set in openFileProvider, not here.
     */
    @Override
    public void onSelect(String path) {

    }

    private boolean checkPermissionForReadExternalStorage() {
        if (getActivity() == null)
            return false;

        // Below API 23 this returns false, so a request is always made there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionForReadExternalStorage() throws Exception {

        if (getActivity() == null)
            return;

        try {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after printing. openFileProvider catches it and still
            // opens the chooser.
            throw e;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // With scrolling off, the preview stays centred on the marker, and taps open MapActivity
        // through the listener set in setMarker.
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        setMarker();
    }

    /**
     * Puts the one marker on the current position, zooms to level 14 and routes taps to
     * MapActivity. It is called again after each accepted map result.
     */
    public void setMarker() {
        LatLng userMarker = new LatLng(latitude, longitude);
        // The marker of an earlier position goes, so only the current one shows.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(userMarker));

        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude), 14.0f);
        mMap.animateCamera(location);

        // Each call replaces the earlier tap listener. It sends the current coordinates, so
        // MapActivity opens at them. The keys sent here differ from the "lat" and "lng" keys read
        // back.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                Intent intent = new Intent(getContext(), MapActivity.class);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);

                startActivityForResult(intent, OPEN_MAP_ACTIVITY_REQUEST_CODE
                );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_MAP_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing extra yields 0 for that coordinate.
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);

                    // If the map is not ready, the coordinates are still stored, and the setMarker
                    // call in onMapReady shows them.
                    if (mMap != null)
                        setMarker();
                }
            }
        }
    }
}
