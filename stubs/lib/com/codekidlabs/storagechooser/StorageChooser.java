// Stand-in for the storage chooser library's StorageChooser: show() opens a plain dialog listing
// the files under external storage (Environment.getExternalStorageDirectory(), walked down through
// its folders, hidden entries skipped) and hands the absolute path of the tapped one to the
// OnSelectListener (one file per pick).
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageChooser {

    public interface OnSelectListener {
        void onSelect(String path);
    }

    private final Activity mActivity;
    private OnSelectListener mOnSelectListener;

    private StorageChooser(Activity activity) {
        mActivity = activity;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void show() {
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        collectFiles(root, files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(root.getAbsolutePath())
                .setItems(names, (dialog, which) -> {
                    // The listener may be set after show(): it is read at the tap.
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(files.get(which).getAbsolutePath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void collectFiles(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /** Only the activity is used; the other options have no effect on the stand-in's one list. */
    public static class Builder {

        private Activity mActivity;

        public Builder withActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        public Builder withMemoryBar(boolean showMemoryBar) {
            return this;
        }

        public Builder allowCustomPath(boolean allowCustomPath) {
            return this;
        }

        public Builder hideFreeSpaceLabel(boolean hideFreeSpaceLabel) {
            return this;
        }

        public Builder disableMultiSelect() {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(mActivity);
        }
    }
}
