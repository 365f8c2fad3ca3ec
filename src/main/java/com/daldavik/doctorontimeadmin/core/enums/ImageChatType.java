/*
 * Distinguishes the two image sources, GALLERY and STORAGE, for chat.
 */
package com.daldavik.doctorontimeadmin.core.enums;

public enum ImageChatType {
    GALLERY, STORAGE
}
