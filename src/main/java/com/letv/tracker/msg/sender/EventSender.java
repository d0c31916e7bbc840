/*
 * Sends one Event request to the report server. send adds the Agnes fields, stores the request and
 * extension byte, then calls sendMessage, whose socket handling calls back into doSendMessage to
 * write the frame.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.EventRequestProto;

import java.io.IOException;
import java.io.OutputStream;

public final class EventSender extends Server {

	private EventSender() {
	}

	public static EventSender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private byte ext;
	private EventRequestProto.EventRequest msg;

	/**
	 * Both fields must be set before sendMessage, because doSendMessage reads them while the
	 * socket is open.
	 */
	public void send(byte ext, EventRequestProto.EventRequest msg) {
		this.ext = ext;
		this.msg = RequestBuilder.addAgnesFields(msg);
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		outs.write(Type.Event.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		String head = new StringBuffer()
				.append(Type.Event.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final EventSender INSTANCE = new EventSender();
	}
}
