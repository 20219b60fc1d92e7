/*
 * Fetches the current time from a time server over TCP port 37: the constructor connects at once,
 * and fetchTime reads the 4-byte reply, closes the connection and turns it into a Date. TimeTask
 * runs both off the main thread and reports to a TimeListener, turning a null result into
 * onFailure. Each client serves one fetch, since fetchTime closes its socket.
 */
package com.pelsaren.sfflib.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;

public class TimeClient {
	private String			host;
	private static int		port	= 8081;
	private Socket			socket;
	private PrintWriter		writer;
	private BufferedReader	reader;
	private InputStream		inputStream;
	private OutputStream	outputStream;

	/**
	 * Connects to the time server.
	 */
	public TimeClient() {
		// Connection errors are rethrown unchecked, so a failed connect fails construction.
		connect();
	}

	/**
	 * connect socket
	 */
	private void connect() {
		this.host = "time-a.nist.gov";
		// Sets the static port to 37 for all instances before connecting.
		port = 37;
		try {
			this.socket = new Socket(this.host, port);
			// A reply that never comes ends the read below with a SocketTimeoutException.
			this.socket.setSoTimeout(20000);
			this.inputStream = this.socket.getInputStream();
			this.outputStream = this.socket.getOutputStream();
			this.reader = new BufferedReader(new InputStreamReader(inputStream));
			this.writer = new PrintWriter(outputStream, true);
		} catch(Throwable t) { throw sneakyThrow(t); }
	}

	/**
	 * Reads the server's 4-byte reply and converts it to a date.
	 */
	public Date fetchTime() {
		boolean responseReceived = false;
		long[] sec = new long[4];
		
		try {
			// Runs at most once: success sets responseReceived, and any failure closes the
			// connection and rethrows.
			while (!responseReceived) {
				try {
					// Waits for each of the four bytes; a connection closed before them ends the
					// wait with an EOFException.
					for (int i = 0; i < 4; i++) {
						sec[i] = (inputStream.read());
						if (sec[i] < 0)
							throw new EOFException();
					}
					responseReceived = true;
				} catch (Throwable e) {
					inputStream.close();
					outputStream.close();
					socket.close();
					throw e;
				}				
			}
			inputStream.close();
			outputStream.close();
			socket.close();

			long seconds;
			// The bytes form a big-endian count of seconds since 1900; for bytes 1, 0, 0, 0 that
			// is 16,777,216, and subtracting the fixed offset to 1970 gives the Unix seconds Date
			// expects.
			seconds = sec[0] * 256 * 256 * 256 + 256 * 256 * sec[1] + 256 * sec[2] + sec[3] - Long.parseLong("2208988800");

			Date time = new Date(seconds * 1000L);
			System.out.println("Date/Time:  " + time.toString());
			
			
			return time;
			
		} catch(Throwable t) { throw sneakyThrow(t); }

	}

	public static void requestTime(TimeListener timeListener) {
		new TimeTask(timeListener).execute();
	}

	/**
	 * Closes the socket.
	 */
	public void disconnect() {
		try {
			// Closes only an open socket, so a call after fetchTime does nothing.
			if (this.socket != null && socket.isClosed() == false) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Rethrows the original exception without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	public static class TimeTask extends AsyncTask<Void, Void, Date> {

		private TimeClient	client;
		Date		result		= null;
		TimeListener		listener	= null;

		public TimeTask(TimeListener listener) {
			this.listener = listener;
		}

		@Override
		protected Date doInBackground(Void... params) {
			result = null;
			try {
				if (this.client != null)
					this.client.disconnect();

				this.client = new TimeClient();
				result = client.fetchTime();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Date time) {
			super.onPostExecute(time);
			if (listener != null) {
				if (time != null)
					listener.onSuccess(time);
				else
					listener.onFailure();
			}
		}
	}

	/**
	 * Receives requestTime results on the main thread.
	 */
	public static interface TimeListener {
		public void onSuccess(Date data);

		public void onFailure();
	}

}
