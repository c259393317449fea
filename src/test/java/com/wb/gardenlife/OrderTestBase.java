package com.wb.gardenlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.net.BasicRequest;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CreateOrderAPI;
import com.wb.gardenlife.model.net.OrderAPI;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Helpers of the checkout and order tests: the app's own requests, fresh orders, list rows. */
abstract class OrderTestBase extends AppTestBase {

	/** Sends one of the app's requests and waits for its answer. */
	@SuppressWarnings("unchecked")
	static <T extends BasicResponse> T call(Function<BasicResponse.RequestListener, BasicRequest> request) {
		BasicResponse[] answer = new BasicResponse[1];
		BaseApplication.getInst().getRequestQueue().add(request.apply(r -> answer[0] = r));
		waitFor(() -> answer[0] != null);
		return (T) answer[0];
	}

	/** GET through the proxy setting, as the seller's or the payment service's side would. */
	static String http(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A new order of the logged-in demo user (one 吊兰, address 1), moved to the given state. */
	static String newOrder(String status) throws Exception {
		CreateOrderAPI.CreateOrderResponse r = call(l -> new CreateOrderAPI("1", "1", "0", "0", "", "", "393_0_1", "", l));
		if (!"WAIT_PAY".equals(status)) {
			http("http://api.example/admin/order?tradeid=" + r.orderNo + "&status=" + status);
		}
		return r.orderNo;
	}

	/** The order as the order list hands it on (newest orders are on page 1). */
	static Order order(String tradeid) {
		OrderAPI.OrderAPIResponse r = call(l -> new OrderAPI("1", 0, 1, l));
		for (Order o : r.orders) {
			if (o.getTradeid().equals(tradeid)) {
				return o;
			}
		}
		throw new AssertionError("no order " + tradeid);
	}

	/** The first position of a list whose row shows text, or -1. */
	static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row view at the first position whose texts contain text. */
	static View row(ListView list, String text) {
		return list.getAdapter().getView(position(list, text), null, list);
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** Taps the list row that shows text. */
	static void tapRow(ListView list, String text) {
		int i = position(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The callee closes: its result goes back to the caller that started it. */
	static void returnTo(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
