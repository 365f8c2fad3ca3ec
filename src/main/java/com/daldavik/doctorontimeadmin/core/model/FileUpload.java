/*
 * Gson fills the three fields of one upload reply; status says whether the upload succeeded, and
 * data then holds the stored path.
 */
package com.daldavik.doctorontimeadmin.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * An upload reply: {"status": true|false, "message": "...", "data": "the stored file's path"}.
 */
public class FileUpload {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private String data;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * Builds one line with all three fields; null values print as "null".
     */
    @Override
    public String toString() {
        return "FileUpload{status=" + status + ", message=" + message + ", data=" + data + "}";
    }
}
