/*
 * Applies the app's resource locale from a numeric language index, saves that index in PCPrefer
 * under LOCAL_LANGUAGE, and can pass it on to com.beltador.aihelp.AiHelpSDK through reflection.
 * Index 0 or any unknown index uses the system locale; 1 to 6 map to fixed language and country
 * pairs. setLanguage(Context, boolean) replays the saved index and does nothing when none was
 * saved or it falls outside 0 to 6.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.v4.os.ConfigurationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;

import java.lang.reflect.Method;
import java.util.Locale;

public class LanguageUtils {
    public static String LOCAL_LANGUAGE = "my_local_language";
    /**
     * Indexes typeValid accepts; 0 is accepted but has no case of its own, so it takes the
     * switch's default branch.
     */
    private static final int[] languageArray = {0, 1, 2, 3, 4, 5, 6};

    /**
     * Reads the system-wide configuration from Resources.getSystem() rather than the app's, so the
     * answer ignores any locale this class has applied.
     */
    private static Locale getSystemLocal(Context context) {
        Locale systemLocale;
        //getLocales有可能为空
        systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        return systemLocale;
    }

    /**
     * Starts from a language-only locale and adds the country when one is given. On API 24 and up
     * it also sets a one-entry LocaleList; in both branches the change takes effect through
     * updateConfiguration on this context's Resources.
     */
    private static void setLanguage(Context context, String language, String country) {
        Locale newLocale = new Locale(language);
        if (!TextUtils.isEmpty(country)) newLocale = new Locale(language, country);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            config.setLocales(localeList);
            context.createConfigurationContext(config);
            resources.updateConfiguration(config, displayMetrics);
        } else {
            config.setLocale(newLocale);
            resources.updateConfiguration(config, displayMetrics);
        }
    }

    public static void setLanguage(Context context, int localIndex) {
        setLanguage(context, localIndex, true);
    }

    public static void setLanguage(Context context, int localIndex, boolean needNotifyAiHelp) {
        // The index is saved before it is applied, even an unknown one: 9 is stored and shows the
        // system locale, but a later replay ignores it because typeValid(9) is false.
        PCPrefer.setInt(LOCAL_LANGUAGE, localIndex);
        switch (localIndex) {
            default:
                // Although it is written first, default runs only when no case matches, e.g. for 0
                // or -1.
                setLanguage(context, getSystemLocal(context).getLanguage(), getSystemLocal(context).getCountry());
                break;
            case 1:
                setLanguage(context, Locale.ENGLISH.getLanguage(), Locale.US.getCountry());
                break;
            case 2:
                setLanguage(context, Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.CHINA.getCountry());
                break;
            case 3:
                setLanguage(context, Locale.TRADITIONAL_CHINESE.getLanguage(), Locale.TAIWAN.getCountry());
                break;
            case 4:
                setLanguage(context, Locale.KOREAN.getLanguage(), Locale.KOREA.getCountry());
                break;
            case 5:
                setLanguage(context, Locale.JAPANESE.getLanguage(), Locale.JAPAN.getCountry());
                break;
            case 6:
                setLanguage(context, "vi", "VN");
                break;
        }
        // Calls the static setLanguage(int) with a null receiver. Any failure, such as a missing
        // class, a missing method or an exception inside the call, is caught and logged, and the
        // locale set above stays in place.
        if (needNotifyAiHelp) {
            try {
                Class<?> aclass = Class.forName("com.beltador.aihelp.AiHelpSDK");
                Method method = aclass.getMethod("setLanguage", int.class);
                method.invoke(null, localIndex);
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.d(e.getMessage());
            }
        }
    }

    private static void setLanguage(Context context, String language) {
        setLanguage(context, language, "");
    }

    public static void setLanguage(Context context, boolean needNotifyAiHelp) {
        // -1 stands for nothing saved; typeValid rejects it, so no locale changes and nothing is
        // written back.
        int languageIndex = PCPrefer.getInt(LOCAL_LANGUAGE, -1);
        if (typeValid(languageIndex)) setLanguage(context, languageIndex, needNotifyAiHelp);
    }

    public static boolean typeValid(int type) {
        for (int i : languageArray)
            if (i == type) return true;
        return false;
    }


}
