/*
 * Asks for a reason and then cancels every appointment on the date the caller passed in.
 * onViewCreated looks up the views, and onActivityCreated reads the date, fills in the prompt and
 * wires the OK button. A click checks the reason, swaps the form for a progress bar and sends the
 * request through AppointmentsController. A failure brings the form back for another try, while a
 * success notifies the listener and closes the sheet.
 */
package com.daldavik.doctorontimeadmin.views.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.controller.AppointmentsController;
import com.daldavik.doctorontimeadmin.core.model.ICancelAppointmentDone;
import com.daldavik.network.Controller;

/**
 * Bottom sheet that confirms cancelling every appointment on one date. The date arrives in the
 * arguments under DATE_BUNDLE_KEY, and the completion listener is set before the sheet is shown.
 */
public class AppointmentsCancellingFragment extends BottomSheetDialogFragment {
    /**
     * AppointmentsFragment writes the date under this key as a yyyy-MM-dd string, and the same
     * string is both shown and sent with the request.
     */
    static final String DATE_BUNDLE_KEY = "DATE_B_KEY";
    private TextView textView;
    private ProgressBar progressBar;
    private Button okButton;
    private EditText textInputEditTextReason;
    private String date;
    private ICancelAppointmentDone iCancelAppointmentDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointments_cancelation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields are null until this runs, and onActivityCreated, show and hide all depend
        // on them.
        textView = view.findViewById(R.id.textView);
        okButton = view.findViewById(R.id.ok_button);
        textInputEditTextReason = view.findViewById(R.id.textInputEditTextReason);
        progressBar = view.findViewById(R.id.progress_bar);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        date = getArguments().getString(DATE_BUNDLE_KEY);
        // The prompt is the confirmation string, one space, then the date exactly as it came in
        // the arguments.
        textView.setText(String.format("%s %s", getString(R.string.cancel_all_appointments_confirmation), date));
        // The slide animation is only applied when the dialog already has a window, so a missing
        // window skips it instead of failing.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationBottomSheetDialogFragmentSlide;

        // The sheet opens with the form visible and the progress bar gone.
        show();
        okButton.setOnClickListener(view -> {
            // Back presses and outside touches cannot close the sheet while a request may be
            // running; an empty reason, a failure and a success each turn this back on.
            setCancelable(false);

            String reason = textInputEditTextReason.getText().toString();
            // An empty reason sends nothing and leaves the sheet open for typing.
            if (reason.isEmpty()) {
                setCancelable(true);
                Toast.makeText(getActivity(), getString(R.string.type_reason), Toast.LENGTH_SHORT).show();
                return;
            }

            hide();
            // The error callback restores the form and shows the server message, and the sheet
            // stays open, so the same date can be retried.
            AppointmentsController.getInstance(new Controller(getActivity(), (code, message) -> {
                show();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                setCancelable(true);
            })).cancelAllAppointments(reason, date, (appointmentData, msg) -> {
                // Closing is allowed again before the listener runs and the sheet is dismissed.
                setCancelable(true);

                Toast.makeText(getActivity(),
                        getString(R.string.appointments_canceled_successfully),
                        Toast.LENGTH_SHORT).show();
                // The parent is notified before dismiss so it can reload its list. A sheet that the
                // system recreated has no listener, and the list it came from is gone.
                if (iCancelAppointmentDone != null)
                    iCancelAppointmentDone.onCompleteCancelAppointment();
                dismiss();
            });
        });

    }

    /**
     * Used at start and after a failed request to put the form back in place of the spinner.
     */
    private void show() {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textInputEditTextReason.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the hidden views' space, so the sheet keeps its height while only the
     * progress bar shows.
     */
    private void hide() {
        textView.setVisibility(View.INVISIBLE);
        textInputEditTextReason.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called by AppointmentsFragment just before showing the sheet; without it a success only
     * toasts and closes.
     */
    void setiCancelAppointmentDone(ICancelAppointmentDone iCancelAppointmentDone) {
        this.iCancelAppointmentDone = iCancelAppointmentDone;
    }
}
