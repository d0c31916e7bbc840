/*
 * One row of the ride list, with public fields all set by the constructor; startTime and time are
 * ready-made strings, and editMode and chooseMode are per-row flags that can be changed in place.
 */
package com.ralreren.app.bike.bean;

/**
 * 骑行记录列表中的一行。deviceType: 1 自行车，2 滑板车；distance 单位公里。
 */
public class GroupChild {

    public String tag;
    public String startTime;
    public float distance;
    public String time;
    public String id;
    public int deviceType;
    public boolean editMode;
    public boolean chooseMode;

    public GroupChild(String tag, String startTime, float distance, String time, String id, int deviceType,
                      boolean editMode, boolean chooseMode) {
        this.tag = tag;
        this.startTime = startTime;
        this.distance = distance;
        this.time = time;
        this.id = id;
        this.deviceType = deviceType;
        this.editMode = editMode;
        this.chooseMode = chooseMode;
    }
}
