/*
 * Read-only wrapper of a single command code, with a getter and no setter.
 */
package com.ralreren.app.bike.bean;

/**
 * 发给车辆的命令，code 见 CommandManager.CMD_*。
 */
public class HardwareMessage {

    private int code;

    public int getCode() {
        return code;
    }
}
