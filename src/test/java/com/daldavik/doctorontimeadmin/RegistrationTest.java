/*
 * Covers doctor sign-up. A login with an unknown email opens RegistrationActivity, which shows
 * three fragments in turn inside root_view: personal details, doctor details, then login details.
 * The full test fills every step, including cropper, storage and map results fed back through
 * Robolectric. It then checks the fields stored by ApiServer, the session and the device token,
 * and finally signs in again. The other test clicks next with fields missing, one at a time, to
 * show where each step stops. All helpers act on the reg field, so openRegistration must run
 * first.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldavik.doctorontimeadmin.core.utils.Session;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.LoginViewActivity;
import com.daldavik.doctorontimeadmin.views.activity.MapActivity;
import com.daldavik.doctorontimeadmin.views.activity.RegistrationActivity;
import com.daldavik.doctorontimeadmin.views.fragment.DoctorInformationFragment;
import com.daldavik.doctorontimeadmin.views.fragment.LoginInformationFragment;
import com.daldavik.doctorontimeadmin.views.fragment.PersonalInformationFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class RegistrationTest extends AppTestBase {
    /**
     * No doctor has this email, so the login screen hands over to registration instead of asking
     * for a password.
     */
    private static final String NEW_EMAIL = "new.doctor@example.com";
    private RegistrationActivity reg;

    @Test
    public void unknownEmailRegistersThroughTheThreeStepsAndCanSignIn() throws Exception {
        openRegistration();
        // step 1: photo through the cropper stand-in, uploaded at once; birthday from the picker
        click(R.id.doctors_image);
        Intent crop = shadowOf(reg).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // A content URI backed by a registered one-byte stream, so the app can read the picked
        // image.
        Uri photo = Uri.parse("content://gallery/photo.png");
        shadowOf(context().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1}));
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(reg).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUploaded();
        type(R.id.doctor_name, "Dr. New");
        click(R.id.birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 2 is March, stored as "1990-3-5".
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> this.<EditText>view(R.id.birthday).length() > 0);
        click(R.id.female_radio_button);
        type(R.id.description, "About me");
        click(R.id.next);

        // step 2: specialty; country -> city -> area from get_lists; uploads from storage; the map
        toDoctorInformation();
        // Specialty position 2 is stored as id "3". Country position 1 loads its cities, then that
        // city's areas, and the wait covers this chain.
        this.<Spinner>view(R.id.specialties).setSelection(2);
        this.<Spinner>view(R.id.countries).setSelection(1);
        Spinner areas = view(R.id.areas);
        waitFor(() -> "Al Olaya".equals(String.valueOf(areas.getSelectedItem())));
        assertEquals("Riyadh", String.valueOf(this.<Spinner>view(R.id.cities).getSelectedItem()));
        assertEquals("+966", this.<TextView>view(R.id.mobile).getHint().toString());
        assertEquals(2, areas.getCount());
        // Area position 1 in the first city is stored as area_id "9".
        areas.setSelection(1);
        File storage = Environment.getExternalStorageDirectory();
        // Both files go in the storage root. The list items clicked below are 0 for the degree and
        // 1 for the license, and the stored names end in "-degree.png" and "-license.jpg".
        Files.write(new File(storage, "degree.png").toPath(), new byte[]{2});
        Files.write(new File(storage, "license.jpg").toPath(), new byte[]{3});
        click(R.id.degree_imageView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUploaded();
        click(R.id.license_imageView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUploaded();
        // The map preview lives in the current fragment's child manager, not the activity's.
        current().getChildFragmentManager().findFragmentById(R.id.map).getView().performClick();
        Intent mapIntent = shadowOf(reg).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        waitFor(() -> true); // the map is handed over in a posted task
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Tapping away from the centre moves the marker, so the stored latitude is not "0.0".
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
        map.findViewById(R.id.save).performClick();
        Intent position = shadowOf(map).getResultIntent();
        shadowOf(reg).receiveResult(mapIntent, shadowOf(map).getResultCode(), position);
        type(R.id.mobile, "0551234567");
        type(R.id.fee, "200");
        type(R.id.vip_fee, "350");
        click(R.id.next);

        // step 3: the checked email, locked; a password; register -> token -> home
        waitFor(() -> current() instanceof LoginInformationFragment);
        assertEquals(NEW_EMAIL, this.<EditText>view(R.id.email).getText().toString());
        assertFalse(reg.findViewById(R.id.email).isEnabled());
        type(R.id.password, "pass1234");
        click(R.id.sign_in);
        // Registering finishes this activity and starts HomeActivity.
        waitFor(reg::isFinishing);
        next(reg, HomeActivity.class);

        Map<String, String> doctor = ApiServer.doctor(NEW_EMAIL);
        // The fields are joined with "|" so that a single comparison covers all of them.
        assertEquals("Dr. New|1990-3-5|2|About me|3|9|0551234567|200|350", String.join("|", doctor.get("name"),
                doctor.get("birthdate"), doctor.get("gender"), doctor.get("description"), doctor.get("specialty_id"),
                doctor.get("area_id"), doctor.get("mobile"), doctor.get("fee"), doctor.get("vip_fee")));
        assertTrue(doctor.get("profile_photo").startsWith("/uploads/doctors/profile/"));
        assertTrue(doctor.get("degree").endsWith("-degree.png"));
        assertTrue(doctor.get("license").endsWith("-license.jpg"));
        assertEquals(String.valueOf(position.getDoubleExtra("lat", 0)), doctor.get("latitude"));
        assertEquals(String.valueOf(position.getDoubleExtra("lng", 0)), doctor.get("longtude"));
        assertFalse(doctor.get("latitude").equals("0.0"));
        assertTrue(Session.isLogged(context()));
        // The device token kept in the session is sent with registration and stored in the
        // doctor's device ids.
        assertTrue(ApiServer.deviceIds(NEW_EMAIL).contains(Session.getFbToken(context())));

        // the new doctor can sign in
        Session.clear(context());
        LoginViewActivity login = startApp(LoginViewActivity.class);
        login.email.setText(NEW_EMAIL);
        login.submit.performClick();
        waitFor(() -> login.password.getVisibility() == View.VISIBLE);
        login.password.setText("pass1234");
        login.submit.performClick();
        waitFor(login::isFinishing);
        next(login, HomeActivity.class);
    }

    @Test
    public void eachStepStopsAtItsMissingField() {
        openRegistration();
        // The name is checked first; the empty name keeps the personal step showing.
        click(R.id.next);
        assertEquals(reg.getString(R.string.name_err), error(R.id.doctor_name));
        assertTrue(current() instanceof PersonalInformationFragment);
        type(R.id.doctor_name, "Dr. New");
        click(R.id.next);

        toDoctorInformation();
        click(R.id.next);
        // The fields of the doctor step are checked in order: mobile, fee, VIP fee. Each click
        // stops at the first empty one.
        assertEquals(reg.getString(R.string.mobile_err), error(R.id.mobile));
        type(R.id.mobile, "0551234567");
        click(R.id.next);
        assertEquals(reg.getString(R.string.fee_err), error(R.id.fee));
        type(R.id.fee, "200");
        click(R.id.next);
        assertEquals(reg.getString(R.string.vip_fee_err), error(R.id.vip_fee));
        waitFor(() -> true); // no step change pending
        assertTrue(current() instanceof DoctorInformationFragment);
        type(R.id.vip_fee, "350");
        click(R.id.next);

        waitFor(() -> current() instanceof LoginInformationFragment);
        click(R.id.sign_in);
        // A missing password stops the last step before any request, so no progress dialog shows.
        assertEquals(reg.getString(R.string.required_password), error(R.id.password));
        assertFalse("nothing sent", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Must run before any helper below, because all of them use reg.
     */
    private void openRegistration() {
        LoginViewActivity login = startApp(LoginViewActivity.class);
        login.email.setText(NEW_EMAIL);
        login.submit.performClick();
        waitFor(login::isFinishing);
        reg = next(login, RegistrationActivity.class);
    }

    private void toDoctorInformation() {
        // Waits for the doctor step and for the areas spinner to be filled, which ends the initial
        // loading chain.
        waitFor(() -> current() instanceof DoctorInformationFragment && this.<Spinner>view(R.id.areas).getSelectedItem() != null);
    }

    /** Uploads show the progress dialog until the stand-in replies. */
    private void waitUploaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private Fragment current() {
        // The fragment currently in root_view tells which of the three steps is showing.
        return reg.getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    private void click(int id) {
        reg.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        this.<EditText>view(id).setText(text);
    }

    private String error(int id) {
        // String.valueOf gives "null" when no error is set, so comparisons fail cleanly.
        return String.valueOf(this.<EditText>view(id).getError());
    }

    @SuppressWarnings("unchecked")
    private <V> V view(int id) {
        return (V) reg.findViewById(id);
    }
}
