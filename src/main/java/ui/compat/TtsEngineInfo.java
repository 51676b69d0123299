/*
 * Holds the six fields of a speech voice as final values that are set once in the constructor.
 * equals compares all six fields, and a null field matches only null. hashCode uses the name
 * alone, which stays consistent with equals because equal infos always share a name.
 */
package ui.compat;

import java.util.Locale;
import java.util.Set;

/**
 * The fields of a speech engine voice, kept apart from android.speech.tts.Voice so that callers
 * compile on every API level. Two infos with the same fields are equal.
 */
public class TtsEngineInfo {
    private final String name;
    private final Locale locale;
    private final int quality;
    private final int latency;
    private final boolean networkConnectionRequired;
    private final Set<String> features;

    public TtsEngineInfo(String name, Locale locale, int quality, int latency,
            boolean networkConnectionRequired, Set<String> features) {
        this.name = name;
        this.locale = locale;
        this.quality = quality;
        this.latency = latency;
        this.networkConnectionRequired = networkConnectionRequired;
        this.features = features;
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getQuality() {
        return quality;
    }

    public int getLatency() {
        return latency;
    }

    public boolean isNetworkConnectionRequired() {
        return networkConnectionRequired;
    }

    public Set<String> getFeatures() {
        return features;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class check, so a subclass instance can equal a plain
        // TtsEngineInfo with the same fields.
        if (!(o instanceof TtsEngineInfo)) return false;
        TtsEngineInfo other = (TtsEngineInfo) o;
        // The primitive fields are compared first; the object fields then go through the
        // null-tolerant helper.
        return quality == other.quality && latency == other.latency
                && networkConnectionRequired == other.networkConnectionRequired
                && equal(name, other.name) && equal(locale, other.locale)
                && equal(features, other.features);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0. The other fields do not affect the hash, so infos that differ
        // only in them share a bucket.
        return name != null ? name.hashCode() : 0;
    }

    private static boolean equal(Object a, Object b) {
        // Two nulls count as equal; null and non-null never do.
        return a == null ? b == null : a.equals(b);
    }
}
