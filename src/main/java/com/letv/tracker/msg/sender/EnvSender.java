/*
 * Singleton that sends environment requests. send stores the request in a field, then Server's
 * sendMessage calls doSendMessage with a stream, which writes the type code, hardware type, config
 * ext byte, body length and protobuf body.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker2.agnes.Agnes;

import java.io.IOException;
import java.io.OutputStream;

public final class EnvSender extends Server {

	private EnvSender() {
	}

	public static EnvSender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private EnvironmentRequestProto.EnvironmentRequest msg;

	public void send(EnvironmentRequestProto.EnvironmentRequest msg) {
		this.msg = msg;
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		// The cast keeps only the low 8 bits of the config value.
		byte ext = (byte) Agnes.getInstance().getConfig().getExt();
		outs.write(Type.Env.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		// Returns the same header values joined as decimal text with no separators.
		String head = new StringBuffer()
				.append(Type.Env.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final EnvSender INSTANCE = new EnvSender();
	}
}
