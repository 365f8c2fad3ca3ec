package com.daldavik.doctorontimeadmin.views.viewInterface;

/**
 * Told when a dialog has saved its change.
 */
public interface OnDialogClickListener {
    void onDialogSaveClick();
}
