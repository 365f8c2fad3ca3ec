/*
 * Exercises DoctorProfileActivity, opened from the More tab, against ApiServer. profile() signs in
 * and navigates. It returns only when the areas spinner shows the seeded area, which marks the end
 * of the country, city and area loading chain. Edits go through the form; save() clicks the save
 * button and polls the server map until a chosen key holds the expected value. The other fields
 * are then asserted directly. Uploads are followed through the progress dialog. The map position
 * goes round trip through MapActivity results that the test forwards by hand.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.DoctorProfileActivity;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.MapActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Job 15: the profile from the More tab, its location cascade, uploads and map position. */
public class ProfileTest extends AppTestBase {

    /**
     * The final wait matters: the spinners load one after another, and the tests assume the whole
     * chain has settled before they change anything.
     */
    private DoctorProfileActivity profile() {
        signIn();
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.navigation_more).performClick();
        // The More tab content is added after the click, so the profile entry is polled for.
        waitFor(() -> home.findViewById(R.id.profile) != null);
        home.findViewById(R.id.profile).performClick();
        DoctorProfileActivity profile = next(home, DoctorProfileActivity.class);
        waitFor(() -> selected(profile, R.id.areas).equals("Nasr City"));
        return profile;
    }

    private static String selected(Activity activity, int spinner) {
        // String.valueOf turns an empty spinner's null into "null", so polling callers keep
        // waiting instead of throwing.
        Object item = ((Spinner) activity.findViewById(spinner)).getSelectedItem();
        return String.valueOf(item);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks save and waits until the server holds the expected value. */
    private void save(Activity profile, String key, String expected) {
        // The save button carries the id sign_in.
        profile.findViewById(R.id.sign_in).performClick();
        // Polls the server's field map for the doctor; the other saved fields can then be read
        // without waiting.
        waitFor(() -> expected.equals(ApiServer.doctor(EMAIL).get(key)));
    }

    private void waitForUpload() {
        // Must be called after the upload started, since it captures whichever dialog is latest at
        // this moment.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Creates parent folders so that names with subfolders such as "docs/..." can be written under
     * external storage.
     */
    private static File image(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return file;
    }

    @Test
    public void profileLoadsIntoTheFormAndSaveUpdatesServerAndSession() {
        DoctorProfileActivity profile = profile();
        assertEquals("Dr. Sara Adel", text(profile, R.id.doctor_name));
        assertEquals("01001234567", text(profile, R.id.mobile));
        assertEquals("500", text(profile, R.id.vip_fee));
        assertEquals("Egypt", selected(profile, R.id.countries));
        assertEquals("Cairo", selected(profile, R.id.cities));
        assertEquals("Dermatology", selected(profile, R.id.specialties));
        assertEquals(profile.getString(R.string.total_view, "128"), text(profile, R.id.textViewTotalView));
        assertEquals(profile.getString(R.string.total_booking, "7"), text(profile, R.id.textViewTotalBooking));
        assertTrue(((RadioButton) profile.findViewById(R.id.female_radio_button)).isChecked());

        ((EditText) profile.findViewById(R.id.doctor_name)).setText("Dr. Sara Adel Nour");
        ((EditText) profile.findViewById(R.id.fee)).setText("350");
        save(profile, "name", "Dr. Sara Adel Nour");
        assertEquals("350", ApiServer.doctor(EMAIL).get("fee"));
        // Unchanged selections are sent too: specialty and area keep the id "1".
        assertEquals("1", ApiServer.doctor(EMAIL).get("specialty_id"));
        assertEquals("1", ApiServer.doctor(EMAIL).get("area_id"));
        // The session copy is read from the "MyGoPrefsFile" preferences under "username"; it may
        // update after the server does.
        waitFor(() -> "Dr. Sara Adel Nour".equals(context()
                .getSharedPreferences("MyGoPrefsFile", 0).getString("username", "")));
    }

    @Test
    public void countryCityAreaCascadeAndSpecialtyAreSaved() {
        DoctorProfileActivity profile = profile();
        ((Spinner) profile.findViewById(R.id.countries)).setSelection(1);
        waitFor(() -> selected(profile, R.id.cities).equals("Riyadh") && selected(profile, R.id.areas).equals("Al Olaya"));
        assertEquals(2, ((Spinner) profile.findViewById(R.id.cities)).getCount());
        // The mobile hint follows the selected country's dialling code.
        assertEquals("+966", ((EditText) profile.findViewById(R.id.mobile)).getHint().toString());
        ((Spinner) profile.findViewById(R.id.cities)).setSelection(1);
        waitFor(() -> selected(profile, R.id.areas).equals("Al Rawdah"));
        ((Spinner) profile.findViewById(R.id.specialties)).setSelection(3);
        // Lets pending work from the specialty change run before the save reads the form.
        waitFor(() -> true);
        // The second city's second area is expected to be sent as area_id 10, and specialty
        // position 3 as id "4".
        save(profile, "area_id", "10");
        assertEquals("4", ApiServer.doctor(EMAIL).get("specialty_id"));
    }

    @Test
    public void requiredFieldsStopTheSave() {
        DoctorProfileActivity profile = profile();
        EditText name = profile.findViewById(R.id.doctor_name);
        EditText mobile = profile.findViewById(R.id.mobile);
        EditText fee = profile.findViewById(R.id.fee);
        EditText vipFee = profile.findViewById(R.id.vip_fee);
        mobile.setText("");
        profile.findViewById(R.id.sign_in).performClick();
        // The fields are checked one at a time. An empty mobile stops the save before the fee
        // fields are looked at.
        assertEquals(profile.getString(R.string.mobile_validation), mobile.getError().toString());
        mobile.setText("0100");
        fee.setText("");
        vipFee.setText("");
        profile.findViewById(R.id.sign_in).performClick();
        assertEquals(profile.getString(R.string.fee_err), fee.getError().toString());
        // No VIP fee error yet, because validation stopped at the fee.
        assertNull(vipFee.getError());
        fee.setText("1");
        profile.findViewById(R.id.sign_in).performClick();
        assertEquals(profile.getString(R.string.vip_fee_err), vipFee.getError().toString());
        waitFor(() -> true);
        // The server still holds the seeded mobile, so none of the blocked saves reached it.
        assertEquals("01001234567", ApiServer.doctor(EMAIL).get("mobile"));

        // an empty name is marked too, and nothing is sent
        name.setText("");
        vipFee.setText("2");
        profile.findViewById(R.id.sign_in).performClick();
        assertEquals(profile.getString(R.string.name_err), name.getError().toString());
        // No progress dialog shows, which means no request was started.
        assertFalse("nothing sent", ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> true);
        assertEquals("Dr. Sara Adel", ApiServer.doctor(EMAIL).get("name"));
    }

    @Test
    public void photoDegreeAndLicenseUploadAndMapPositionIsTaken() throws Exception {
        DoctorProfileActivity profile = profile();
        ShadowActivity shadow = shadowOf(profile);

        // photo: the cropper stand-in picks an image and hands back its copy
        profile.findViewById(R.id.doctors_image).performClick();
        // The photo click starts the cropper for a result; the test builds that activity from the
        // same intent.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper in turn asks for an image; replying with a file URI makes it finish with its
        // own result, which is passed back to the profile.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("photo.png"))));
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForUpload();

        // degree and license: the storage chooser stand-in lists the files on storage
        image("docs/license.png");
        image("docs/degree.png");
        // Each document view opens a chooser dialog, then a list of files on storage. Item 0 is
        // clicked for the degree and item 1 for the license, matching the endsWith check on the
        // degree below.
        for (int view : new int[]{R.id.degree_imageView, R.id.license_imageView}) {
            profile.findViewById(view).performClick();
            // The chooser dialog is shown asynchronously, so its storage button is polled for.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnStorage) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnStorage).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(view == R.id.degree_imageView ? 0 : 1);
            waitForUpload();
        }
        assertEquals(profile.getString(R.string.degree_success), text(profile, R.id.degree));
        assertEquals(profile.getString(R.string.license_success), text(profile, R.id.license));

        // map: a tap on the preview opens MapActivity; a tap there moves the marker; save brings it back
        View preview = profile.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Clicking the map preview starts MapActivity for a result and passes in the current
        // latitude.
        preview.performClick();
        Intent open = shadow.getNextStartedActivityForResult().intent;
        assertEquals(30.0561, open.getDoubleExtra("latitude", 0), 1e-6);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        waitFor(() -> true);
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Tapping 40 pixels right of the map's centre should move the marker east, so the returned
        // longitude exceeds the starting 31.3301.
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        map.findViewById(R.id.save).performClick();
        // The map's result is forwarded to the profile by hand, as Robolectric does not deliver
        // it.
        shadow.receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        double longitude = shadowOf(map).getResultIntent().getDoubleExtra("lng", 0);
        assertTrue(longitude > 31.3301);

        // The server key is spelled "longtude"; the value is the same double the map returned, as
        // text.
        save(profile, "longtude", String.valueOf(longitude));
        Map<String, String> doctor = ApiServer.doctor(EMAIL);
        assertTrue(doctor.get("profile_photo").startsWith("/uploads/doctors/profile/"));
        assertTrue(doctor.get("degree").startsWith("/uploads/doctors/degree/"));
        assertTrue(doctor.get("license").startsWith("/uploads/doctors/license/"));
        assertTrue(doctor.get("degree").endsWith("degree.png"));
    }
}
