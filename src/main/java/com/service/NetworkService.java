/*
 * Keeps one long-lived TCP connection to a server, driven by message codes on a single
 * HandlerThread: 1 connects, 2 disconnects, 3 retries after a failure, 4 writes bytes and 5 shuts
 * the thread down. A successful connect starts a reader thread. The reader reads length-prefixed
 * frames until the socket closes or a read fails, then posts code 3 carrying its own stream. The
 * socket and streams are shared between the sender and reader threads under socketLock. Clients
 * bind through LocalBinder and call connectToServer or disconnectFromServer.
 */
package com.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class NetworkService extends Service {

	private static final String logTag = NetworkService.class.getSimpleName();
	private LocalBinder binder = new LocalBinder();

	private Socket socket;
	private DataInputStream inputStream;
	private OutputStream outputStream;
	private Handler senderHandler;
	private HandlerThread senderThread;
	/**
	 * Counts retries since the last successful connect. connect zeroes it, and retryConnect only
	 * closes the connection once it passes 10.
	 */
	private int reconnectAttempts = 0;
	/**
	 * Guards the socket and both streams, which the sender thread replaces and the reader thread
	 * checks.
	 */
	private final Object socketLock = new Object();

	private void scheduleMessage(int msgID) {
		scheduleMessageDelayed(msgID, 0);
	}

	private void scheduleMessageDelayed(int msgID, long timeDelay) {
		if (senderHandler != null) {
			senderHandler.sendEmptyMessageDelayed(msgID, timeDelay);
		}
	}

	/**
	 * Reads the handler field once into a local, so the null check and the send use the same
	 * reference even if shutdown clears the field in between.
	 */
	private void scheduleMessageWithObject(int msgID, long timeDelay, Object obj) {
		Handler handler = senderHandler;
		if (handler != null) {
			handler.sendMessageDelayed(
					Message.obtain(handler, msgID, obj), timeDelay);
		}
	}

	/**
	 * Only reached from code 4 on the sender thread. A write failure is printed and that frame is
	 * dropped.
	 */
	private void writeBytes(byte[] bytes) {
		if (outputStream != null) {
			try {
				outputStream.write(bytes);
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void connect() {

		try {
			// 连接前先移除待发送的数据
			if (senderHandler != null) {
				senderHandler.removeMessages(4);
			}

			// Any previous connection is torn down before the new socket opens. Its reader then
			// finds inputStream null or hits an IO error, and stops.
			closeConnection();
			synchronized (socketLock) {
				socket = new Socket("server.example", 10001);
				outputStream = new BufferedOutputStream(socket.getOutputStream());
				inputStream = new DataInputStream(new BufferedInputStream(socket
						.getInputStream()));

				// Pending connect and retry requests are dropped once the new socket is up, so
				// they cannot tear it down again.
				senderHandler.removeMessages(3);
				senderHandler.removeMessages(1);

				// Records the connection start time for the heartbeat helper before the reader
				// starts.
				HeartBeatHelper.startTime = System.currentTimeMillis();
				new SocketReaderThread(inputStream).start();

			}
			reconnectAttempts = 0;
		} catch (IOException e) {
			// A failure while opening the socket or its streams schedules code 3 after one second
			// with a null object. That retry runs only if inputStream is still null at that time.
			scheduleMessageDelayed(3, 1000L);
		}
	}

	private void stopReconnecting() {
		closeConnection();
	}

	private void retryConnect() {
		// Example: the eleventh consecutive retry makes the count 11 and only closes the
		// connection, scheduling nothing more.
		reconnectAttempts++;
		// 重连次数超过上限后放弃
		if (reconnectAttempts > 10) {
			stopReconnecting();
		} else {
			connect();
		}
	}

	private void closeConnection() {
		// senderHandler is used without a null check, so this must run before code 5 clears it.
		senderHandler.removeMessages(4);
		synchronized (socketLock) {
			AppUtils.closeQuietly(inputStream);
			inputStream = null;
			AppUtils.closeQuietly(outputStream);
			outputStream = null;
			// Nulling the streams first makes the reader's isSocketClosed true even before the
			// socket itself is closed.
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e) {
					// Just close the socket
				}
			}

			socket = null;
		}
	}

	/**
	 * True only when the socket and both streams are set and the socket reports connected.
	 * Socket.isConnected stays true after close, so the nulled fields are what mark a closed
	 * connection.
	 */
	public synchronized boolean isConnected() {
		return socket != null && inputStream != null && outputStream != null
				&& socket.isConnected();
	}

	/**
	 * connect to the server
	 */
	public void connectToServer() {
		AppUtils.log("建立跟服务器的长连接");
		// Only enqueues a connect when none is live; the connect itself runs later on the sender
		// thread.
		if (!isConnected()) {
			scheduleMessage(1);
		}
	}

	/**
	 * disconnect from the server
	 */
	public void disconnectFromServer() {
		AppUtils.log("断开到服务器的连接");
		// Pending retries and writes are removed here so they cannot run before the queued
		// disconnect.
		if (senderHandler != null) {
			senderHandler
					.removeMessages(3);
			senderHandler
					.removeMessages(4);
		}
		scheduleMessage(2);
	}

	/**
	 * Class used for the client Binder. Because we know this service always runs in the same
	 * process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		public NetworkService getService() {
			// Return this instance of LocalService so clients can call public
			// methods
			return NetworkService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.log("NetworkService created");
		// Connects, writes and closes all run on this one Sender thread in message order, so
		// connect and closeConnection calls never overlap each other.
		senderThread = new HandlerThread("Sender");
		senderThread.start();
		senderHandler = new SenderHandler(senderThread.getLooper());

		// Below API level 18, the service is also put in the foreground with an empty
		// notification.
		if (Build.VERSION.SDK_INT < 18) {
			startForeground(0x11, new Notification());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.log("onDestroy");
		HeartBeatHelper.stopHeartBeat(this);
		// Order matters here. The disconnect (code 2) is queued before shutdown (code 5), so the
		// socket closes on the sender thread before its looper quits.
		disconnectFromServer();
		scheduleMessage(5);
		if (Build.VERSION.SDK_INT < 18) {
			stopForeground(true);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks Android to recreate the service after it is killed. Start intents carry no commands
		// here.
		return START_STICKY;
	}

	/*
	 * Handler running on sender thread
	 */
	private class SenderHandler extends Handler {

		private SenderHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				removeMessages(4);
				removeMessages(3);
				connect();
				break;

			case 3:
				removeMessages(4);
				removeMessages(3);
				// Retries only if the reporting reader's stream is still the current one. A report
				// from the reader of a replaced connection carries the old stream and is ignored.
				if (msg.obj == inputStream) {
					retryConnect();
				}
				break;

			case 2:
				removeMessages(2);
				removeMessages(3);
				removeMessages(1);
				removeMessages(4);
				stopReconnecting();
				break;

			case 4:
				writeBytes((byte[]) msg.obj);
				break;

			case 5:
				// Drops every pending message and quits the thread. Clearing the handler then
				// turns later schedule calls into no-ops.
				removeCallbacksAndMessages(null);
				if (senderThread != null && senderThread.isAlive()) {
					senderThread.quit();
				}
				senderThread = null;
				senderHandler = null;
				break;
			}
		}
	}

	/*
	 * Currently runs on the background
	 */
	private class SocketReaderThread extends Thread {

		DataInputStream input;

		SocketReaderThread(DataInputStream input) {
			this.input = input;
		}

		private boolean isSocketClosed() {
			synchronized (socketLock) {
				return inputStream == null || socket == null
						|| socket.isClosed();
			}
		}

		@Override
		public void run() {
			super.run();
			// Each frame is a 4-byte big-endian length N followed by N bytes, the first 4 of which
			// are a type code. Example: N = 12 means a 4-byte type and 8 data bytes, which are
			// read and discarded before the loop continues.
			while (!isSocketClosed()) {
				try {
					if (!isSocketClosed()) {
						int len = input.readInt();

						// A length below 4 or at least 4194304 (4 MiB) is skipped with no body
						// read, and the next int is taken as a new length. The exception is -1,
						// which is treated as end of stream and schedules a retry.
						if (len >= 4 && len < 4194304) {
							if (!isSocketClosed()) {
								int uri = input.readInt();
								String message = String.format(
										"Received len:%1$d, uri:0x%2$X", len,
										uri);
								len -= 4;
								byte[] data = new byte[len];
								if (!isSocketClosed()) {
									input.readFully(data, 0, len);
									continue;
								}
							}
						} else if (len == -1) {
							// End of stream
							scheduleMessageWithObject(3, 1000L, input);
						} else {
							// 长度不合法，继续读取
							continue;
						}
					}
				} catch (IOException e) {
					// On a read failure a retry is posted only if none is already pending, and the
					// loop ends at the break below.
					Handler handler = senderHandler;
					if (handler != null && !handler
							.hasMessages(3)) {
						scheduleMessageWithObject(3, 1000L, input);
					}
				}
				// Every path that does not continue ends the reader: end of stream, an IO error,
				// or finding the socket closed partway through a frame.
				break;
			}

		}
	}
}
