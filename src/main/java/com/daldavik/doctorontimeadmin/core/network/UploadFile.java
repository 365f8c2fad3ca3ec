/*
 * Declares an empty class with no fields or methods.
 */
package com.daldavik.doctorontimeadmin.core.network;

public class UploadFile {
}
