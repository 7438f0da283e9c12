/*
 * Keeps boolean on/off flags, keyed by short numeric strings, in the private "prefs_callType"
 * preferences. initDefaults uses CarrierSettings.carrier to decide which keys should exist. It
 * adds missing keys with carrier-specific defaults and deletes keys that do not apply to the
 * carrier. setFlag changes only keys that already exist, so initDefaults must run before a flag
 * can be set, and getFlag reads false for any absent key.
 */
package asia.proxure.keepdata.db;

import android.content.Context;
import android.content.SharedPreferences;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.ServerType;

import java.util.Map;

public class CallTypePrefs {
    private SharedPreferences prefs = null;

    public CallTypePrefs(Context context) {
        prefs = context.getSharedPreferences("prefs_callType", Context.MODE_PRIVATE);
    }

    public Map getAll() {
        return prefs.getAll();
    }

    /**
     * A name that is not already stored is ignored, so this method never creates a flag.
     */
    public void setFlag(String name, boolean value) {
        if (prefs.contains(name)) {
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(name, value);
            e.commit();
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * True for the OCE carrier, or when the store holds exactly one key and that key is "01", as
     * in {"01": true}.
     */
    public boolean isLegacyState() {
        return CarrierSettings.carrier == ServerType.OCE || (getAll().size() == 1 && contains("01"));
    }

    public boolean getFlag(String name) {
        return prefs.getBoolean(name, false);
    }

    /**
     * Additions build up in one editor that is committed at the end, while each removeFlag call
     * commits its own editor at once. contains sees only committed data, so the checks here test
     * the store as it was before this call. Example for NSCO on an empty store: 01, 02, 021, 03,
     * 04, 05, 051, 09 and 091 become true, and 07 is added only if isPremiumCarrier, otherwise
     * removed.
     */
    public void initDefaults() {
        SharedPreferences.Editor e = prefs.edit();
        if (!prefs.contains("01") && CarrierSettings.carrier != ServerType.OCE) {
            e.putBoolean("01", true);
        }
        if (CarrierSettings.isPremiumCarrier()) {
            if (!prefs.contains("07")) {
                e.putBoolean("07", true);
            }
        } else {
            removeFlag("07");
        }
        if (CarrierSettings.carrier == ServerType.OCE || CarrierSettings.carrier == ServerType.NSCO || CarrierSettings.carrier == ServerType.FLEXWP || CarrierSettings.carrier == ServerType.ENET) {
            if (!prefs.contains("02")) {
                putDefaultFlag(e, "02");
                // The sub-key is written only when "02" itself is newly added, so an existing
                // choice for either key survives. OCE starts it false, and the other three
                // carriers start it true.
                if (CarrierSettings.carrier == ServerType.OCE) {
                    e.putBoolean("021", false);
                } else {
                    e.putBoolean("021", true);
                }
            }
        } else {
            removeFlag("02");
            removeFlag("021");
        }
        if (CarrierSettings.carrier == ServerType.FUSION || CarrierSettings.carrier == ServerType.NSCO || CarrierSettings.carrier == ServerType.FLEXWP || CarrierSettings.carrier == ServerType.ENET) {
            if (!prefs.contains("03")) {
                putDefaultFlag(e, "03");
            }
            if (!prefs.contains("04")) {
                putDefaultFlag(e, "04");
            }
            if (!prefs.contains("05")) {
                putDefaultFlag(e, "05");
                e.putBoolean("051", true);
            }
        } else {
            removeFlag("03");
            removeFlag("04");
            removeFlag("05");
            removeFlag("051");
        }
        if (CarrierSettings.carrier == ServerType.FUSION) {
            if (!prefs.contains("08")) {
                e.putBoolean("08", false);
            }
            if (!prefs.contains("06")) {
                e.putBoolean("06", false);
                e.putBoolean("061", true);
            }
        } else {
            removeFlag("08");
            removeFlag("06");
        }
        if (CarrierSettings.carrier == ServerType.K_OPTI || CarrierSettings.carrier == ServerType.NSCO || CarrierSettings.carrier == ServerType.FLEXWP) {
            if (!prefs.contains("09")) {
                putDefaultFlag(e, "09");
                e.putBoolean("091", true);
            }
        } else {
            removeFlag("09");
            removeFlag("091");
        }
        e.commit();
    }

    /**
     * FLEXWP gets false for every flag written through here, and any other carrier gets true.
     */
    private void putDefaultFlag(SharedPreferences.Editor e, String index) {
        if (CarrierSettings.carrier == ServerType.FLEXWP) {
            e.putBoolean(index, false);
        } else {
            e.putBoolean(index, true);
        }
    }

    /**
     * A null name clears the whole store rather than one flag.
     */
    public void removeFlag(String name) {
        SharedPreferences.Editor e = prefs.edit();
        if (name == null) {
            e.clear();
        } else {
            e.remove(name);
        }
        e.commit();
    }
}
