/*
 * Sends one Play request to the report server. send adds the Agnes fields, stores the request and
 * ext byte, then calls sendMessage, which writes the frame through doSendMessage.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.PlayRequestProto;

import java.io.IOException;
import java.io.OutputStream;

public final class PlaySender extends Server {

	private PlaySender() {
	}

	public static PlaySender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private byte ext;
	private PlayRequestProto.PlayRequest msg;

	public void send(byte ext, PlayRequestProto.PlayRequest msg) {
		this.ext = ext;
		this.msg = RequestBuilder.addAgnesFields(msg);
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		outs.write(Type.Play.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		// head joins the header values as decimal text with no separators, e.g. code 6, hardware
		// 1, ext 0, length 120 gives "610120"; sendMessage puts it only into the failure message.
		String head = new StringBuffer()
				.append(Type.Play.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final PlaySender INSTANCE = new PlaySender();
	}
}
