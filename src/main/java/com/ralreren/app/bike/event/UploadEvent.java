/*
 * Carries the outcome of a ride record upload as a single rideId value set in the constructor.
 */
package com.ralreren.app.bike.event;

/**
 * 骑行记录上传结束，rideId 为服务器返回的记录id，上传失败时为空.
 */
public class UploadEvent {

    private String rideId;

    public UploadEvent(String rideId) {
        this.rideId = rideId;
    }

    public String getRideId() {
        return rideId;
    }
}
