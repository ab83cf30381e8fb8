/*
 * Picks user-visible text in one of three language variants, chosen on every call from
 * GooooalConfig.isLangTR() and GooooalConfig.isLangEN(). Each text method tests isLangTR first,
 * then isLangEN, and otherwise falls back to the third variant. The choice therefore follows
 * whatever the config reports at call time, and nothing is cached. Some methods return R.string
 * resource ids that must be resolved through Android resources, while the rest return literal text
 * directly. Two further methods turn a settings index string into a refresh interval in
 * milliseconds.
 */
package com.sh.gooooal.unit;

import com.sh.gooooal.R;

/**
 * Holds no state; every member is static and is called without an instance.
 */
public class InstanceData
{
	/**
	 * Returns an Android string resource id rather than text, so the caller needs a Context or
	 * Resources to get the words; the five id methods that follow use the same three-way choice.
	 */
	public static int gooooalRemindTitle()
	{
		return GooooalConfig.isLangTR() ? R.string.gooooal_remind_title_tr : GooooalConfig.isLangEN() ? R.string.gooooal_remind_title_en : R.string.gooooal_remind_title_cn;
	}
	
	public static int yesText()
	{
		return GooooalConfig.isLangTR() ? R.string.yes_text_tr : GooooalConfig.isLangEN() ? R.string.yes_text_en : R.string.yes_text_cn;
	}
	
	public static int noText()
	{
		return GooooalConfig.isLangTR() ? R.string.no_text_tr : GooooalConfig.isLangEN() ? R.string.no_text_en : R.string.no_text_cn;
	}
	
	public static int noNetConnection()
	{
		return GooooalConfig.isLangTR() ? R.string.no_net_connection_content_tr : GooooalConfig.isLangEN() ? R.string.no_net_connection_content_en : R.string.no_net_connection_content_cn;
	}
	
	public static int exit()
	{
		return GooooalConfig.isLangTR() ? R.string.exit_content_tr : GooooalConfig.isLangEN() ? R.string.exit_content_en : R.string.exit_content_cn;
	}
	
	public static int exitThanks()
	{
		return GooooalConfig.isLangTR() ? R.string.exit_thanks_tr : GooooalConfig.isLangEN() ? R.string.exit_thanks_en : R.string.exit_thanks_cn;
	}
	
	/**
	 * From here on the methods return literal strings. When the isLangTR branch and the fallback
	 * branch are identical, as here, only a true isLangEN changes the result.
	 */
	public static String returnStr()
	{
		return GooooalConfig.isLangTR() ? "返回" : GooooalConfig.isLangEN() ? "Return" : "返回";
	}
	
	public static String progressStr()
	{
		return GooooalConfig.isLangTR() ? "數據加載" : GooooalConfig.isLangEN() ? "Progress Dialog" : "数据加载";
	}
	
	public static String progressMessageStr()
	{
		return GooooalConfig.isLangTR() ? "數據加載, 請等待。。。" : GooooalConfig.isLangEN() ? "Loading. Please wait..." : "数据加载, 请等待。。。";
	}
	
	/**
	 * The isLangTR and fallback strings carry a %s placeholder meant for String.format. The
	 * isLangEN string has none, and String.format ignores surplus arguments, so formatting it
	 * returns the text unchanged.
	 */
	public static String progressMessageStrWithProgress()
	{
		return GooooalConfig.isLangTR() ? "數據加載(%s), 請等待。。。" : GooooalConfig.isLangEN() ? "Loading. Please wait..." : "数据加载(%s), 请等待。。。";
	}
	
	public static String eurStr()
	{
		return GooooalConfig.isLangTR() ? "歐洲" : GooooalConfig.isLangEN() ? "Europe" : "欧洲";
	}
	
	public static String southAmericaStr()
	{
		return GooooalConfig.isLangTR() ? "南美洲" : GooooalConfig.isLangEN() ? "South America" : "南美洲";
	}
	
	public static String asiaStr()
	{
		return GooooalConfig.isLangTR() ? "亞洲" : GooooalConfig.isLangEN() ? "Asian" : "亚洲";
	}
	
	public static String northAmericaStr()
	{
		return GooooalConfig.isLangTR() ? "北美洲" : GooooalConfig.isLangEN() ? "North America" : "北美洲";
	}
	
	public static String africaStr()
	{
		return GooooalConfig.isLangTR() ? "非洲" : GooooalConfig.isLangEN() ? "Africa" : "非洲";
	}
	
	public static String fifaStr()
	{
		return GooooalConfig.isLangTR() ? "洲際" : GooooalConfig.isLangEN() ? "Fifa" : "洲际";
	}
	
	public static String leagueStr()
	{
		return GooooalConfig.isLangTR() ? "聯賽" : GooooalConfig.isLangEN() ? "League" : "联赛";
	}
	
	public static String teamStr()
	{
		return GooooalConfig.isLangTR() ? "球隊" : GooooalConfig.isLangEN() ? "Team" : "球队";
	}

	/**
	 * 统一获取同步更新时间时间
	 */
	public static Integer getSysUpdateTime(String index)
	{
		// Maps an hour count to milliseconds; for example "12" gives 720 * 60 * 1000 = 43,200,000.
		// Only "1", "2", "12" and "24" are recognised, and any other string yields 0. The largest
		// product, 1440 * 60 * 1000 = 86,400,000, fits in an int. A null index throws
		// NullPointerException because equals is called on it.
		return index.equals("1") ? 60 * 60 * 1000 : index.equals("2") ? 120 * 60 * 1000 : index.equals("12") ? 720 * 60 * 1000 : index.equals("24") ? 1440 * 60 * 1000 : 0;
	}

	/**
	 * 统一获取live更新时间时间
	 */
	public static Integer getLiveUpdateTime(String index)
	{
		// Maps a second count to milliseconds; for example "30" gives 30 * 1000 = 30,000. Any
		// value other than "2", "5", "10" or "30" gives 0, and a null index throws
		// NullPointerException.
		return index.equals("2") ? 2 * 1000 : index.equals("5") ? 5 * 1000 : index.equals("10") ? 10 * 1000 : index.equals("30") ? 30 * 1000 : 0;
	}
	
	/**
	 * Declared as CharSequence rather than String, so callers see only that interface type even
	 * though a String is returned.
	 */
	public static CharSequence loadingStr()
	{
		return GooooalConfig.isLangTR() ? "加載中..." : GooooalConfig.isLangEN() ? "Loading ..." : "加载中...";
	}
	
	public static String leagueRemindStr()
	{
		// The leading spaces are part of the text and act as a first-line indent wherever it is
		// displayed.
		return GooooalConfig.isLangTR() ? "        設置聯賽可以讓您更方便快捷的找到您喜歡的比賽，也可以提高速度減少流量！" : GooooalConfig.isLangEN() ? "        Setting up your leagues lets you find the matches you like faster, and also speeds up loading and saves data!" : "        设置联赛可以让您更方便快捷的找到您喜欢的比赛，也可以提高速度减少流量！";
	}
	
	public static String netRemindStr()
	{
		return GooooalConfig.isLangTR() ? "    不再提醒" : GooooalConfig.isLangEN() ? "    No longer remind" : "    不再提醒";
	}
	
	public static String infoStr()
	{
		return GooooalConfig.isLangTR() ? "係統設置" : GooooalConfig.isLangEN() ? "System Setup" : "系统设置";
	}
	
	public static String shareStr()
	{
		return GooooalConfig.isLangTR() ? "分享" : GooooalConfig.isLangEN() ? "Share" : "分享";
	}
	
	public static String adviceStr()
	{
		return GooooalConfig.isLangTR() ? "意見" : GooooalConfig.isLangEN() ? "Advice" : "意见";
	}
	
	public static String exitStr()
	{
		return GooooalConfig.isLangTR() ? "退出" : GooooalConfig.isLangEN() ? "Exit" : "退出";
	}
	
	public static String liveRemindTitle()
	{
		// Each variant ends with a space, so anything appended directly after this title stays
		// separated from it.
		return GooooalConfig.isLangTR() ? "球訊通進球提醒 " : GooooalConfig.isLangEN() ? "Scorecast.example Goal remind " : "球讯通进球提醒 ";
	}
	
	public static String nextStr()
	{
		return GooooalConfig.isLangTR() ? "賽程賽果" : GooooalConfig.isLangEN() ? "Fixtures & Results" : "赛程赛果";
	}
	
	public static String myMatchStr()
	{
		return GooooalConfig.isLangTR() ? "我的賽事" : GooooalConfig.isLangEN() ? "My Places" : "我的赛事";
	}
	
	public static String myLeagueStr()
	{
		return GooooalConfig.isLangTR() ? "我的聯賽" : GooooalConfig.isLangEN() ? "My League" : "我的联赛";
	}
	
	public static String runStr()
	{
		return GooooalConfig.isLangTR() ? "即時比分" : GooooalConfig.isLangEN() ? "Live" : "即时比分";
	}
	
	public static String resultStr()
	{
		return GooooalConfig.isLangTR() ? "聯賽過濾" : GooooalConfig.isLangEN() ? "League Filter" : "联赛过滤";
	}
	
	public static String leagueSetStr()
	{
		return GooooalConfig.isLangTR() ? "聯賽設置" : GooooalConfig.isLangEN() ? "League" : "联赛设置";
	}
	
	public static String matchStr()
	{
		return GooooalConfig.isLangTR() ? "即時比分" : GooooalConfig.isLangEN() ? "Live" : "即时比分";
	}
	
	public static String scheduleStr()
	{
		return GooooalConfig.isLangTR() ? "賽程賽果" : GooooalConfig.isLangEN() ? "Schedule" : "赛程赛果";
	}
	
	public static String toDataStr()
	{
		return GooooalConfig.isLangTR() ? "資料庫" : GooooalConfig.isLangEN() ? "Data" : "资料库";
	}
	
	public static String oddsStr()
	{
		return GooooalConfig.isLangTR() ? "賽事賠率" : GooooalConfig.isLangEN() ? "Odds" : "赛事赔率";
	}
	
	public static String eventStr()
	{
		return GooooalConfig.isLangTR() ? "賽事事件 " : GooooalConfig.isLangEN() ? "Event" : "赛事事件";
	}
	
	public static String analysisStr()
	{
		return GooooalConfig.isLangTR() ? "賽事分析 " : GooooalConfig.isLangEN() ? "Analysis" : "赛事分析";
	}
	
	public static String dateStr()
	{
		return GooooalConfig.isLangTR() ? "日期選擇" : GooooalConfig.isLangEN() ? "Date" : "日期选择 ";
	}
	
	public static String liveStr()
	{
		return GooooalConfig.isLangTR() ? "即時比分 " : GooooalConfig.isLangEN() ? "live" : "即时比分";
	}
	
	public static String filterStr()
	{
		return GooooalConfig.isLangTR() ? "聯賽過濾" : GooooalConfig.isLangEN() ? "League Filter" : "联赛过滤";
	}
	
	public static String date()
	{
		return GooooalConfig.isLangTR() ? "日歷 " : GooooalConfig.isLangEN() ? "Date" : "日历 ";
	}
	
	public static String invertStr()
	{
		return GooooalConfig.isLangTR() ? "反選" : GooooalConfig.isLangEN() ? "Invert" : "反选";
	}
	
	public static String bindMessageStr()
	{
		// As in every method here, a config reporting both isLangTR and isLangEN as true gets the
		// isLangTR text, because that test runs first.
		return GooooalConfig.isLangTR() ? "訂制成功！" : GooooalConfig.isLangEN() ? "Subscribe success!" : "订制成功！";
	}
	
	public static String unbindMessageStr()
	{
		return GooooalConfig.isLangTR() ? "退訂成功！" : GooooalConfig.isLangEN() ? "Unsubscribe success!" : "退订成功！";
	}
}
