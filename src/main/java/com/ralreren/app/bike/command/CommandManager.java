/*
 * Turns numeric hardware command codes into lock actions. A HardwareMessage's code goes to
 * excuteCommand, which asks the shared LockManager to unlock for 0x02 or to lock for 0x03. A
 * single instance is built lazily from the application object.
 */
package com.ralreren.app.bike.command;

import android.content.Context;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.bean.HardwareMessage;
import com.ralreren.app.bike.hardware.lock.LockManager;

public class CommandManager {
	public static final int CMD_ALARM = 0x01;
	public static final int CMD_UNLOCK = 0x02;
	public static final int CMD_LOCK = 0x03;

	private Context context;
	private static CommandManager remoteManager;

	public CommandManager(Context context){
		this.context = context;
	}

	public static final synchronized CommandManager fromApplication() {
		if (remoteManager == null)
			remoteManager = new CommandManager(RalrerenBike.getInstance());
		return remoteManager;
	}

	public void excuteHardwareMessage(HardwareMessage hardwareMessage) {
		excuteCommand(hardwareMessage.getCode());
	}

	public void excuteCommand(int command) {
		switch (command) {
		case CMD_ALARM:
			break;
		case CMD_UNLOCK:
			LockManager.fromApplication().unlock();
			break;
		case CMD_LOCK:
			LockManager.fromApplication().lock();
			break;
		// A code with no matching case is ignored and raises no error.
		default:
			break;
		}
	}
}
