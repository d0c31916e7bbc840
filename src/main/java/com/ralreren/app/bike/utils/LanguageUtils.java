package com.ralreren.app.bike.utils;

import java.util.Locale;

public class LanguageUtils {

    /** True when the device language is Chinese. */
    public static boolean isZh() {
        return Locale.getDefault().getLanguage().startsWith("zh");
    }
}
