/*
 * Base for the report senders. It holds the static report host and port and opens one TCP socket
 * per message. The subclass writes the framed request through doSendMessage, and a single status
 * byte is read back. Connection, timeout or close failures become a TrackerException; a missing or
 * non-zero status becomes a TrackerServerException carrying the header text.
 */
package com.letv.tracker.msg.sender;

import com.letv.tracker.error.TrackerException;
import com.letv.tracker.error.TrackerServerException;
import com.letv.tracker2.agnes.Agnes;
import com.letv.tracker2.agnes.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

abstract class Server {
	public enum Type {
		/**
		 * Each code is written as the first byte of a frame and tells the server which request
		 * type follows.
		 */
		Heartbeat(0), SEMSError(1), LogFile(2), Env(3), App(4), Event(5), Play(
				6), MusicPlay(7), Widget(8), Batch(9);

		private byte code;

		Type(int intCode) {
			this.code = (byte) intCode;
		}

		public byte getCode() {
			return code;
		}
	}

	private enum Response {
		OK, ERROR
	}

	private static String serverIp = System.getProperty("agnes.report.host", "collector.example");
	private static int serverPort = Integer.getInteger("agnes.report.port", 80);
	private static byte hardwareType = 1;
	private static final String CONN_ERROR = "Error occurs when connecting server";
	private static final String CLOSE_FAILED = "Error occurs when closing connection";
	private static final String TIMEOUT = "read sever timeout";
	private static final String RESPONSE_FAILED = "Get a failed response code from server, head info is : ";

	/**
	 * Runs once per sender singleton; zones 1 to 4 replace the static host for all senders, so a
	 * setReportIp call made before a sender is first created can be overwritten, while other zones
	 * keep the property or default host.
	 */
	Server() {
		Agnes agnes = Agnes.getInstance();
		final Configuration conf = agnes.getConfig();
		int zone = conf.getZone();
		if (zone == 1)
			serverIp = "hk.collector.example";
		else if (zone == 2)
			serverIp = "us.collector.example";
		else if (zone == 3)
			serverIp = "th.collector.example";
		else if (zone == 4)
			serverIp = "in.collector.example";
	}

	protected byte getHardwareType() {
		hardwareType = Agnes.getInstance().getHwType();
		return hardwareType;
	}

	public static void setReportIp(String ip) {
		serverIp = ip;
	}

	public static void setReportPort(int port) {
		serverPort = port;
	}

	private static Response parseResCode(int resCode) {
		return resCode == 0 ? Response.OK : Response.ERROR;
	}

	protected void sendMessage() {
		Socket socket = null;
		OutputStream outs = null;
		InputStream ins = null;
		String head = null;
		Response res = null;
		final Configuration conf = Agnes.getInstance().getConfig();

		conf.getExt();

		try {
			socket = new Socket(serverIp, serverPort);
			// Reads wait at most 10 seconds for the status byte before a SocketTimeoutException is
			// raised.
			socket.setSoTimeout(10 * 1000);
			outs = socket.getOutputStream();
			ins = socket.getInputStream();
			head = doSendMessage(outs);

			// the server answers with a single status byte
			byte[] buf = new byte[1];
			// read returns -1 when the server closes without answering, which counts as an error;
			// otherwise only a byte of 0 is OK.
			int length = ins.read(buf);
			if (length < 0) {
				res = Response.ERROR;
			} else {
				res = parseResCode(buf[0]);
			}
		} catch (SocketTimeoutException e) {
			throw new TrackerException(TIMEOUT, e);
		} catch (Exception e) {
			throw new TrackerException(CONN_ERROR, e);
		} finally {
			try {
				if (outs != null) {
					outs.close();
				}
				if (ins != null) {
					ins.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				throw new TrackerException(CLOSE_FAILED, e);
			}
		}

		if (res != Response.OK) {
			throw new TrackerServerException(RESPONSE_FAILED + head);
		}
	}

	/**
	 * Writes v big-endian, high byte first; for example 300 becomes 0x00 0x00 0x01 0x2C.
	 */
	protected static void writeInt(OutputStream out, int v) throws IOException {
		out.write((v >>> 24) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 0) & 0xFF);
	}

	protected abstract String doSendMessage(OutputStream outs)
			throws IOException;
}
