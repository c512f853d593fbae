package app.battery.data;

import app.charging.history.SpUtils;

/**
 * The phone's battery temperature in °C, as the home screen last read it from the battery
 * broadcast. It is kept in the app's store, so every screen reads the same value; 0 until set.
 */
public class TemperatureStore {
    private static final String KEY = "battery_temperature";

    public double getTemperature() {
        String value = SpUtils.getString(KEY);
        // An unset key reads as "" and gives 0. A stored text that isn't a number makes
        // parseDouble throw.
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    public void setTemperature(double temperature) {
        SpUtils.put(KEY, String.valueOf(temperature));
    }

    /** The temperature after cooling: 3 °C lower, not below 0. */
    public double getCoolingLevel() {
        // E.g. 36.47 gives 33.5: subtract 3, round to one decimal, then clamp at 0.
        return Math.max(0, Math.round((getTemperature() - 3) * 10) / 10.0);
    }
}
