package asia.proxure.keepdata.phone;

/**
 * Call and registration state of the IP phone SDK. The order is the row order of
 * PrimusPhoneSdk.stateTable, which is read by ordinal(), so it must not change.
 */
public enum CallState {
	/**
	 * The ordinal indexes PrimusPhoneSdk.stateTable. A new state needs a matching row there.
	 */
	NOTINITIALIZED,
	NOTREGISTERED,
	NOCALL,
	DIALING,
	INCOMING,
	CALLING,
	CALLEND,
	ONHOLD,
	ONHOLDDIALING,
	ONHOLDCALLING,
	ONHOLDONHOLD,
	REGISTERING,
	REGISTERROR
}
