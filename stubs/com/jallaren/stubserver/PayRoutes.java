// Stand-in for the pay site's WeChat pay pages (https://www.paysite.example/api/, which the app's
// WebPayUtils opens in a hidden web view). WeiChatPayStart.aspx?p=<order>&o=<pay id> keeps the order
// (p: attach, body and total_fee as a query text) and answers a page that hands it to the WeChat app
// through a weixin:// link; WeiChatChecker.aspx?o=<pay id> answers whether that order is paid. No
// payment can be made here, so every order stays unpaid and the checker's page says so. Only a
// test's own call (setPaidForTest) makes the orders paid: then the checker's page calls the app's
// script bridge, PayResult.getPayResult, with the pay id.
package com.jallaren.stubserver;

import static com.jallaren.stubserver.StubServer.x;

import com.jallaren.stubserver.StubServer.Request;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PayRoutes {

	private PayRoutes() {
	}

	/** One order on the pay page. */
	static final class Order {
		String body = "";
		String totalFee = "";
	}

	/** The orders by pay id; unpaid unless a test says otherwise. */
	public static final class State {
		final Map<String, Order> orders = new LinkedHashMap<String, Order>();
		volatile boolean paid;

		/** For tests only: makes the checker answer the orders paid (true) or not paid (false). */
		public void setPaidForTest(boolean paid) {
			this.paid = paid;
		}
	}

	static void register() {
		StubServer.route("/api/WeiChatPayStart.aspx", PayRoutes::start);
		StubServer.route("/api/WeiChatChecker.aspx", PayRoutes::check);
	}

	private static String page(String body) {
		return PageRoutes.page("WeChat pay", body);
	}

	static String start(Request r) throws Exception {
		String id = r.get("o");
		Map<String, String> p = new LinkedHashMap<String, String>();
		Request.parseQuery(r.get("p"), p);
		if (id.isEmpty() || !p.containsKey("body") || !p.containsKey("total_fee"))
			return page("<p>No order given.</p>");
		Order o = new Order();
		o.body = p.get("body");
		o.totalFee = p.get("total_fee");
		r.state().pay.orders.put(id, o);
		String link = "weixin://wap/pay?prepayid=" + URLEncoder.encode(id, "UTF-8");
		return page("<p class=\"body\">" + x(o.body) + "</p><p class=\"fee\">" + x(o.totalFee) + "</p><a href=\""
				+ x(link) + "\">WeChat</a><script>location.href='" + link + "';</script>");
	}

	static String check(Request r) {
		String id = r.get("o");
		State s = r.state().pay;
		if (!s.orders.containsKey(id))
			return page("<p>No such order.</p>");
		if (!s.paid)
			return page("<p class=\"result\">Not paid.</p>");
		return page("<p class=\"result\">Paid.</p><script>PayResult.getPayResult('" + x(id) + "');</script>");
	}
}
