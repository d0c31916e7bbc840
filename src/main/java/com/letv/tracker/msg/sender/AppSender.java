/*
 * Sends one App request to the report server: send stores the extension byte and the request with
 * Agnes fields added, then the inherited sendMessage opens a socket and calls doSendMessage to
 * write the frame.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.AppRequestProto;

import java.io.IOException;
import java.io.OutputStream;

public final class AppSender extends Server {

	private AppSender() {
	}

	public static AppSender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private byte ext;
	private AppRequestProto.AppRequest msg;

	public void send(byte ext, AppRequestProto.AppRequest msg) {
		this.ext = ext;
		this.msg = RequestBuilder.addAgnesFields(msg);
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		outs.write(Type.App.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		// The length prefix is the serialized size, so the server knows how many payload bytes
		// follow the 7-byte header of type, hardware, ext and length.
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		String head = new StringBuffer()
				.append(Type.App.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final AppSender INSTANCE = new AppSender();
	}
}
