/*
 * Builds a context whose resources use a given language, for an activity or application to wrap
 * its base context with.
 */
package com.daldavik.doctorontimeadmin.core.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class MContextWrapper extends ContextWrapper {
    public MContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        // The constructor takes a bare language code such as "en".
        Locale newLocale = new Locale(language);
        // On API 24 and above, a new configuration context is created and the process default
        // locale list is also replaced. Older versions update the existing Resources in place, so
        // the returned wrapper holds the original context.
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);

        } else {
            configuration.locale = newLocale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return new ContextWrapper(context);
    }
}
