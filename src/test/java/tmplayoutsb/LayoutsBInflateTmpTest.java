package tmplayoutsb;

// throwaway check by the layouts-B helper (deleted after the run)
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LayoutsBInflateTmpTest {

    private static <T> T is(View root, int id, Class<T> c) {
        View v = root.findViewById(id);
        assertNotNull("id " + root.getResources().getResourceEntryName(id), v);
        assertTrue(root.getResources().getResourceEntryName(id) + " is " + v.getClass(), c.isInstance(v));
        return c.cast(v);
    }

    @Test
    public void inflate() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inf = a.getLayoutInflater();
        FrameLayout parent = new FrameLayout(a);
        View v;
        v = inf.inflate(R.layout.fragment_week_work, parent, false);
        is(v, R.id.week_recycler_view, RecyclerView.class); is(v, R.id.add_scu_time_floating_btn, FloatingActionButton.class); is(v, R.id.container, FrameLayout.class);
        v = inf.inflate(R.layout.week_work_item, parent, false);
        is(v, R.id.week_name, TextView.class); is(v, R.id.doctor_week_scu_recycler_view, RecyclerView.class);
        v = inf.inflate(R.layout.week_work_time_item, parent, false);
        is(v, R.id.from_time, TextView.class); is(v, R.id.to_time, TextView.class);
        v = inf.inflate(R.layout.change_time_slot_dialog, parent, false);
        is(v, R.id.timeSlot_editText, EditText.class); is(v, R.id.dialog_ok_button, Button.class); is(v, R.id.dialog_cancel_button, Button.class);
        v = inf.inflate(R.layout.fragment_appointments, parent, false);
        is(v, R.id.calender, CompactCalendarView.class); is(v, R.id.appointments_recycler_view, RecyclerView.class); is(v, R.id.title_date, TextView.class);
        is(v, R.id.dismiss_date, FloatingActionButton.class); is(v, R.id.add_scu_time_floating_btn, FloatingActionButton.class);
        v = inf.inflate(R.layout.appointment_item, parent, false);
        is(v, R.id.patient_name, TextView.class); is(v, R.id.start_time, TextView.class); is(v, R.id.textViewVip, TextView.class);
        is(v, R.id.container_card, CardView.class); is(v, R.id.status, TextView.class);
        for (int i = 0; i < 2; i++) {
            LayoutInflater di = i == 0 ? inf : LayoutInflater.from(new android.app.Dialog(a).getContext());
            v = di.inflate(R.layout.appointments_details_dialog, parent, false);
            is(v, R.id.details_container, LinearLayout.class); is(v, R.id.edit_container, RelativeLayout.class);
            for (int id : new int[]{R.id.patient_name, R.id.fee, R.id.book_fee, R.id.note, R.id.date, R.id.vip}) is(v, id, TextView.class);
            for (int id : new int[]{R.id.reject, R.id.approved, R.id.save, R.id.cancel}) is(v, id, Button.class);
            is(v, R.id.edit_img, ImageView.class); is(v, R.id.available_time, Spinner.class);
            is(v, R.id.patient_name_txt, TextInputEditText.class); is(v, R.id.date_text, TextInputEditText.class);
            is(v, R.id.container, RelativeLayout.class); is(v, R.id.spin_kit, SpinKitView.class);
            v = di.inflate(R.layout.dialog_patient_add, parent, false);
            is(v, R.id.available_time, Spinner.class); is(v, R.id.patient_name, Spinner.class); is(v, R.id.note, TextInputEditText.class);
            is(v, R.id.date, TextInputEditText.class); is(v, R.id.container, RelativeLayout.class); is(v, R.id.spin_kit, SpinKitView.class);
            is(v, R.id.save, Button.class); is(v, R.id.cancel, Button.class);
            v = di.inflate(R.layout.dialog_patient_info, parent, false);
            for (int id : new int[]{R.id.name, R.id.email, R.id.mobile, R.id.gender, R.id.birthday, R.id.location}) is(v, id, TextView.class);
            is(v, R.id.show_appointment_btn, Button.class); is(v, R.id.block_patient, Button.class);
            is(v, R.id.container, LinearLayout.class); is(v, R.id.spin_kit, SpinKitView.class);
            v = di.inflate(R.layout.change_time_slot_dialog, parent, false);
        }
        LayoutInflater sheet = inf.cloneInContext(new ContextThemeWrapper(a, R.style.BottomSheetDialogFragment));
        v = sheet.inflate(R.layout.fragment_appointments_cancelation, parent, false);
        is(v, R.id.textView, TextView.class); is(v, R.id.ok_button, Button.class); is(v, R.id.textInputEditTextReason, EditText.class); is(v, R.id.progress_bar, ProgressBar.class);
        System.out.println("BUTTONCLASS " + inf.inflate(R.layout.change_time_slot_dialog, parent, false).findViewById(R.id.dialog_ok_button).getClass());
        try { new com.google.android.material.button.MaterialButton(new ContextThemeWrapper(a, R.style.BottomSheetDialogFragment)); System.out.println("MATERIALBUTTON OK in sheet theme"); }
        catch (Throwable t) { System.out.println("MATERIALBUTTON FAILS in sheet theme: " + t); }
        v = inf.inflate(R.layout.fragment_patient, parent, false);
        is(v, R.id.patient_recycler, IndexFastScrollRecyclerView.class); is(v, R.id.container, RelativeLayout.class);
        v = inf.inflate(R.layout.patient_item, parent, false);
        is(v, R.id.patient_name, TextView.class);
        v = inf.inflate(R.layout.fragment_menu, parent, false);
        for (int id : new int[]{R.id.logout, R.id.nav_about_us, R.id.nav_contact_us, R.id.profile, R.id.nav_reviews, R.id.nav_lang}) is(v, id, TextView.class);
        v = inf.inflate(R.layout.reviews_item, parent, false);
        is(v, R.id.patient_name, TextView.class); is(v, R.id.description, TextView.class); is(v, R.id.date, TextView.class); is(v, R.id.rating_bar, AppCompatRatingBar.class);
    }
}
