/*
 * Holds app-wide settings as static fields: preference key names, the selected language, refresh
 * timing values, notification ids and a shared MediaPlayer. It also has helpers that turn a list
 * of match ids into comma-separated text and back. Fields that are not final can be changed at
 * runtime, and every reader sees the new value.
 */
package com.sh.gooooal.unit;

import android.media.MediaPlayer;

import java.util.Iterator;
import java.util.List;

public class GooooalConfig
{
	public final static String NET_UNAVAILABLE_ALERT = "net_unavailable_alert";
	// 联赛id常量
	public static final String LEAGUE_INDEX_ATTENTIONED = "index-net-remind";
	//语言环境标识
	public static final String LANGUAGE = "language";
	//SharedPreferences常量名称标识
	public static final String PREFERENCE_NAME = "football_preference";
	/**
	 * Read by isLangCN, isLangEN and isLangTR; set it to CN, EN or TR for those checks to match.
	 */
	public static String language = "cn";
	public static final String CN = "cn";
	public static final String EN = "en";
	public static final String TR = "tr";
	
	//滤屏保存ids常量
	public static final String KEY_FILTERED_MATCH_IDS = "filtered_matchIds";
	public static final String VERSION_CODE="1.06";

	public final static String net_url = "http://mobile.score-app.example/score/";

	public final static String WARN_ALERT = "warn-alert";
	public final static String WARN_VIBRATE = "warn-vibrate";
	public final static String WARN_VOICE = "warn-voice";

	public final static String LIVE_UPDATA = "live-updata";
	public final static String LIVE_UPDATA_LAST = "live-updata-last";

	public final static String SYS_UPDATA = "sys-updata";
	public final static String SYS_UPDATA_LAST = "sys-updata-last";
	public final static String SYS_INSTALL_TIME = "sys-install-time";
	public static Integer sys_updata = 43200000; // 43200000 12小时,3600000
													// 1小时,300000 5分钟,2000 2秒
	public static Long sys_updata_last = 90000000l;
	public static Long live_updata_last = 30010l;
	public static Integer next_result_data = 7;
	public static Boolean net_not_connection_alert1 = true;

	public static final Long PAGE_COUNT = 16L;
	
	public final static int NOTIFICATION_ID_BASE = 1010101010;
	public final static int NOTIFICATION_ID_DOWNLOAD = 1111111111;

	//平台ID，普遍是用到punchboxMEdia
	public static String punchBoxID="YOUR_PUNCHBOX_ID";

	public static int playInterval = 40;
		
	//广告尺寸
	public static int adSizeType = 1;
	
	//声音
	public static MediaPlayer mediaPlayer = null;

	/**
	 * "cn".endsWith(language) is true when language is "cn" or a trailing part of it such as "n";
	 * the EN and TR checks work the same way.
	 */
	public static boolean isLangCN()
	{
		return ("cn".endsWith(language));
	}
	
	public static boolean isLangEN()
	{
		return ("en".endsWith(language));
	}	
	
	public static boolean isLangTR()
	{
		return ("tr".endsWith(language));
	}		
	
	/**
	 * Appends to the given list without clearing it. Entries that fail Long.valueOf are logged and
	 * skipped, so "12,x,7" adds 12 and 7. Spaces are not trimmed, so in "12, 7" the " 7" is
	 * skipped.
	 */
	public static void str2List(String idsStr, List<Long> matchIds) {
		String[] strIds = idsStr.split(",");
		for(String sid : strIds){
			try{
				Long id = Long.valueOf(sid);
				matchIds.add(id);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Inverse of str2List: [3, 5] becomes "3,5", because a comma is written only when another id
	 * follows.
	 */
	public static String list2Str(List<Long> matchIds) {
		StringBuilder sb = new StringBuilder();
		Iterator<Long> iterator = matchIds.iterator();
		while (iterator.hasNext()){
			Long id = iterator.next();
			sb.append(id);
			if (iterator.hasNext()){
				sb.append(',');
			}
		}
		return sb.toString();
	}

}
