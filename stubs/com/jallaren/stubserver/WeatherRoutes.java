// Stand-in for the app's own server: the weather service the desktop weather widgets read
// (SideBarWeather, SideBarWeatherStyle1). Each city has a forecast of its coming days in
// ServerState.weather; /Tools/GetWeather.aspx answers with the page title the widgets parse:
// "cmd:" followed by "|"-separated day records "week,detail url,state,wind,temperature,day prefix"
// (prefixes Today, NextToday, AfterToday), after "try=N|" when the request named a try. A city the
// service doesn't know gets "cmd:" (or "cmd:try=N") with no record.
package com.jallaren.stubserver;

import com.jallaren.stubserver.StubServer.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WeatherRoutes {

	/** One day of a city's forecast. */
	public static final class Day {
		public final String state;
		public final String wind;
		public final int low;
		public final int high;

		public Day(String state, String wind, int low, int high) {
			this.state = state;
			this.wind = wind;
			this.low = low;
			this.high = high;
		}
	}

	/** The forecasts the service knows: city name to its days from today on. */
	public static final class Forecasts {
		public final Map<String, List<Day>> cities = new LinkedHashMap<String, List<Day>>();

		Forecasts() {
			put("北京", new Day("晴", "北风3级", -5, 6), new Day("多云", "北风2级", -3, 7), new Day("小雪", "东北风3级", -6, 1));
			put("上海", new Day("小雨", "东风3级", 8, 12), new Day("阴", "东风2级", 7, 11), new Day("多云转晴", "北风2级", 6, 13));
			put("广州", new Day("多云", "微风", 15, 23), new Day("阵雨", "南风2级", 17, 24), new Day("晴", "微风", 16, 25));
			put("London", new Day("Light rain", "SW 15 km/h", 4, 9), new Day("Cloudy", "W 10 km/h", 3, 8),
					new Day("Sunny", "N 5 km/h", 1, 7));
		}

		public void put(String city, Day... days) {
			List<Day> list = new ArrayList<Day>();
			for (Day d : days)
				list.add(d);
			cities.put(city, list);
		}
	}

	private static final String[] PREFIXES = { "Today", "NextToday", "AfterToday" };

	private WeatherRoutes() {
	}

	static void register() {
		StubServer.route("/Tools/GetWeather.aspx", WeatherRoutes::getWeather);
	}

	static String getWeather(Request r) throws Exception {
		String city = r.get("city").trim();
		String head = "cmd:" + (r.get("try").isEmpty() ? "" : "try=" + r.get("try"));
		List<Day> days = r.state().weather.cities.get(city);
		if (days == null)
			return "<title>" + head + "</title>";
		StringBuilder sb = new StringBuilder(head);
		Calendar day = Calendar.getInstance();
		SimpleDateFormat week = new SimpleDateFormat("M月d日（EEEE）", Locale.CHINA);
		String url = "http://weather-service.example/Weather/Detail.aspx?city="
				+ URLEncoder.encode(city, StandardCharsets.UTF_8.name());
		for (int i = 0; i < days.size() && i < PREFIXES.length; i++) {
			Day d = days.get(i);
			if (sb.length() > "cmd:".length())
				sb.append('|');
			sb.append(week.format(day.getTime())).append(',').append(url).append("&day=").append(i).append(',')
					.append(d.state).append(',').append(d.wind).append(',').append(d.low).append('~')
					.append(d.high).append('℃').append(',').append(PREFIXES[i]);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return "<title>" + sb + "</title>";
	}
}
