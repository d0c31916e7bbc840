/*
 * Holds one ride's log as a flat bean: identity, goal settings, timing, distance, speed and effort
 * figures, plus the device status samples and the GPS track. fromRideRecord builds an instance
 * from a stored ride record. It copies the record's summary values and queries GpsData and
 * RideStatusData with the record's start and end times to fill the two lists. getMaps flattens a
 * chosen subset of the fields into string key/value pairs, giving each list element indexed keys.
 * Most other members are plain accessors with no checks, so the lists and Gps targets can be null.
 */
package com.ralreren.app.bike.bean;

import android.content.Context;

import com.ralreren.app.bike.data.GpsData;
import com.ralreren.app.bike.data.RideRecordData;
import com.ralreren.app.bike.data.RideStatusData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RideLog extends AccessToken {

    /**
     * Codes that type may hold; nothing in this class checks type against them, since
     * fromRideRecord copies the record's task type as it is.
     */
    public static final int TYPE_MILEAGE = 1;
    public static final int TYPE_BEGIN_END = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_CASE = 4;

    //骑行活动的id 作为标识
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Both lists are replaced wholesale by the setters and by fromRideRecord; getMaps writes one
     * group of keys per element in list order and skips a list that is null or empty.
     */
    private List<RideStatus> rideStatus;  //骑行的设备数据
    private List<Gps> gpsPoint;			  //骑行的Gps数据

    public List<RideStatus> getRideStatus() {
        return rideStatus;
    }
    public void setRideStatus(List<RideStatus> rideStatus) {
        this.rideStatus = rideStatus;
    }
    public List<Gps> getGpsPoint() {
        return gpsPoint;
    }
    public void setGpsPoint(List<Gps> gpsPoint) {
        this.gpsPoint = gpsPoint;
    }

    /**
     * Copies the record's id, task type, times and summary figures one for one, and sets name and
     * bicycleId to empty strings rather than leaving them null. Fields with no source here, such
     * as the targets, calorie, heart rate and power, stay at their defaults of zero or null.
     */
    public static RideLog fromRideRecord(RideRecordData rideRecord,Context context){
        RideLog rideLog=new RideLog();

        rideLog.id=rideRecord.getRideId();
        rideLog.name="";
        rideLog.bicycleId="";
        // This start/end pair must match the one used for the status query below, so that the
        // track and the samples describe the same ride.
        List<GpsData> list = GpsData.getGpsInTime(rideRecord.getStartTime(), rideRecord.getEndTime());
        rideLog.gpsPoint=Gps.fromGpsList(list);
        rideLog.type = rideRecord.getTaskType();
        rideLog.startTime = rideRecord.getStartTime();
        rideLog.endTime = rideRecord.getEndTime();
        rideLog.rideTime = rideRecord.getRideTime();
        rideLog.distance = rideRecord.getDistance();
        rideLog.avgSpeed = rideRecord.getAverageSpeed();
        rideLog.maxSpeed = rideRecord.getMaxSpeed();
        rideLog.deviceType = 2;
        rideLog.isDelete=false;
        List<RideStatusData> rideStatusList = RideStatusData.getRideStatusInTime(rideRecord.getStartTime(), rideRecord.getEndTime());
        // The converted status list is what getMaps later serializes element by element.
        rideLog.rideStatus=RideStatusData.fromRideStatusList(rideStatusList);
        return rideLog;
    }


    //骑行名称
    private String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //骑行车辆的ID
    private String bicycleId;

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    //骑行类型
    private int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 目标里程，单位：公里，可以用小数点，目标里程，目标路程，目标时间，目标地点：三者选一，用于判断骑行目标是否完成
     */
    private float targetMileage;
    public float getTargetMileage() {
        return targetMileage;
    }
    public void setTargetMileage(float targetMileage) {
        this.targetMileage = targetMileage;
    }

    /**
     * 目标时长：不超过一天的秒表示，目标里程，目标路程，目标时间，目标地点，三者选一，用于判断骑行目标是否完成
     */
    private int targetTime;
    public int getTargetTime() {
        return targetTime;
    }
    public void setTargetTime(int targetTime) {
        this.targetTime = targetTime;
    }

    /**
     * 目标路程：起点。目标里程，目标路程，目标时间，目标地点，三者选一，用于判断骑行目标是否完成
     */
    private Gps targetFrom;
    public Gps getTargetFrom() {
        return targetFrom;
    }
    public void setTargetFrom(Gps targetFrom) {
        this.targetFrom = targetFrom;
    }

    /**
     * 目标路程：终点。目标里程，目标路程，目标时间，目标地点，三者选一，用于判断骑行目标是否完成
     */
    private Gps targetDest;
    public Gps getTargetDest() {
        return targetDest;
    }
    public void setTargetDest(Gps targetDest) {
        this.targetDest = targetDest;
    }

    /**
     * 开始时间：uinx时间戳，毫秒值，13位
     */
    private long startTime;
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    private long endTime;
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 骑行总时间：总秒数，不超过86400
     */
    private long rideTime;
    public long getRideTime() {
        return rideTime;
    }
    public void setRideTime(long rideTime) {
        this.rideTime = rideTime;
    }

    /**
     * 骑行总路程：总里程，公里数，单位：公里 可以用小数点
     */
    private float distance;
    public float getDistance() {
        return distance;
    }
    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * 消耗的卡路里，单位cal
     */
    private int calorie;
    public int getCalorie() {
        return calorie;
    }
    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    //心率信息
    private List<Integer> heartRates;

    public List<Integer> getHeartRates() {
        return heartRates;
    }
    public void setHeartRates(List<Integer> heartRates) {
        this.heartRates = heartRates;
    }

    //步频信息
    private List<Integer> stepFreq;
    public List<Integer> getStepFreq() {
        return stepFreq;
    }
    public void setStepFreq(List<Integer> stepFreq) {
        this.stepFreq = stepFreq;
    }

    /**
     * 平均心率：次/分钟
     */
    private int avgHeartRate;
    public int getAvgHeartRate() {
        return avgHeartRate;
    }
    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    /**
     * 平均速度：公里/时
     */
    private float avgSpeed;
    public float getAvgSpeed() {
        return avgSpeed;
    }
    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    /**
     * 最大坡度 百分比，可用小数点
     */
    private float maxSlope;
    public float getMaxSlope() {
        return maxSlope;
    }
    public void setMaxSlope(float maxSlope) {
        this.maxSlope = maxSlope;
    }

    /**
     * 最大速度
     */
    private float maxSpeed;
    public float getMaxSpeed() {
        return maxSpeed;
    }
    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * 爬升总高度：单位 米
     */
    private int climbHeight;
    public int getClimbHeight() {
        return climbHeight;
    }
    public void setClimbHeight(int climbHeight) {
        this.climbHeight = climbHeight;
    }

    /**
     * 最高步频，次/分钟
     */
    private int maxStepFreq;
    public int getMaxStepFreq() {
        return maxStepFreq;
    }
    public void setMaxStepFreq(int maxStepFreq) {
        this.maxStepFreq = maxStepFreq;
    }

    /**
     * 平均步频，次/分钟
     */
    private int avgStepFreq;
    public int getAvgStepFreq() {
        return avgStepFreq;
    }
    public void setAvgStepFreq(int avgStepFreq) {
        this.avgStepFreq = avgStepFreq;
    }

    /**
     * 功率
     */
    private int avgPower;
    public int getAvgPower() {
        return avgPower;
    }
    public void setAvgPower(int avgPower) {
        this.avgPower = avgPower;
    }

    /**
     * 标准功率
     */
    private int standardPower;
    public int getStandardPower() {
        return standardPower;
    }
    public void setStandardPower(int standardPower) {
        this.standardPower = standardPower;
    }

    /**
     * 标记是否删除了
     */
    private boolean isDelete;
    public boolean isDelete() {
        return isDelete;
    }
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 标记是否离线数据，也用于标记是android还是iphone端数据，0：服务器，1：android，2:iphone端
     */
    private int deviceType;
    public int getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Builds a fresh string map on each call in three parts: GPS keys, scalar summary fields, then
     * status keys. Keys for list items come from getKey, so the second GPS point yields
     * gpsPoint[1].lan, gpsPoint[1].lat and gpsPoint[1].t. Numbers go through string conversion, so
     * a distance of 12.5f is stored as "12.5", and isDelete becomes "true" or "false". Only the
     * fields named here are written; id, the targets, calorie, heart-rate, cadence, slope, climb
     * and power fields are left out.
     */
    public Map<String, String> getMaps() {
        Map<String, String> maps = new HashMap<String, String>();
        if (gpsPoint != null && gpsPoint.size() > 0) {
            for (int i = 0; i < gpsPoint.size(); i++) {
                maps.put(getKey("gpsPoint", i) + ".lan", gpsPoint.get(i).getLan()+ "");
                maps.put(getKey("gpsPoint", i) + ".lat",gpsPoint.get(i).getLat()+"");
                maps.put(getKey("gpsPoint", i) + ".t",gpsPoint.get(i).getT()+ "");
            }
        }
        // name and bicycleId go in unconverted, so if either is null the map holds a null value
        // under that key; the other scalars are always non-null strings.
        maps.put("name", name);
        maps.put("bicycleId", bicycleId);
        maps.put("type", String.valueOf(type));
        maps.put("startTime", String.valueOf(startTime));
        maps.put("endTime", String.valueOf(endTime));
        maps.put("rideTime", String.valueOf(rideTime));
        maps.put("distance", String.valueOf(distance));
        maps.put("avgSpeed", String.valueOf(avgSpeed));
        maps.put("maxSpeed", String.valueOf(maxSpeed));
        maps.put("deviceType", String.valueOf(deviceType));
        maps.put("isDelete", String.valueOf(isDelete));

        // Each status element adds four keys, for example rideStatus[0].timeline, .rate, .altitude
        // and .mileage.
        if (rideStatus != null && rideStatus.size() > 0) {
            for (int i = 0; i < rideStatus.size(); i++) {
                maps.put(getKey("rideStatus", i) + ".timeline",
                        rideStatus.get(i).timeline + "");
                maps.put(getKey("rideStatus", i) + ".rate",
                        rideStatus.get(i).rate + "");
                maps.put(getKey("rideStatus", i) + ".altitude",
                        rideStatus.get(i).altitude + "");
                maps.put(getKey("rideStatus", i) + ".mileage",
                        rideStatus.get(i).mileage + "");
                // Without a point record, that element's lan and lat keys are absent rather than
                // empty, so elements can contribute either four or six keys.
                if(rideStatus.get(i).pointRecord!=null) {
                    maps.put(getKey("rideStatus", i) + ".pointRecord.lan",
                            rideStatus.get(i).pointRecord.lan + "");
                    maps.put(getKey("rideStatus", i) + ".pointRecord.lat",
                            rideStatus.get(i).pointRecord.lat + "");
                }
            }
        }
        return maps;
    }

    /**
     * Formats a list key with its index in brackets, for example ("rideStatus", 3) gives
     * rideStatus[3]; callers append the field path after it.
     */
    private String getKey(String s, int index) {
        return s + "[" + index + "]";
    }
}
