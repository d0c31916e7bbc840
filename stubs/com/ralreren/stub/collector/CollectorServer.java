/*
 * Stand-in for the analytics report collector that the tracker SDK (com.letv.tracker.msg.sender)
 * sends its reports to. A plain TCP server on 127.0.0.1: it reads one frame per connection
 * ([type][hardware type][ext][int32 big-endian length][protobuf message]), decodes the message
 * with the generated com.letv.tracker.msg.proto classes, keeps it, and answers one status byte:
 * 0 when the frame was decoded and accepted, 1 otherwise (also while it is set not to accept).
 */
package com.ralreren.stub.collector;

import com.google.protobuf.MessageLite;
import com.letv.tracker.msg.proto.AppRequestProto;
import com.letv.tracker.msg.proto.BatchRequestProto;
import com.letv.tracker.msg.proto.EnvironmentRequestProto;
import com.letv.tracker.msg.proto.EventRequestProto;
import com.letv.tracker.msg.proto.MusicPlayRequestProto;
import com.letv.tracker.msg.proto.PlayRequestProto;
import com.letv.tracker.msg.proto.WidgetRequestProto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class CollectorServer {

	public static final int ENV = 3, APP = 4, EVENT = 5, PLAY = 6, MUSIC_PLAY = 7, WIDGET = 8, BATCH = 9;

	/** One received frame. */
	public static final class Frame {
		public final int type;
		public final int hardwareType;
		public final int ext;
		public final MessageLite message;

		Frame(int type, int hardwareType, int ext, MessageLite message) {
			this.type = type;
			this.hardwareType = hardwareType;
			this.ext = ext;
			this.message = message;
		}
	}

	private final ServerSocket server;
	private final List<Frame> frames = new ArrayList<Frame>();
	private volatile boolean accepting = true;
	private int refused;

	/** Listens on 127.0.0.1, on a free port when port is 0. */
	public CollectorServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, "collector-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** While not accepting, frames are read but answered with a failure byte and not kept. */
	public void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			Socket s = null;
			try {
				s = server.accept();
				handle(s);
			} catch (IOException e) {
				// connection dropped or server closed
			} finally {
				if (s != null) {
					try {
						s.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	private void handle(Socket s) throws IOException {
		s.setSoTimeout(10 * 1000);
		DataInputStream in = new DataInputStream(s.getInputStream());
		int type = in.readUnsignedByte();
		int hw = in.readUnsignedByte();
		int ext = in.readUnsignedByte();
		int len = in.readInt();
		byte[] data = new byte[len];
		in.readFully(data);
		MessageLite msg = decode(type, data);
		boolean ok = msg != null && accepting;
		synchronized (this) {
			if (ok) {
				frames.add(new Frame(type, hw, ext, msg));
			} else {
				refused++;
			}
			notifyAll();
		}
		OutputStream out = s.getOutputStream();
		out.write(ok ? 0 : 1);
		out.flush();
	}

	private static MessageLite decode(int type, byte[] data) {
		try {
			switch (type) {
			case ENV:
				return EnvironmentRequestProto.EnvironmentRequest.parseFrom(data);
			case APP:
				return AppRequestProto.AppRequest.parseFrom(data);
			case EVENT:
				return EventRequestProto.EventRequest.parseFrom(data);
			case PLAY:
				return PlayRequestProto.PlayRequest.parseFrom(data);
			case MUSIC_PLAY:
				return MusicPlayRequestProto.MusicPlayRequest.parseFrom(data);
			case WIDGET:
				return WidgetRequestProto.WidgetRequest.parseFrom(data);
			case BATCH:
				return BatchRequestProto.BatchRequest.parseFrom(data);
			default:
				return null;
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Frames kept so far. */
	public synchronized List<Frame> received() {
		return new ArrayList<Frame>(frames);
	}

	/** Frames answered with a failure byte so far. */
	public synchronized int refusedCount() {
		return refused;
	}

	/** Waits up to timeoutMs for a kept frame of the given type whose message matches. */
	public synchronized Frame await(int type, String contains, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			for (Frame f : frames) {
				if (f.type == type && (contains == null || f.message.toString().contains(contains))) {
					return f;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	/** Waits up to timeoutMs until at least n frames were refused. */
	public synchronized boolean awaitRefused(int n, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (refused < n) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		return true;
	}
}
