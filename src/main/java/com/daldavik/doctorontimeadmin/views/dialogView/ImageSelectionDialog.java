/*
 * Shows a bottom sheet with two buttons for choosing where an image comes from. The host activity
 * receives the choice through ISelectImageType, which it must implement; if it does not, the sheet
 * dismisses itself as soon as it is attached. A tap on either button passes STORAGE or GALLERY to
 * the host and then closes the sheet.
 */
package com.daldavik.doctorontimeadmin.views.dialogView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.core.enums.ImageChatType;
import com.daldavik.doctorontimeadmin.core.utils.ISelectImageType;

public class ImageSelectionDialog extends BottomSheetDialogFragment implements View.OnClickListener {


    private ISelectImageType iSelectImageType;


    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast throws when the host does not implement ISelectImageType; the catch then
            // dismisses the sheet, which leaves iSelectImageType null.
            iSelectImageType = (ISelectImageType) context;
        } catch (Exception e) {
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_selection_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnStorage = view.findViewById(R.id.btnStorage);
        Button btnGallery = view.findViewById(R.id.btnGallery);

        btnStorage.setOnClickListener(this);
        btnGallery.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the sheet's enter and exit animation from a style resource, but only when the
        // dialog has a window.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationBottomSheetDialogFragment;
        }
    }

    @Override
    public void onClick(View v) {

        // Stays null for any view id other than the two buttons.
        ImageChatType imageChatType = null;

        switch (v.getId()) {
            case R.id.btnStorage:
                imageChatType = ImageChatType.STORAGE;
                break;
            case R.id.btnGallery:
                imageChatType = ImageChatType.GALLERY;
                break;
        }

        iSelectImageType.onSelectImageType(imageChatType);
        // Dismissing with state loss allowed avoids an exception if the tap comes after the host
        // has saved its state.
        this.dismissAllowingStateLoss();
    }
}
