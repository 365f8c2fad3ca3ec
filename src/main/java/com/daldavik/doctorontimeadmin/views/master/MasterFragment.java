package com.daldavik.doctorontimeadmin.views.master;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of every fragment. assignUIReferences, assignActions and getData run from
 * onActivityCreated, before the subclass's own code there.
 */
public abstract class MasterFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIReferences();
        assignActions();
        getData();
    }

    public abstract void assignUIReferences();

    public abstract void assignActions();

    public abstract void getData();
}
