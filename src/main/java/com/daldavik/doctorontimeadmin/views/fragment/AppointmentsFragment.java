/*
 * Lists a doctor's appointments for one day, with the day picked on a collapsible month calendar.
 * getData loads every appointment, builds a new adapter and filters it to the picked day, or to
 * today when none was picked. dateClicked is the shared state: the calendar click sets it, and the
 * add button, the cancel sheet and every reload read it. Adding a patient, a share click and a
 * finished bulk cancel all lead back to getData. onActivityCreated reads titleDate and
 * compactCalendarView, so assignUIReferences must already have run.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.model.Appointments;
import com.daldavik.doctorontimeadmin.core.model.ICancelAppointmentDone;
import com.daldavik.doctorontimeadmin.core.utils.DateTime;
import com.daldavik.doctorontimeadmin.core.utils.ProgressBarDialog;
import com.daldavik.doctorontimeadmin.views.adapter.AppointmentsAdapter;
import com.daldavik.doctorontimeadmin.views.dialogView.PatientAddDialog;
import com.daldavik.doctorontimeadmin.views.master.MasterFragment;
import com.daldavik.doctorontimeadmin.views.viewInterface.AppointmentsShareClickedListener;
import com.daldavik.network.Controller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each of the three interfaces is a way back into this fragment: a share click and a finished
 * cancel reload the list, and a click on the add button opens the patient dialog.
 */
public class AppointmentsFragment extends MasterFragment implements AppointmentsShareClickedListener,
        View.OnClickListener, ICancelAppointmentDone {

    private CompactCalendarView compactCalendarView;
    private RecyclerView appointmentsRecyclerView;
    private FloatingActionButton dismissDateBtn;
    /**
     * The root view is kept from onViewCreated so that assignUIReferences can look up the child
     * views.
     */
    private View view;
    /**
     * When false, the next press of the date button hides the calendar; the flag flips after each
     * accepted press.
     */
    private boolean shouldShow = false;
    private TextView titleDate;
    private AppointmentsAdapter appointmentsAdapter;
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.ENGLISH);
    /**
     * The yyyy-MM-dd text made here is the filter key for the adapter, and it is also the date
     * given to the add dialog and the cancel sheet. The English locale keeps the month names fixed
     * whatever the device language.
     */
    private SimpleDateFormat filterFormatForDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * The day picked on this fragment's calendar. Null means no day was picked, and callers fall
     * back to DateTime.getDate().
     */
    private Date dateClicked;
    private FloatingActionButton addFloatingBtn;
    private ProgressBarDialog progressBarDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title shows the calendar's current month as an abbreviated month name, a dash and a
        // four-digit year; onMonthScroll updates it later.
        titleDate.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
    }

    @Override
    public void assignUIReferences() {
        compactCalendarView = view.findViewById(R.id.calender);
        appointmentsRecyclerView = view.findViewById(R.id.appointments_recycler_view);
        titleDate = view.findViewById(R.id.title_date);
        dismissDateBtn = view.findViewById(R.id.dismiss_date);
        addFloatingBtn = view.findViewById(R.id.add_scu_time_floating_btn);
        progressBarDialog = ProgressBarDialog.getInstance(getActivity());
    }

    @Override
    public void assignActions() {
        // One listener toggles the calendar open and closed.
        View.OnClickListener exposeLis = getCalendarExposeLis();
        dismissDateBtn.setOnClickListener(exposeLis);
        addFloatingBtn.setOnClickListener(this);
        calenderViewInit();
    }

    @Override
    public void getData() {
        // The progress dialog is hidden again in both the error callback and the success callback.
        progressBarDialog.showProgress();
        AppointmentsController.getInstance(new Controller(getContext(), (code, message) -> {
            progressBarDialog.hideProgress();
            // The error toast is skipped once the fragment has no context.
            if (getContext() != null)
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        })).getAppointmentByDoctors((appointments, msg) -> {
            progressBarDialog.hideProgress();
            // A list that arrives after the fragment has detached is dropped.
            if (getContext() == null)
                return;
            // Each load builds a fresh adapter from the whole list and passes getData as the
            // reload hook. The filter below then narrows it to one day.
            appointmentsAdapter = new AppointmentsAdapter(getContext(), appointments.getAppointmentData(), appointmentsRecyclerView, this::getData);
            appointmentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // A reload keeps the picked day, or shows today's date when no day was picked.
            appointmentsAdapter.getFilter().filter(filterFormatForDay.format(dateClicked == null ? DateTime.getDate() : dateClicked));
        });
    }

    @NonNull
    private View.OnClickListener getCalendarExposeLis() {
        return view -> {
            // Presses made while an animation runs are ignored, so the flag and the icon cannot
            // drift from the calendar's real state.
            if (!compactCalendarView.isAnimating()) {
                if (shouldShow) {
                    compactCalendarView.showCalendarWithAnimation();
                    dismissDateBtn.setImageResource(R.drawable.ic_close);
                } else {
                    compactCalendarView.hideCalendarWithAnimation();
                    dismissDateBtn.setImageResource(R.drawable.ic_calendar);
                }
                // Tracing from the start: false makes the first press hide the calendar and show
                // the calendar icon, and the flag becomes true. The next press shows the calendar,
                // shows the close icon and resets the flag to false.
                shouldShow = !shouldShow;
            }
        };
    }

    private void calenderViewInit() {
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        long date = 1433701251000L;
        Event newEvent = new Event(Color.GREEN, date, "Some extra data that I want to store.");
        compactCalendarView.addEvent(newEvent, true);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                List<Event> events = compactCalendarView.getEvents(dateClicked);
                Log.d("Action", "Day was clicked: " + dateClicked + " with events " + events);
                // A day clicked before the first load is not stored, so the first list still shows
                // today's appointments.
                if (appointmentsAdapter != null) {
                    AppointmentsFragment.this.dateClicked = dateClicked;
                    appointmentsAdapter.getFilter().filter(filterFormatForDay.format(dateClicked));
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d("Action", "Month was scrolled to: " + firstDayOfNewMonth);
                // Scrolling only changes the title; the list stays on the last picked day until
                // another day is clicked.
                titleDate.setText(dateFormatForMonth.format(firstDayOfNewMonth));
            }
        });

        compactCalendarView.setAnimationListener(new CompactCalendarView.CompactCalendarAnimationListener() {
            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
    }

    @Override
    public void AppointmentsShareClicked() {
        getData();
    }

    @Override
    public void onClick(View v) {
        // The dialog gets the same day the list is filtered to, and on save it reloads through
        // getData.
        if (dateClicked != null)
            PatientAddDialog.getInstance(getActivity(), filterFormatForDay.format(dateClicked), this::getData).show();
        else
            PatientAddDialog.getInstance(getActivity(), filterFormatForDay.format(DateTime.getDate()), this::getData).show();
    }

    /**
     * Opens the bulk-cancel sheet for the day the list is showing, unless the fragment is detached
     * or no appointments are shown.
     */
    public void cancelAllAppointments() {
        if (getActivity() == null)
            return;

        // There is nothing to cancel when no day's list is shown yet or the shown one holds only
        // its spacer row.
        if (appointmentsRecyclerView.getAdapter() == null || appointmentsRecyclerView.getAdapter().getItemCount() == 1) {
            Toast.makeText(getContext(),
                    getString(R.string.no_appointments_to_cancel),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AppointmentsCancellingFragment appointmentsCancellingFragment = new AppointmentsCancellingFragment();
        Bundle bundle = new Bundle();
        // The sheet gets the same day string the list filter uses, so it cancels the day the user
        // is looking at.
        bundle.putString(AppointmentsCancellingFragment.DATE_BUNDLE_KEY, filterFormatForDay.format(dateClicked == null ? DateTime.getDate() : dateClicked));
        appointmentsCancellingFragment.setArguments(bundle);
        appointmentsCancellingFragment.setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogFragment);
        // The listener is set before show so that a success calls onCompleteCancelAppointment
        // here.
        appointmentsCancellingFragment.setiCancelAppointmentDone(this);
        appointmentsCancellingFragment.show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onCompleteCancelAppointment() {
        // The reload keeps dateClicked, so the list returns to the day that was just cleared.
        getData();
    }
}
