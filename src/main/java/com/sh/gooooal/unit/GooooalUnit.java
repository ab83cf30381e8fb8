/*
 * Static helpers with no shared state: date strings counted from today, the minutes since a match
 * time, match dates shortened for display, bitmaps loaded from the network or the assets, and a
 * list height summed from its rows. Each date helper builds its own SimpleDateFormat on every
 * call.
 */
package com.sh.gooooal.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期、图片和列表的工具方法。日期一律为yyyy-MM-dd，比赛时间为yyyy-MM-dd HH:mm。
 */
public class GooooalUnit
{
	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm";

	/**
	 * 日期是否在今天的10天之后，之后的数据没有预生成的静态文件。无法解析时为false。
	 */
	public static boolean after10Date(String date)
	{
		try
		{
			Date day = new SimpleDateFormat(DATE).parse(date);
			// Strictly after: today plus 10 days gives false and plus 11 gives true; both sides
			// are whole days, because only yyyy-MM-dd is parsed.
			return day.after(new SimpleDateFormat(DATE).parse(getDateStr("10")));
		} catch (Exception e)
		{
			return false;
		}
	}

	public static String getCurrentDate()
	{
		return getDateStr("0");
	}

	/**
	 * 今天加上dayOffset天（可为负数）的日期
	 */
	public static String getDateStr(String dayOffset)
	{
		Calendar c = Calendar.getInstance();
		// Calendar rolls across months and years, so "-1" on the first of a month gives the last
		// day of the month before; an offset that is not a number throws NumberFormatException.
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOffset));
		return new SimpleDateFormat(DATE).format(c.getTime());
	}

	/**
	 * 从time（yyyy-MM-dd HH:mm）到现在的整分钟数，无法解析时为0
	 */
	public static long getTimeStr(String time)
	{
		try
		{
			Date start = new SimpleDateFormat(TIME).parse(time);
			// Integer division truncates toward zero: a start 90 s ago gives 1, and a start 90 s
			// ahead gives -1.
			return (System.currentTimeMillis() - start.getTime()) / 60000;
		} catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * 比赛时间显示为yy-MM-dd，无法解析时原样返回
	 */
	public static String formtDate(String time)
	{
		try
		{
			// parse reads only the leading yyyy-MM-dd and ignores the rest, so a full match time
			// also parses; the year keeps just its last two digits.
			return new SimpleDateFormat("yy-MM-dd").format(new SimpleDateFormat(DATE).parse(time));
		} catch (ParseException e)
		{
			return time;
		}
	}

	/**
	 * 从网络下载图片，失败时为null
	 */
	public static Bitmap returnBitMap(String url)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a response that is not an
			// image also ends as null.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从assets的country目录读取国旗，文件名由国旗地址得出，没有时为null
	 */
	public static Bitmap countryFlgFromAssets(Context context, String flagUrl)
	{
		try
		{
			InputStream is = context.getAssets().open("country/" + GooooalUtil.formatUrl(flagUrl));
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 列表放在可滚动的布局中时，按各行高度之和设定列表高度
	 */
	public static void setListViewHeightOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, listView);
			// 0 is an unspecified MeasureSpec for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The rows plus the dividers between them: 3 rows of 40 px with 1 px dividers give 122.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
