/*
 * Main screen after login: a bottom navigation swaps four fragments in home_root_view and sets the
 * toolbar title for each. isCancelVisible controls whether the toolbar's delete-all-appointments
 * item shows, and it is true only while the appointments fragment is loaded.
 * setCancelAppointmentsItemVisible invalidates the menu so onPrepareOptionsMenu reapplies the
 * flag. A tap on that item is passed to the current AppointmentsFragment, and
 * loadAppointmentsFragment lets other code switch to appointments the same way the tab does.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.views.fragment.AppointmentsFragment;
import com.daldavik.doctorontimeadmin.views.fragment.MenuFragment;
import com.daldavik.doctorontimeadmin.views.fragment.PatientFragment;
import com.daldavik.doctorontimeadmin.views.fragment.WeekWorkScheduleFragment;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;

public class HomeActivity extends MasterActivity implements MenuItem.OnMenuItemClickListener {

    //    #UI#
    private BottomNavigationView navigation;
    //    ~UI~

    private boolean isCancelVisible = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activty_home);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        navigation = findViewById(R.id.navigation);
    }

    @Override
    public void assignActions() {
        // The starting title and fragment match the work schedule tab.
        set_toolbar(false, getString(R.string.work_scu));
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.home_root_view, new WeekWorkScheduleFragment())
                .commit();
    }

    @Override
    public void getData() {

    }
    /**
     * Each branch sets menu visibility, replaces the fragment and sets the title; returning true
     * marks the tab as selected, while an unknown id returns false and leaves the selection as it
     * was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_appointments:
                setCancelAppointmentsItemVisible(true);

                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.home_root_view, new AppointmentsFragment())
                        .commit();
                set_toolbar(false, getString(R.string.appointments));
                return true;

            case R.id.navigation_patients:
                setCancelAppointmentsItemVisible(false);

                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.home_root_view, new PatientFragment())
                        .commit();
                set_toolbar(false, getString(R.string.patients));
                return true;


            case R.id.navigation_work_schedule:

                setCancelAppointmentsItemVisible(false);

                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.home_root_view, new WeekWorkScheduleFragment())
                        .commit();
                set_toolbar(false, getString(R.string.work_scu));
                return true;


            case R.id.navigation_more:
                setCancelAppointmentsItemVisible(false);

                getSupportFragmentManager()
                        .beginTransaction().replace(R.id.home_root_view, new MenuFragment())
                        .commit();
                // The more tab has an empty toolbar title.
                set_toolbar(false, "");
                return true;
        }
        return false;
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem deleteAllAppointments = menu.findItem(R.id.delete_all_appointments);
        // The click is handled by this activity's onMenuItemClick, which returns true and so
        // consumes it.
        deleteAllAppointments.setOnMenuItemClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so visibility follows isCancelVisible;
        // returning true keeps the menu shown.
        super.onPrepareOptionsMenu(menu);
        MenuItem deleteAllAppointments = menu.findItem(R.id.delete_all_appointments);
        deleteAllAppointments.setVisible(isCancelVisible);
        return true;
    }


    private void setCancelAppointmentsItemVisible(boolean visible) {
        isCancelVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.delete_all_appointments) {
            // The instanceof check makes the click do nothing unless the appointments fragment is
            // the one currently in the container.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.home_root_view);
            if (f instanceof AppointmentsFragment) {
                ((AppointmentsFragment) f).cancelAllAppointments();
            }
        }

        return true;
    }

    /**
     * Only the fragment, menu item and title are switched; the bottom navigation's selected item
     * is left unchanged.
     */
    public void loadAppointmentsFragment() {
        setCancelAppointmentsItemVisible(true);

        getSupportFragmentManager()
                .beginTransaction().replace(R.id.home_root_view, new AppointmentsFragment())
                .commit();
        set_toolbar(false, getString(R.string.appointments));
    }
}
