/*
 * Static helpers read and write named keys in the default SharedPreferences for display, bookmark,
 * favorites, widget and text-to-speech settings, returning fixed defaults when a key is absent.
 * List settings are stored as strings and parsed to int. The activity builds its screen from two
 * preference XML resources and listens for changes while it exists. A background task collects the
 * speech languages offered by DhammapadaService, and onPostExecute fills the language list, stores
 * the selection in a static field and, on Lollipop and later, fills the voice list for that
 * language. Changes that affect widgets set a static dirty flag, and onPause then refreshes all
 * widgets once; a theme change finishes the screen with RESULT_FIRST_USER.
 */
package com.nortetra.dhammapada;

import ui.compat.TextToSpeechCompat;
import ui.compat.TtsEngineInfo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ContextThemeWrapper;

import task.BackgroundTask;
import task.TaskExecutor;

import com.nortetra.dhammapada.en_buddharakkhita.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * App settings screen.
 */
public class SettingsActivity extends PreferenceActivity
        implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Reset in onCreate, set by the change listener, and cleared by onPause when it refreshes
     * widgets.
     */
    private static boolean widgetsDirty = false;
    /**
     * A "language_country" string such as "en_US" that populateVoices compares with each voice's
     * locale; it is static, so it persists past this activity instance.
     */
    private static String selectedTtsLanguage;

    public static int getWidgetTextSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("wgt_text_size", 14);
    }

    public static void removeWidgetSetting(Context context, int appWidgetId) {
        // Uses the same "wgt" plus id format as setWidgetValue and getWidgetSetting, so widget 42
        // maps to "wgt42".
        String key = "wgt" + String.valueOf(appWidgetId);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.remove(key);
        // commit writes synchronously; its success result is ignored, as in the other setters.
        editor.commit();
    }

    public static void setTtsAskInstall(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("tts_ask_install", value);
        editor.commit();
    }

    public static void setBookmark(Context context, int verseNumber) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("bookmark", verseNumber);
        editor.commit();
    }

    public static void setFavorite(Context context, int chapter, long bits) {
        // The key is "fav" plus the chapter number and holds the chapter's favorite bits.
        // getFavorite returns 0 when the key is absent.
        String key = "fav" + String.valueOf(chapter);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putLong(key, bits);
        editor.commit();
    }

    public static void setTtsLanguage(Context context, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("tts_language", value);
        editor.commit();
    }

    public static void setVerseCopy(Context context, int verseCopy) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("verse_copy", verseCopy);
        editor.commit();
    }

    public static void setVerseTextSize(Context context, int value) {
        SharedPreferences.Editor editor = PreferenceManager.
                getDefaultSharedPreferences(context).edit();
        editor.putInt("verse_text_size", value);
        editor.commit();
    }

    public static void setWidgetValue(Context context, int widgetId, int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        String key = "wgt" + String.valueOf(widgetId);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void applyTheme(Context ctx, ContextThemeWrapper wrapper) {
        String preference = PreferenceManager
                .getDefaultSharedPreferences(ctx)
                .getString("app_theme", "0");
        // "0", the default, selects the dark theme and any other number the light one; a
        // non-numeric value throws NumberFormatException.
        int theme = Integer.parseInt(preference) == 0 ? R.style.AppThemeDark :
                R.style.AppThemeLight;
        wrapper.setTheme(theme);
    }

    public static boolean getTtsAskInstall(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("tts_ask_install", true);
    }

    public static int getBackgroundSetting(Context context) {
        String preference = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("app_background", "1");
        // Default "1"; a non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(preference);
    }

    public static int getBackgroundResource(Context context) {
        int bg = getBackgroundSetting(context);
        // 0 picks one of the three backgrounds at random
        if (bg == 0) {
            bg = new Random().nextInt(3) + 1;
        }
        switch (bg) {
            case 1:
                return R.drawable.bg_dhamma_wheel;
            case 2:
                return R.drawable.bg_bodhi_leaf;
            case 3:
                return R.drawable.bg_lotus_flower;
        }
        // Values other than 0 to 3 fall through to 0, meaning no drawable.
        return 0;
    }

    public static int getBookmark(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt("bookmark", 100);
    }

    public static long getFavorite(Context context, int chapter) {
        String key = "fav" + String.valueOf(chapter);
        return PreferenceManager.getDefaultSharedPreferences(context).
                getLong(key, 0);
    }

    public static int getTypefaceSetting(Context context) {
        String preference = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("typeface", "1");
        return Integer.parseInt(preference);
    }

    public static boolean isKeepScreenOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("keep_screen_on", false);
    }

    public static boolean showBackground(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("show_background", true);
    }

    public static int getThemeSetting(Context context) {
        String preference = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("app_theme", "0");
        return Integer.parseInt(preference);
    }

    public static boolean isTtsContinuous(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("tts_continuous", false);
    }

    public static Locale getTtsLocale(Context context) {
        String data = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("tts_language", "");
        // Expects "language_country": "en_US" gives Locale("en", "US"). The empty default splits
        // to one element, and a value without an underscore does the same, so both return null;
        // any parts after the second are ignored.
        String[] kv = data.split("_");
        if (kv.length >= 2)
            return new Locale(kv[0], kv[1]);
        return null;
    }

    public static TtsEngineInfo getTtsVoice(Context context) {
        String data = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("tts_voice", "");
        // An empty name means no voice was chosen; otherwise the name is resolved through the
        // service, which gives null when no engine exists or no voice has that name.
        if (data.length() > 0) {
            return DhammapadaService.getVoiceByName(data);
        }
        return null;
    }

    public static Typeface getTypeface(Context context) {
        // 0: default; 1: serif; 2: sans serif;
        int t = getTypefaceSetting(context);
        // Any value other than 1 or 2 gives Typeface.DEFAULT.
        if (t == 1)
            return Typeface.SERIF;
        if (t == 2)
            return Typeface.SANS_SERIF;
        return Typeface.DEFAULT;
    }

    public static int getVerseCopy(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("verse_copy", 3);
    }

    public static boolean showDiacritics(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("verse_diacritics", context.getResources().getBoolean(R.bool.default_show_diacritics));
    }

    public static boolean isVerseJustified(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("verse_justified", true);
    }

    public static boolean showPali(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("verse_show_pali", true);
    }

    public static int getVerseTextSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("verse_text_size", 18);
    }

    public static int getWidgetBgColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("wgt_bg_color", 0xC0D89D4C);
    }

    public static int getWidgetSetting(Context context, int appWidgetId) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("wgt" + String.valueOf(appWidgetId), 0);
    }

    public static int getWidgetTextColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("wgt_text_color", 0xFF000000);
    }

    /**
     * Kept so that it can be removed from the "tts" category before Lollipop.
     */
    private ListPreference voicePreference;

    private Locale parseLocale(String data) {
        // Splits on "_": "en_US" gives Locale("en", "US") and "en" gives Locale("en"). An empty
        // string has no token, so nextToken throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(data, "_");
        String language = st.nextToken();
        if (st.hasMoreTokens()) {
            String country = st.nextToken();
            return new Locale(language, country);
        } else
            return new Locale(language);
    }

    /**
     * Keeps only voices whose "language_country" equals selectedTtsLanguage and uses each voice
     * name as both label and value, then selects the engine's default voice if there is one. Any
     * exception is swallowed and the list stays as it was.
     */
    public void populateVoices() {
        try {
            List<TtsEngineInfo> voices = new ArrayList<TtsEngineInfo>();
            DhammapadaService.loadVoices(voices);
            ListPreference mListVoice = (ListPreference) findPreference("tts_voice");
            ArrayList<TtsEngineInfo> items = new ArrayList<TtsEngineInfo>();
            for (int i = 0; i < voices.size(); i++) {
                TtsEngineInfo info = voices.get(i);
                Locale voiceLocale = info.getLocale();
                // A voice with Locale("en", "US") formats to "en_US"; a voice with an empty
                // country formats to "en_" and cannot match an "en_US" selection.
                if (String.format("%s_%s", voiceLocale.getLanguage(), voiceLocale.getCountry())
                        .equals(selectedTtsLanguage)) {
                    items.add(info);
                }
            }
            ArrayList<CharSequence> entryNames = new ArrayList<CharSequence>(items.size());
            ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>(items.size());
            for (TtsEngineInfo item : items) {
                entryNames.add(item.getName());
                entryValues.add(item.getName());
            }
            mListVoice.setEntries(entryNames.toArray(new CharSequence[0]));
            mListVoice.setEntryValues(entryValues.toArray(new CharSequence[0]));
            TtsEngineInfo defaultVoice = DhammapadaService.getDefaultVoice();
            if (defaultVoice != null) {
                // Replaces whatever voice was stored with the engine's current default.
                mListVoice.setValue(defaultVoice.getName());
                updateSummary(mListVoice);
            }
        } catch (Exception ignore) {
        }
    }

    protected void updateWidgets() {
        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(getApplicationContext());
        ComponentName widgetComponent = new ComponentName(this, AppWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
        AppWidget appWidgetUpdater = new AppWidget();
        for (int appWidgetId : appWidgetIds) {
            // Passing null options reuses the widget's own redraw path for each placed widget.
            appWidgetUpdater.onAppWidgetOptionsChanged(
                    this, appWidgetManager,
                    appWidgetId, null
            );
        }
    }

    private void updateSummary(ListPreference pref) {
        // Shows the label of the current value, or nothing when the value matches no entry.
        pref.setSummary(pref.getEntry());
    }

    @Override
    protected void onCreate(Bundle b) {
        // Must run before super.onCreate so that the views are built with the chosen theme.
        applyTheme(this, this);
        super.onCreate(b);
        // The default result; a theme change replaces it with RESULT_FIRST_USER.
        setResult(RESULT_OK);

        widgetsDirty = false;

        // The listener registered below is removed again in onDestroy.
        addPreferencesFromResource(R.xml.app_preferences);

        //noinspection deprecation
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Summaries are set once here; later changes are refreshed by onSharedPreferenceChanged.
        updateSummary((ListPreference) findPreference("app_theme"));
        updateSummary((ListPreference) findPreference("typeface"));
        updateSummary((ListPreference) findPreference("app_background"));

        // Appended to the same screen after the general preferences.
        addPreferencesFromResource(R.xml.tts_preferences);

        Preference ttsPref = findPreference("tts_settings");
        ttsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                TextToSpeechCompat.openTtsSettings(SettingsActivity.this);
                return true;
            }

        });

        voicePreference = (ListPreference) findPreference("tts_voice");
        // The voice list is removed before Lollipop, and populateVoices is also called only on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PreferenceCategory ttsPrefCategory = (PreferenceCategory) findPreference("tts");
            ttsPrefCategory.removePreference(voicePreference);
        }
        // Engine queries run in doInBackground; the language list is touched only in
        // onPostExecute.
        TaskExecutor.getInstance().execute(new BackgroundTask<Integer, Integer>() {

            List<Locale> locales = new ArrayList<Locale>();
            ArrayList<CharSequence> entryNames = new ArrayList<CharSequence>(locales.size());
            ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>(locales.size());
            String defaultLang = "";

            @Override
            protected Integer doInBackground() {
                // The preferred locale is built from string resources.
                Locale preferred = new Locale(getString(R.string.locale_language),
                        getString(R.string.locale_country));
                // Added only when the engine reports at least country-level support; with no
                // engine, isLanguageAvailable gives LANG_NOT_SUPPORTED and nothing is added.
                if (DhammapadaService.isLanguageAvailable(preferred) >= TextToSpeech.LANG_COUNTRY_AVAILABLE)
                    locales.add(preferred);

                // Every available locale with the same language is added, so the preferred locale
                // can appear twice; duplicates are dropped below by value.
                Set<Locale> available = DhammapadaService.getAvailableLocales();
                if (available != null) {
                    for (Locale lang : available) {
                        try {
                            if (lang.getLanguage().equals(getString(R.string.locale_language)))
                                locales.add(lang);
                        } catch (Exception ignore) {
                        }
                    }
                }

                int num = 0;
                for (Locale lang : locales) {
                    String entryValue = lang.getLanguage() + "_" + lang.getCountry();
                    String entryName = lang.getDisplayName(preferred);
                    // When the localized name starts with the bare language code and " (", the
                    // English display name is used instead.
                    if (entryName.startsWith(lang.getLanguage() + " (")) {
                        entryName = lang.getDisplayName(Locale.ENGLISH);
                    }
                    // Only the first occurrence of each value is listed.
                    if (entryValues.indexOf(entryValue) < 0) {
                        entryNames.add(entryName);
                        entryValues.add(entryValue);
                    }
                    // The first locale sets the default, and a later locale equal to the preferred
                    // one overrides it. If "en_US" is available it is first and stays the default;
                    // if not, the first available locale with the same language becomes the
                    // default.
                    if (num == 0 || lang.equals(preferred))
                        defaultLang = entryValue;
                    num++;
                }

                // Counts duplicates as well, so it is above zero exactly when at least one locale
                // was found.
                return num;
            }

            @Override
            protected void onPostExecute(Integer result) {
                ListPreference mListTtsLanguage = (ListPreference) findPreference("tts_language");

                mListTtsLanguage.setEntries(entryNames.toArray(new CharSequence[0]));
                mListTtsLanguage.setEntryValues(entryValues.toArray(new CharSequence[0]));
                mListTtsLanguage.setDefaultValue(defaultLang);
                // With no locales the list is disabled and no voices are loaded.
                if (result > 0) {
                    updateSummary(mListTtsLanguage);
                    mListTtsLanguage.setEnabled(true);

                    // The stored value, which is null if the user never picked a language.
                    selectedTtsLanguage = mListTtsLanguage.getValue();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        populateVoices();
                } else
                    mListTtsLanguage.setEnabled(false);
            }

        });
    }

    @Override
    protected void onDestroy() {
        //noinspection deprecation
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before refreshing, so a batch of changes leads to a single refresh.
        if (widgetsDirty) {
            widgetsDirty = false;
            updateWidgets();
        }
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences,
            String key) {
        // Keys that change how widgets are drawn; typeface and app_background also get summary
        // updates below.
        if (key.equals("wgt_bg_color") ||
                key.equals("wgt_text_color") ||
                key.equals("wgt_text_size") ||
                key.equals("typeface") ||
                key.equals("show_background") ||
                key.equals("app_background")) {
            widgetsDirty = true;
        }
        if (key.equals("app_theme")) {
            // Tells the caller that the theme changed; execution continues after finish, so the
            // summary is still refreshed.
            setResult(RESULT_FIRST_USER);
            finish();
            updateSummary((ListPreference) findPreference(key));
            return;
        } else if (key.equals("typeface") ||
                key.equals("app_background")) {
            updateSummary((ListPreference) findPreference(key));
            return;
        } else if (key.equals("tts_language")) {
            // On Lollipop and later the engine is switched to the parsed locale and the voice list
            // is rebuilt for it; earlier versions only refresh the summary.
            selectedTtsLanguage = ((ListPreference) findPreference(key))
                    .getValue();
            updateSummary((ListPreference) findPreference(key));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DhammapadaService.setLanguage(parseLocale(selectedTtsLanguage));
                selectedTtsLanguage = ((ListPreference) findPreference(key))
                        .getValue();
                populateVoices();
            }
            return;
        } else if (key.equals("tts_voice")) {
            // Only the summary changes here; no voice is applied to the engine in this method.
            updateSummary((ListPreference) findPreference(key));
            return;
        }
    }

}
