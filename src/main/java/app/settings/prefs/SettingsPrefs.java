/*
 * Settings holder with one lazily created instance. The ratio and the minimum and maximum
 * distances live only in memory, with defaults 1.4, 26 and 35. The person-push flag is read from
 * and written to SpUtils under the key "person_push".
 */
package app.settings.prefs;

import app.charging.history.SpUtils;

public class SettingsPrefs {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    public static volatile SettingsPrefs instance;
    public double ratio = 1.4;
    public double minDistance = 26;
    public double maxDistance = 35;

    public static SettingsPrefs getInstance() {
        if (instance == null) {
            synchronized (SettingsPrefs.class) {
                if (instance == null) {
                    instance = new SettingsPrefs();
                }
            }
        }
        return instance;
    }

    public SettingsPrefs() {

    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double f) {
        this.ratio = f;
    }


    public double getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(double minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * No setter exists for this value, so it changes only through the public field.
     */
    public double getMaxDistance() {
        return maxDistance;
    }

    public void setFactor(float factor) {
        // Does nothing.
    }


    public boolean isPersonPush() {
        return SpUtils.getBoolean("person_push");
    }

    public void setPersonPush(boolean flag) {
        SpUtils.put("person_push", flag);
    }
}
