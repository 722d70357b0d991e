package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnetor.favorstyle.util.MD5;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Alipay.Base64;
import com.jallaren.MobileTool.ChineseCalendar;
import com.jallaren.MobileTool.UrlEncode;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules that Setting and the shared helpers hold. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SharedRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sizesScaleByTheShorterSideOverA480Design() {
		Setting.InitSettingPara(context); // 720 x 1280 px at density 2
		assertEquals(720, Setting.ScreenWidth);
		assertEquals(15, Setting.int10);
		assertEquals(180, Setting.int120);
		assertEquals(2, Setting.Ratio(1)); // 1.5 rounds up
		assertEquals(15, Setting.RatioFont(20)); // scaled, then taken back out of sp
		RuntimeEnvironment.setQualifiers("+land");
		Setting.InitSettingPara(context);
		assertEquals(1280, Setting.ScreenWidth);
		assertEquals(15, Setting.int10);
		assertEquals("ScreenLandscape", Setting.CurrentOrientation);
		RuntimeEnvironment.setQualifiers("+port"); // later tests in this sandbox see the portrait screen
		Setting.InitSettingPara(context);
	}

	@Test
	public void orderedTableKeepsInsertionOrder() {
		NoSortHashtable table = new NoSortHashtable();
		table.put("c", 1);
		table.put("a", 2);
		table.put("b", 3);
		table.put("c", 4); // replaced in place
		table.remove("a");
		assertEquals(2, table.size());
		assertEquals("c", table.getKey(0));
		assertEquals(4, table.get(0));
		assertEquals("b", table.getKey(1));
		assertFalse(table.containsKey("a"));
	}

	@Test
	public void configRoundTripsThroughSharedPreferences() {
		Setting.SetConfig(context, "SystemStyle", 3);
		Setting.SetConfig(context, "RemeberPass", false);
		assertEquals("3", Setting.GetConfig(context, "SystemStyle", "5"));
		assertEquals("false", Setting.GetConfig(context, "RemeberPass", true));
		assertEquals("none", Setting.GetConfig(context, "NeverSet", "none"));
	}

	@Test
	public void lunarDatesOfKnownDays() {
		assertEquals("甲辰龙年正月初一", ChineseCalendar.toString(new GregorianCalendar(2024, Calendar.FEBRUARY, 10)));
		assertEquals("壬寅虎年腊月三十", ChineseCalendar.toString(new GregorianCalendar(2023, Calendar.JANUARY, 21)));
		assertEquals("庚子鼠年闰四月初一", ChineseCalendar.toString(new GregorianCalendar(2020, Calendar.MAY, 23)));
		assertEquals("八月十五", ChineseCalendar.toString(new GregorianCalendar(2024, Calendar.SEPTEMBER, 17), false));
	}

	@Test
	public void encodingsGiveTheStandardValues() {
		assertEquals("YWJj YWI= YQ==", Base64.encode("abc".getBytes()) + " " + Base64.encode("ab".getBytes()) + " "
				+ Base64.encode("a".getBytes()));
		assertEquals("a+b%26c%3D%E5%AF%86", UrlEncode.encode("a b&c=密"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
	}

	@Test
	public void builderGivenNoSizeTakesTheSizeOfItsContent() {
		Setting.InitSettingPara(context);
		android.widget.AbsoluteLayout parent = new android.widget.AbsoluteLayout(context);
		com.jallaren.control.CheckBoxGroup group = Setting.AddCheckBoxGroup(context, parent, 0, 0, 0, 0);
		NoSortHashtable items = new NoSortHashtable();
		items.put("a", "Apples");
		group.SetData(items, "a", true);
		parent.measure(0, 0);
		assertTrue(group.getMeasuredWidth() > 0);
		assertTrue(group.getMeasuredHeight() > 0);
	}
}
