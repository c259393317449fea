/*
 * Checks the crash path end to end. The default handler is cleared and the application's onCreate
 * is called. An uncaught exception on a worker thread must then write a log under external storage
 * with the device model, the manufacturer and the message. A second onCreate queues a CrashAPI
 * upload. cancelAll is used only to visit the queued requests: it wraps that request's listener to
 * capture the answer and decodes its body. The test then waits for a successful answer and for the
 * log file to be removed.
 */
package com.wb.gardenlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.wb.gardenlife.model.net.BasicRequest;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CrashAPI;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashLogTest extends AppTestBase {

	/** An uncaught exception is written to the crash log; the next start sends it and removes it. */
	@Test
	public void crashIsLoggedThenUploaded() throws Exception {
		// nanoTime makes the marker unique, so text left from an earlier run cannot satisfy the
		// checks.
		String marker = "boom" + System.nanoTime();
		// OrderPayTest's sandbox has its own CrashHandler class, which may chain back to this one.
		Thread.setDefaultUncaughtExceptionHandler(null);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(marker);
		});
		worker.start();
		worker.join();
		File log = new File(Environment.getExternalStorageDirectory(), "garden/log/crash/crash.Log");
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(Build.MODEL, lines.get(0));
		assertEquals(Build.MANUFACTURER, lines.get(1));
		assertTrue(lines.get(3).contains(marker));

		app.onCreate();
		BasicResponse[] answer = new BasicResponse[1];
		String[] sent = new String[1];
		app.getRequestQueue().cancelAll(request -> {
			if (request instanceof CrashAPI) {
				BasicRequest crash = (BasicRequest) request;
				BasicResponse.RequestListener listener = crash.mRequestListener;
				// The wrapper records the response and still calls the original listener, so the
				// app's own handling of the answer runs unchanged.
				crash.mRequestListener = response -> {
					answer[0] = response;
					listener.onComplete(response);
				};
				try {
					sent[0] = URLDecoder.decode(new String(crash.getBody(), "UTF-8"), "UTF-8");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
			// Returning false cancels nothing, so the upload stays queued and runs.
			return false;
		});
		// Both conditions are required, so an upload that answers without deleting the log fails
		// here.
		waitFor(() -> answer[0] != null && !log.exists());
		assertEquals(0, answer[0].error);
		assertTrue(sent[0].contains(marker));
	}
}
