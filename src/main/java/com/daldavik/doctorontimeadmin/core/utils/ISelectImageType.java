/*
 * Callback interface that receives a chosen ImageChatType value.
 */
package com.daldavik.doctorontimeadmin.core.utils;

import com.daldavik.doctorontimeadmin.core.enums.ImageChatType;

public interface ISelectImageType {
    void onSelectImageType(ImageChatType type);
}
