package asia.proxure.keepdata.util;

/**
 * Runtime feature flags and carrier-specific settings.
 */
public class CarrierSettings {

    /**
     * All checks below compare against this value; changing it at runtime changes every answer at
     * once.
     */
    public static ServerType carrier = ServerType.NSW;

    public static boolean legacyMode = false;
    public static boolean sendAllowed = true;
    public static boolean webdavEnabled = true;
    public static boolean supportsLargeFiles = true;
    public static boolean debugMode = false;

    /**
     * Font settings have plain setters and getters with no checks; the empty string and 1.0 are
     * the values before any setter runs.
     */
    private static float fontScale = 1.0f;
    private static String fontName = "";
    private static String fontPath = "";

    public static void setFontScale(float fontScale) {
        CarrierSettings.fontScale = fontScale;
    }

    public static void setFontName(String fontName) {
        CarrierSettings.fontName = fontName;
    }

    /**
     * Checks if access feature is supported.
     *
     * @return true if access is allowed
     */
    public static boolean supportsAccess() {
        // Access is on for every carrier except the ten listed here, including any carrier added
        // later.
        return !(carrier == ServerType.CTC
                || carrier == ServerType.JBAT
                || carrier == ServerType.ELECOM
                || carrier == ServerType.AXIS
                || carrier == ServerType.NSSOL
                || carrier == ServerType.ATWORKS
                || carrier == ServerType.INET2
                || carrier == ServerType.DTS
                || carrier == ServerType.CREVASYS
                || carrier == ServerType.ENET);
    }

    /**
     * Returns default text color for carrier.
     *
     * @return color value
     */
    public static int defaultTextColor() {
        // White text (0xFFFFFFFF) for the listed carriers, black (0xFF000000) for all others.
        return (carrier == ServerType.NSCO
                || carrier == ServerType.K_OPTI
                || carrier == ServerType.HITACHI
                || carrier == ServerType.NSSOL
                || carrier == ServerType.ATWORKS
                || carrier == ServerType.DTS
                || carrier == ServerType.ENET) ? 0xFFFFFFFF : 0xFF000000;
    }

    public static void setFontPath(String fontPath) {
        CarrierSettings.fontPath = fontPath;
    }

    /**
     * Returns menu style for carrier.
     *
     * @return menu style constant
     */
    public static int getMenuStyle() {
        // Style 1 for this group and style 2 for the next; any carrier in neither gets 0.
        if (carrier == ServerType.NSCO
                || carrier == ServerType.CTC
                || carrier == ServerType.OCE
                || carrier == ServerType.NSW
                || carrier == ServerType.KOTO
                || carrier == ServerType.FUSION
                || carrier == ServerType.NSSOL
                || carrier == ServerType.FLEXWP
                || carrier == ServerType.HITACHI
                || carrier == ServerType.ENET) {
            return 1;
        }
        if (carrier == ServerType.ELECOM
                || carrier == ServerType.JBAT
                || carrier == ServerType.JAPANLEARNING
                || carrier == ServerType.NEWSON) {
            return 2;
        }
        return 0;
    }

    /**
     * Always returns false.
     *
     * @return false
     */
    public static boolean hasPendingChange() {
        // The menu style check has an empty body, so the result is always false whatever the
        // carrier.
        if (getMenuStyle() != 0) {
        }
        return false;
    }

    /**
     * Returns display mode for carrier.
     *
     * @return display mode constant
     */
    public static int getDisplayMode() {
        // Checked in order: this group gives 0, the next gives 2, and every other carrier falls
        // through to 1.
        if (carrier == ServerType.ELECOM
                || carrier == ServerType.CTC
                || carrier == ServerType.OCE
                || carrier == ServerType.JBAT
                || carrier == ServerType.FLEXWP
                || carrier == ServerType.ENET) {
            return 0;
        }
        if (carrier == ServerType.NSW
                || carrier == ServerType.HITACHI
                || carrier == ServerType.FUSION
                || carrier == ServerType.ATWORKS
                || carrier == ServerType.DTS
                || carrier == ServerType.CREVASYS
                || carrier == ServerType.JAPANLEARNING
                || carrier == ServerType.NEWSON) {
            return 2;
        }
        return 1;
    }

    /**
     * Checks if uses wide layout.
     *
     * @return true if wide
     */
    public static boolean usesWideLayout() {
        // These carriers all also get display mode 0 above; keep the two lists in step when adding
        // a carrier.
        return carrier == ServerType.ELECOM
                || carrier == ServerType.CTC
                || carrier == ServerType.JBAT
                || carrier == ServerType.FLEXWP
                || carrier == ServerType.ENET;
    }

    /**
     * Returns scroll mode for carrier.
     *
     * @return scroll mode constant
     */
    public static int getScrollMode() {
        return (carrier == ServerType.CTC
                || carrier == ServerType.OCE
                || carrier == ServerType.NSSOL) ? 1 : 0;
    }

    /**
     * Checks if direct connection allowed.
     *
     * @return true if allowed
     */
    public static boolean allowsDirectConnection() {
        // Exact opposite of isInetOnly; a carrier added to one list must be added to the other.
        return carrier != ServerType.INET
                && carrier != ServerType.DENSAN;
    }

    /**
     * Checks if the carrier is one of two listed carriers.
     *
     * @return true if listed
     */
    public static boolean isInetOnly() {
        return carrier == ServerType.INET
                || carrier == ServerType.DENSAN;
    }

    /**
     * Checks if the carrier is none of three listed carriers.
     *
     * @return true if not listed
     */
    public static boolean isNotInet2() {
        // Same as allowsDirectConnection with INET2 also excluded.
        return carrier != ServerType.INET
                && carrier != ServerType.DENSAN
                && carrier != ServerType.INET2;
    }

    /**
     * Checks that the carrier is not the excluded one.
     *
     * @return true if not excluded
     */
    public static boolean isNotCtc() {
        // Same result as isCtcDisabled; both return true for every carrier except CTC.
        return carrier != ServerType.CTC;
    }

    /**
     * Checks that the carrier is not the excluded one.
     *
     * @return true if not excluded
     */
    public static boolean isCtcDisabled() {
        return carrier != ServerType.CTC;
    }

    /**
     * Checks if sync is allowed for carrier.
     *
     * @return true if allowed
     */
    public static boolean allowsSync() {
        // Sync is off for CTC and for the two carriers that isInetOnly matches.
        return !(carrier == ServerType.CTC
                || carrier == ServerType.INET
                || carrier == ServerType.DENSAN);
    }

    /**
     * Checks if carrier has extended features.
     *
     * @return true if extended
     */
    public static boolean hasExtendedFeatures() {
        return carrier == ServerType.NSCO
                || carrier == ServerType.K_OPTI
                || carrier == ServerType.CTC
                || carrier == ServerType.ELECOM
                || carrier == ServerType.OCE
                || carrier == ServerType.HITACHI
                || carrier == ServerType.FUSION
                || carrier == ServerType.INET
                || carrier == ServerType.DENSAN
                || carrier == ServerType.NEWSON
                || carrier == ServerType.ENET;
    }

    /**
     * Checks if premium carrier features enabled.
     *
     * @return true if premium
     */
    public static boolean isPremiumCarrier() {
        return carrier == ServerType.NSCO
                || carrier == ServerType.K_OPTI
                || carrier == ServerType.NEWSON;
    }

    /**
     * Checks if preview allowed for carrier.
     *
     * @return true if allowed
     */
    public static boolean allowsPreview() {
        // Preview is off for three carriers, including the default NSW, so it starts disabled.
        return !(carrier == ServerType.FUSION
                || carrier == ServerType.OCE
                || carrier == ServerType.NSW);
    }

    /**
     * Legacy device mode. Always false.
     *
     * @return true if legacy
     */
    public static boolean isLegacyDevice() {
        // Ignores the carrier and legacyMode and always returns false.
        return false;
    }

    public static float getFontScale() {
        return fontScale;
    }

    public static String getFontName() {
        return fontName;
    }

    public static String getFontPath() {
        return fontPath;
    }
}
