/*
 * Sends many events as one framed message of type Batch. send rebuilds the batch so every
 * contained event carries the Agnes fields, then stores it with the extension byte. It then calls
 * sendMessage, which writes the frame through doSendMessage and waits for the server's status
 * byte.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.msg.RequestBuilder;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.EventRequestProto;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class BatchSender extends Server {

	public static BatchSender getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private byte ext;
	private BatchRequestProto.BatchRequest msg;

	public void send(byte ext, BatchRequestProto.BatchRequest msg) {
		this.ext = ext;
		// Agnes fields are added per event.
		List<EventRequestProto.EventRequest> evts = msg.getEventsList();
		// clearEvents keeps the other batch fields but empties the event list, so re-adding the
		// processed events in their original order does not duplicate them; a batch with no events
		// is still sent.
		BatchRequestProto.BatchRequest.Builder bb = msg.toBuilder().clearEvents();
		for (EventRequestProto.EventRequest er : evts) {
			bb.addEvents(RequestBuilder.addAgnesFields(er));
		}
		this.msg = bb.build();
		sendMessage();
	}

	@Override
	protected String doSendMessage(OutputStream outs) throws IOException {
		outs.write(Type.Batch.getCode());
		outs.write(getHardwareType());
		outs.write(ext);
		int dataLen = msg.toByteArray().length;
		writeInt(outs, dataLen);
		msg.writeTo(outs);
		String head = new StringBuffer()
				.append(Type.Batch.getCode())
				.append(getHardwareType())
				.append(ext)
				.append(dataLen).toString();
		return head;
	}

	static class SingletonHolder {
		private static final BatchSender INSTANCE = new BatchSender();
	}
}
