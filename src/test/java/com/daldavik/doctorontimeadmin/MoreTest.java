/*
 * Tests the More tab's reviews list, about page and contact form against ApiServer. clickMore
 * signs in, opens HomeActivity's More tab, waits for the entry and clicks it, after which next
 * checks which activity was started. find walks the view tree depth first for a TextView with
 * exactly the given text, and clickText climbs from that view to the nearest clickable ancestor.
 */
package com.daldavik.doctorontimeadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavik.doctorontimeadmin.core.model.About;
import com.daldavik.doctorontimeadmin.stub.ApiServer;
import com.daldavik.doctorontimeadmin.views.activity.AboutActivity;
import com.daldavik.doctorontimeadmin.views.activity.ContactUsActivity;
import com.daldavik.doctorontimeadmin.views.activity.HomeActivity;
import com.daldavik.doctorontimeadmin.views.activity.ReviewsActivity;
import com.rengwuxian.materialedittext.MaterialEditText;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Jobs 16-18 from the More tab: reviews, about us, contact us. */
public class MoreTest extends AppTestBase {

    /** Signs in, opens the More tab and clicks the entry. */
    private HomeActivity clickMore(int entry) {
        signIn();
        HomeActivity home = startApp(HomeActivity.class);
        home.findViewById(R.id.navigation_more).performClick();
        // The tab's entries exist only once its fragment is laid out, so the click waits until the
        // entry can be found.
        waitFor(() -> home.findViewById(entry) != null);
        home.findViewById(entry).performClick();
        return home;
    }

    /** The TextView showing exactly that text under root, or null. */
    private static TextView find(View root, String text) {
        // Depth first, first match wins; null when no TextView shows exactly that text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The label itself may not take clicks, so its parents are climbed until one does.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void reviewsShowNameTextDateAndRating() {
        ReviewsActivity reviews = next(clickMore(R.id.nav_reviews), ReviewsActivity.class);
        RecyclerView list = reviews.findViewById(R.id.reviews_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // The adapter count covers all three seeded reviews, while only the first laid-out row is
        // inspected.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Youssef Kamal", ((TextView) first.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("My son felt at ease. Thank you!", ((TextView) first.findViewById(R.id.description)).getText().toString());
        assertEquals("2024-05-21", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.rating_bar)).getRating(), 0.01f);
    }

    @Test
    public void aboutShowsTheTextContactsLinksAndTermsDialogs() {
        HomeActivity home = clickMore(R.id.nav_about_us);
        // AboutActivity is started only once its data has arrived, so the test waits for the
        // started intent.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        AboutActivity about = next(home, AboutActivity.class);
        View page = about.getWindow().getDecorView();
        assertNotNull(find(page, "We help patients find a doctor and book a visit in a few taps, and help doctors run their schedule, appointments and patients from one app."));
        assertNotNull(find(page, "support@clinic-api.example"));
        assertNotNull(find(page, "+20 100 000 0000"));
        for (int link : new int[]{R.string.about_facebook, R.string.about_twitter, R.string.about_instagram,
                R.string.about_youtube}) {
            assertNotNull(find(page, about.getString(link)));
        }
        clickText(about, "support@clinic-api.example");
        Intent mail = shadowOf(about).getNextStartedActivity();
        // The mail intent carries only mailto: as its data; the address travels in EXTRA_EMAIL.
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
        assertEquals("support@clinic-api.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        clickText(about, about.getString(R.string.about_facebook));
        assertEquals("http://m.facebook.com/exampleclinic", shadowOf(about).getNextStartedActivity().getDataString());
        clickText(about, "+20 100 000 0000");
        assertEquals("tel:+20 100 000 0000", shadowOf(about).getNextStartedActivity().getDataString());

        // The terms and privacy labels open dialogs, not activities.
        clickText(about, about.getString(R.string.terms_conditions));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.terms_conditions), ((TextView) terms.findViewById(R.id.title_textView)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.data_textView)).getText().toString().startsWith("By using the app"));
        clickText(about, about.getString(R.string.privacy_policy));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.data_textView)).getText().toString().startsWith("We keep"));
    }

    @Test
    public void aboutLeavesOutEmptyAndNullFields() {
        // Only the first field has real text; every other field is empty or the text null, and
        // none of those may be shown.
        About data = new About("Text", "null", "", "", "null", "", "null", "", "", "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(context(), AboutActivity.class).putExtra("about", data)).setup().get();
        View page = about.getWindow().getDecorView();
        assertNotNull(find(page, "Text"));
        assertNull(find(page, "null"));
        assertNull(find(page, about.getString(R.string.about_facebook)));
        assertNull(find(page, about.getString(R.string.about_twitter)));
        assertNull(find(page, about.getString(R.string.privacy_terms)));
        assertNull(find(page, about.getString(R.string.terms_conditions)));
        assertNull(find(page, about.getString(R.string.privacy_policy)));
    }

    @Test
    public void contactUsChecksTheFieldsThenSendsAndClears() {
        ContactUsActivity contact = next(clickMore(R.id.nav_contact_us), ContactUsActivity.class);
        MaterialEditText mobile = contact.findViewById(R.id.birthday_editText);
        MaterialEditText message = contact.findViewById(R.id.message_editText);
        View send = contact.findViewById(R.id.sendButton);
        send.performClick();
        // With both fields empty, both errors show and nothing is sent.
        assertEquals(contact.getString(R.string.enter_your_number), mobile.getError().toString());
        assertEquals(contact.getString(R.string.enter_a_message), message.getError().toString());
        mobile.setText("0100");
        send.performClick();
        // A condition that is already true makes waitFor idle the main looper once before checking
        // that nothing was sent.
        waitFor(() -> true);
        assertTrue(ApiServer.contactMessages().isEmpty());

        message.setText("Please call me");
        send.performClick();
        // Once sent, both fields are cleared and a snackbar confirms it.
        waitFor(() -> !ApiServer.contactMessages().isEmpty() && message.getText().length() == 0);
        Map<String, String> sent = ApiServer.contactMessages().get(0);
        assertEquals("0100", sent.get("mobile"));
        assertEquals("Please call me", sent.get("message"));
        assertEquals("", mobile.getText().toString());
        waitFor(() -> contact.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Thank you, your message has been sent",
                ((TextView) contact.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}
