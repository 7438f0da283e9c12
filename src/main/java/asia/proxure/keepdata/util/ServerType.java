/*
 * Server variants; resolvePath compares CarrierSettings.carrier with CTC to choose path labels.
 */
package asia.proxure.keepdata.util;

public enum ServerType {
	NSCO, K_OPTI, SMART, INET, INET2, CTC, ELECOM, JBAT, OCE, NSW, KOTO,
	HITACHI, AXIS, FUSION, NSSOL, ATWORKS, DTS, CREVASYS, JAPANLEARNING,
	FLEXWP, ENET, DENSAN, NEWSON
}
