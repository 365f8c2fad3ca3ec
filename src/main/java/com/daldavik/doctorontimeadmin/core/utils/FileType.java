/*
 * Declares two file kinds: Degree and linces.
 */
package com.daldavik.doctorontimeadmin.core.utils;

public enum FileType {
    Degree,
    linces
}
