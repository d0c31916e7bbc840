/*
 * Sends one MusicPlay request as a framed message. send adds the Agnes fields and keeps the
 * request with its extension byte. It then calls the inherited sendMessage, which opens the
 * connection, invokes doSendMessage to write the header and payload, and checks the status byte.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends music play requests to the report server.
 * 
 */
public final class MusicPlaySender extends Server {

	private MusicPlaySender() {
	}

	public static MusicPlaySender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private byte ext;
	private MusicPlayRequestProto.MusicPlayRequest msg;

	public void send(byte ext, MusicPlayRequestProto.MusicPlayRequest msg) {
		this.ext = ext;
		this.msg = RequestBuilder.addAgnesFields(msg);
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		// The frame starts with the type code (7 for MusicPlay), then the hardware type, the ext
		// byte, a 4-byte big-endian length and the protobuf bytes.
		outs.write(Type.MusicPlay.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		String head = new StringBuffer()
				.append(Type.MusicPlay.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final MusicPlaySender INSTANCE = new MusicPlaySender();
	}
}
