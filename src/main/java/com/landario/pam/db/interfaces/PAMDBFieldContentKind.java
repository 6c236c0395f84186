/*
 * Shared string constants used as keys across the database layer. They cover device kind labels,
 * field names for device objects and commands, and table and column names for a root-device table
 * and a sub-device table. Several names share one literal, so either constant can be used where
 * that text is expected.
 */
package com.landario.pam.db.interfaces;

public interface PAMDBFieldContentKind {

	/**
	 * Device kind labels; any comparison against these is exact and case-sensitive.
	 */
	public static final String LIGHT = "Light";
	public static final String SMART_PLUG = "SmartPlug";
	public static final String READY_POWER = "ReadyPower";
	public static final String GAS_VALUE = "GasValve";
	
	public static final String DETECT_SENSORS = "detectSensors";
	
	public static final String SET_COMMAND = "set";
	public static final String COMMAND = "command";
	
	public static final String OBJECT = "object";
	public static final String SUB_DEVICE = "subDevice";
	public static final String LANDARIO_DEVICE = "landarioDevice";
	public static final String ROOT_DEVICE = "rootDevice";
	public static final String ROOT_UUID = "rootUuid";
	public static final String SUB_UUID = "subUuid";
	
	public static final String DEVICE_SORT = "sort";
	public static final String DEVICE_TYPE = "type";
	public static final String FUNC_COMMAND = "funcCommand";
	public static final String DEVICE_VALUE = "value";
	public static final String DEVICE_SCALE = "scale";
	public static final String DEVICE_PRECISION = "precision";
	/**
	 * These four values contain spaces, so matching text must include the space exactly.
	 */
	public static final String SWITCH_BINARY = "switch Binary";
	public static final String SWITCH_MULTILEVEL = "switch Dimmer";
	public static final String ELECTRIC_METER = "electric Meter";
	public static final String METER_SETTING = "meter setting";
	public static final String MODE_BINARY = "modeBinary";

	
	/**
	 * This table name is the same text as KEY_ROOTDEVICE and ROOT_DEVICE, "rootDevice".
	 */
	public static final String TABLE_ROOT_DEVICE = "rootDevice";
	public static final String KEY_NICKNAME = "nickName";
	public static final String KEY_ROOTDEVICE = "rootDevice";
	public static final String KEY_ROOTUUID = "rootUuid";
	public static final String KEY_DEVICEJSON	 = "deviceJson";
	public static final String KEY_DEVICENUMBER	 = "deviceNumber";
	
	/**
	 * Likewise TABLE_SUB_DEVICE equals SUB_DEVICE, KEY_SORT equals DEVICE_SORT, and KEY_SUBUUID
	 * equals SUB_UUID.
	 */
	public static final String TABLE_SUB_DEVICE = "subDevice";
	public static final String KEY_SORT = "sort";
	public static final String KEY_SUBUUID = "subUuid";
	public static final String KEY_SUBJSON = "subJson";
	
	
}
