/*
 * Sends one Widget request to the report server. send adds the Agnes fields and keeps the request
 * and ext byte, then calls sendMessage, whose socket code calls back into doSendMessage to write
 * the header and protobuf payload.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.WidgetRequestProto;

import java.io.IOException;
import java.io.OutputStream;

public final class WidgetSender extends Server {

	private WidgetSender() {
	}

	public static WidgetSender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private byte ext;
	private WidgetRequestProto.WidgetRequest msg;

	public void send(byte ext, WidgetRequestProto.WidgetRequest msg) {
		this.ext = ext;
		this.msg = RequestBuilder.addAgnesFields(msg);
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		outs.write(Type.Widget.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		// Serializing once for the length and again in writeTo yields the same byte count, so the
		// prefix matches the payload the server reads.
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		String head = new StringBuffer()
				.append(Type.Widget.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final WidgetSender INSTANCE = new WidgetSender();
	}
}
