/*
 * Maps the bound-device table through a greenDAO DeviceDataDao: each row holds a database id, a
 * device type code and two identifiers, imei and mac. The static methods fetch the DAO from the
 * DBManager singleton on every call and insert, query or delete rows with it. Instances are the
 * row objects passed to and returned from the DAO. Type codes run from TYPE_BICYCLE (1) to
 * TYPE_MOUNTAIN (4).
 */
package com.ralreren.app.bike.data;

import com.ralreren.app.bike.DBManager;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.dao.DeviceDataDao;

import java.util.List;

public class DeviceData {

private static final String TAG = DeviceData.class.getSimpleName();
private Long id;
private int deviceType;//1:自行车 2:电车
private String imei; //单车标识
private String mac; //仪表标识

public static final int TYPE_BICYCLE = 1;
public static final int TYPE_SCOOTER = 2;
public static final int TYPE_ROAD = 3;
public static final int TYPE_MOUNTAIN = 4;

/**
 * Fills every column, the id included.
 */
public DeviceData(Long id, int deviceType, String imei, String mac) {
	this.id = id;
	this.deviceType = deviceType;
	this.imei = imei;
	this.mac = mac;
}

public DeviceData() {
}
public int getDeviceType() {
	return deviceType;
}
public void setDeviceType(int deviceType) {
	this.deviceType = deviceType;
}
public String getImei() {
	return imei;
}
public void setImei(String imei) {
	this.imei = imei;
}
public String getMac() {
	return mac;
}
public void setMac(String mac) {
	this.mac = mac;
}

public static void deleteAll() {
	getDeviceDataDao().deleteAll();
}

public static void deleteByImei(String imei) {
	try {
		// Every matching row is deleted. Any failure is swallowed, so this method never throws and
		// may delete nothing.
		List<DeviceData> dData = getDeviceDataDao().queryBuilder().where(DeviceDataDao.Properties.Imei.eq(imei)).list();
		getDeviceDataDao().deleteInTx(dData);
	} catch (Exception e) {
	}
}

public static void deleteByMac(String mac) {
	try {
		// Same pattern as deleteByImei, keyed on mac; errors are swallowed here too.
		List<DeviceData> dData = getDeviceDataDao().queryBuilder().where(DeviceDataDao.Properties.Mac.eq(mac)).list();
		getDeviceDataDao().deleteInTx(dData);
	} catch (Exception e) {
	}
}

public static void addSingle(int deviceType, String imei, String mac) {
	DeviceData deviceData = new DeviceData();
	// A null id lets the database assign the key on insert.
	deviceData.setId(null);
	deviceData.setDeviceType(deviceType);
	deviceData.setImei(imei);
	deviceData.setMac(mac);
	
	// Nothing checks for an existing row with the same imei or mac. deleteByImei and deleteByMac
	// remove every matching row.
	getDeviceDataDao().insert(deviceData);
}

/**
 * Rows are inserted one at a time outside a shared transaction. If an insert throws partway, the
 * earlier rows stay stored and, unlike the delete methods, the exception reaches the caller.
 */
public static void  addList(List<DeviceData> list) {
	for(DeviceData data : list) {
		getDeviceDataDao().insert(data);
	}
}

public static boolean isScooterBind() {
	// Only type 2 counts; bound rows of any other type, 3 and 4 included, give false.
	List<DeviceData> list = getDeviceDataDao().queryBuilder().where(DeviceDataDao.Properties.DeviceType.eq(DeviceData.TYPE_SCOOTER)).list();
	return (list.size() > 0)? true : false;
}

public static List<DeviceData> getAll() {
	return getDeviceDataDao().loadAll();
}

public static List<DeviceData> getAllBicycle() {
	// Matches type 1 only; TYPE_ROAD and TYPE_MOUNTAIN rows are not returned.
	return getDeviceDataDao().queryBuilder().where(DeviceDataDao.Properties.DeviceType.eq(DeviceData.TYPE_BICYCLE)).list();
}

public static DeviceDataDao getDeviceDataDao() {
	// Uses the application instance as the context for the DBManager singleton.
	return DBManager.getInstance(RalrerenBike.getInstance()).getDaoSession().getDeviceDataDao();
}

public Long getId() {
	return id;
}

public void setId(Long id) {
	this.id = id;
}
}
