package com.daldavik.doctorontimeadmin.views.master;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.utils.MContextWrapper;
import com.daldavik.doctorontimeadmin.core.utils.Session;

/**
 * Base of every screen. A subclass sets its content view, then calls super.onCreate, which runs
 * assignUIReferences, assignActions and getData in that order.
 */
public abstract class MasterActivity extends AppCompatActivity {

    /**
     * A layout set before onCreate: applied there, once the fragment host is attached, so that
     * fragments declared in the layout can be created.
     */
    private int mPendingLayout;
    private boolean mCreated;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored language applies to every screen.
        super.attachBaseContext(MContextWrapper.wrap(newBase, Session.getLanguage(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreated = true;
        if (mPendingLayout != 0) {
            super.setContentView(mPendingLayout);
        }
        assignUIReferences();
        assignActions();
        getData();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mCreated) {
            super.setContentView(layoutResID);
        } else {
            mPendingLayout = layoutResID;
        }
    }

    public abstract void assignUIReferences();

    public abstract void assignActions();

    public abstract void getData();

    /**
     * Shows the layout's R.id.toolbar as the action bar, with the given title and, when back is
     * true, the up arrow. The time slot view is hidden.
     */
    public void set_toolbar(boolean back, String title) {
        if (getSupportActionBar() == null) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(back);
        findViewById(R.id.timeSlot).setVisibility(View.GONE);
    }

    /**
     * Same as set_toolbar(back, title), and shows the time slot in the toolbar.
     */
    public void set_toolbar(boolean back, String title, int timeSlot) {
        set_toolbar(back, title);
        TextView timeSlotView = findViewById(R.id.timeSlot);
        timeSlotView.setText(getString(R.string.time_slot_value, timeSlot));
        timeSlotView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void showSnackBarMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public Context getmContext() {
        return this;
    }
}
