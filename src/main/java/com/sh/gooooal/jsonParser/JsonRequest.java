/*
 * Fetches football score data as JSON over HTTP and saves or loads JSON objects in local files.
 * Each query method builds a URL from a base address and a template, and passes the arguments to
 * jsonFromUrl. jsonFromUrl fills the template with String.format, runs a GET with a fresh client
 * and parses the body into a JSONObject. Some match-detail methods try a static file first and
 * fall back to a dynamic endpoint. All members are static and keep no mutable state.
 */
package com.sh.gooooal.jsonParser;

import android.util.Log;

import com.sh.gooooal.unit.GooooalUnit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The %s placeholders in the templates below are filled in order by String.format in jsonFromUrl.
 * URL_BASE prefixes the dynamic endpoints and STATIC_URL_BASE prefixes static files.
 */
public class JsonRequest {

	/*
	 URL 接口
	 
	 */
	public static final String STATIC_URL_BASE = "http://www.scores.example/mobile/"; //静态频道地址
	
	/**
	 * 全局变量
	 */
	// 连接超时
	public static final int CONNECTION_TIMEOUT = 10000;

	/**
	 * 接口地址信息，其中%s替换为参数
	 */
	public static final String URL_BASE = "http://mobile.scores.example/score/";
	
	
	// 主界面上列出指定日期的比赛场次个数
	public static final String URL_MATCH_COUNT = "fbMatch.json?type=type&count=count&date=%s";
	
	// 主界面上取得当前正在比赛的比赛。
	public static final String URL_MATCH_LIVE = "fbMatch.json?type=type&second=%s";
	
	// 获取足球赛事按轮次查询
	public static final String URL_LEAGUE_MATCH_ROUND = "fbMatchLeague.json?sid=%s&lid=%s&round=%s";
	
	// 获取足球赛事按等级组别查询
	public static final String URL_LEAGUE_MATCH_LEVEL = "fbMatchLeague.json?sid=%s&lid=%s&level=%s&group=%s";
	
	// 联赛排名（积分榜）
	public static final String URL_STAT_TEAM = "fbStatTeam.json?lid=%s&sid=%s";
	
	// 联赛排名（积分榜）（杯赛/欧洲杯）
	public static final String URL_STAT_TEAM_GROUP = "fbStatTeam.json?lid=%s&sid=%s&levelId=%s&groupId=%s";
	
	// 主界面上取得近N日的所有的比赛
	public static final String URL_MATCH_NEXT_RESULT = "matchNextResult.json?date=%s";
	
	// 重要联赛
	public static final String URL_MAIN_LEAGUES = "datas/league_main.json";
	
	// 广告页
	public static final String URL_ADD = "gooooalAD.json";
	
	// 洲际联赛
	public static final String URL_COUNTRY = "datas/country_area_%s.json";
	
	// 某国家联赛
	public static final String URL_COUNTRY_LEAGUE = "datas/country_league_%s.json";
	
	// 比赛日志
	public static final String URL_MATCH_LOG = "fbMatchLog.json?mid=%s";
	
	// 比赛分析
	public static final String URL_MATCH_ANALYSIS = "fbMatchAnalysis.json?mid=%s";
	
	// 比赛指数
	public static final String URL_MATCH_ODDS = "fbMatchOdds.json?mid=%s";
	
	// 手机版本检测
	public static final String URL_MOBILE_VERSION = "mobileVersion.json";
	
	// 日志
	private static final String TAG = "JSON";
	// 输出日志
	private static final boolean PRINT_LOG	= false;

	/**
	 * 广告页
	 */
	public static JSONObject ad() {
		return jsonFromUrl(URL_BASE + URL_ADD);
	}

	/**
	 * 取得某洲的所有国家
	 */
	public static JSONObject countriesWithAreaID(String areaID) {
		// areaID fills the single %s, so areaID "2" requests STATIC_URL_BASE +
		// "datas/country_area_2.json".
		return jsonFromUrl(STATIC_URL_BASE + URL_COUNTRY, areaID);
	}

	/**
	 * 取得某国家下所有联赛
	 */
	public static JSONObject leagueWithCoutryID(String countryID) {
		return jsonFromUrl(STATIC_URL_BASE + URL_COUNTRY_LEAGUE, countryID);
	}

	/**
	 * 重要联赛
	 */
	public static JSONObject mainLeagues() {
		return jsonFromUrl(STATIC_URL_BASE + URL_MAIN_LEAGUES);
	}

	/**
	 *  获取足球赛事按等级组别查询
	 * @param seasonID
	 *            赛季ID
	 * @param leaguID
	 *            联赛ID
	 * @param levelId
	 *            级别ID
	 * @param groupId
	 *            组别ID
	 */
	public static JSONObject matchWithLeagueID_level(String seasonID, String leaguID,
			int levelId, int groupId) {
		// The ints are converted to strings and fill sid, lid, level and group in that order.
		return jsonFromUrl(URL_BASE + URL_LEAGUE_MATCH_LEVEL, seasonID, leaguID, String.valueOf(levelId), String.valueOf(groupId));
	}
	
	/**
	 * 获取足球赛事按轮次查询
	 * @param seasonID
	 *            赛季ID
	 * @param leaguID
	 *            联赛ID
	 * @param round
	 *            轮次
	 */
	public static JSONObject matchWithLeagueID_round(String seasonID, String leaguID,
			int round) {
		return jsonFromUrl(URL_BASE + URL_LEAGUE_MATCH_ROUND, seasonID, leaguID, String.valueOf(round));
	}
	
	/**
	 * 获取某联赛的所有积分榜内容。
	 * 赛事--排名 
	 * @param params
	 *            联赛ID、赛季ID，以及可选的级别ID、组别ID
	 */
	public static JSONObject statTeamWithSeasonLeague(String... params) {
		// With exactly two params the template reads lid first and then sid, so params[0] must be
		// the league ID. With any other count the four-placeholder group template is used. Fewer
		// than four params makes String.format throw inside jsonFromUrl, which returns null, and
		// any params past the fourth are ignored.
		if (params.length == 2) {
			return jsonFromUrl(URL_BASE + URL_STAT_TEAM, params);
		} else {
			return jsonFromUrl(URL_BASE + URL_STAT_TEAM_GROUP, params);
		}
	}

	/**
	 * 取得指定日期的比赛场次个数
	 */
	public static JSONObject matchCountInDate(String date) {
		// When after10Date is true the date goes to the dynamic endpoint. Otherwise the per-date
		// static file datas/<date>_match_count.json is fetched.
		if (GooooalUnit.after10Date(date)) {
			return jsonFromUrl(URL_BASE + URL_MATCH_COUNT, date);
		} else {
			return jsonFromUrl(STATIC_URL_BASE + "datas/" + date + "_match_count.json");
		}
	}

	/**
	 * 取得近N日的Match数据
	 * 
	 * @param date
	 *            开始的时间
	 * @param lids
	 *            已选联赛ID
	 */
	public static JSONObject matchByDateLeagueIds(String date, String... lids) {
		String url = String.format(URL_MATCH_NEXT_RESULT, date);
		StringBuilder urlBuilder = new StringBuilder(url);
		// With lids {"3","7"} this appends "&lid=3,7". With no lids, no lid parameter is added.
		for (int i = 0; i < lids.length; i++) {
			// Each ID after the first is prefixed with a comma, so lids {"3","7"} produces
			// "&lid=3,7".
			urlBuilder.append(i == 0 ? "&lid=" : ",").append(lids[i]);
		}
		url = urlBuilder.toString();
		String fullUrl = URL_BASE + url;
		// jsonFromUrl still runs String.format on this finished URL, so date and lids must not
		// contain '%', or it is read as a format specifier.
		return jsonFromUrl(fullUrl);
	}
	
	/**
	 * 根据日期、时间（全部，结束，进行中，未开始）选择时，取得符合条件的静态频道比赛数据
	 * @param date 开始的时间
	 * @param status 比赛状态
	 */
	public static JSONObject matchByDateStatus(String date, String status) {
		StringBuilder fullUrlBuilder = new StringBuilder(STATIC_URL_BASE);
		// A non-null status takes priority and selects mobile_match_<status>.js whatever the date.
		// The after10Date branch replaces the builder entirely, so the static base is dropped for
		// the dynamic URL.
		if (status != null) {
			fullUrlBuilder.append("mobile_match_").append(status).append(".js");
		} else if (GooooalUnit.after10Date(date)) {
			String url = String.format(URL_BASE + URL_MATCH_NEXT_RESULT, date);
			fullUrlBuilder = new StringBuilder(url);
		} else {
			fullUrlBuilder.append("datas/").append(date).append("_match.json");
		}		
		String fullUrl = fullUrlBuilder.toString();

		return jsonFromUrl(fullUrl);
	}
	
	/**
	 * 获取正在进行比赛
	 * @param second 数据更新的间隔时间
	 */
	public static JSONObject liveMatchBySecond(int second) {
		// The interval is joined to the file name, so second = 30 requests STATIC_URL_BASE +
		// "mobile_socre_30.js".
		return jsonFromUrl(STATIC_URL_BASE + "mobile_socre_" + second + ".js");
	}
	
	/**
	 * 获取比赛日志
	 * @param matchID 赛事id
	 */
	public static JSONObject logByMatchId(String matchID) {
		JSONObject jsonObject = jsonFromUrl(STATIC_URL_BASE + "datas/" + matchID
				+ "_log.json");
		// The static file is tried first. A null result, or a serialized object that contains
		// "html" anywhere, triggers the dynamic request. The fallback result is returned unchecked
		// and may itself be null.
		if (jsonObject == null || jsonObject.toString().indexOf("html") != -1) {
			jsonObject = dynamicLogByMatchId(matchID);
		}
		return jsonObject;
	}

	/**
	 * 获取比赛日志（动态频道）
	 * @param matchID 赛事id
	 */
	public static JSONObject dynamicLogByMatchId(String matchID) {
		return jsonFromUrl(URL_BASE + URL_MATCH_LOG, matchID);
	}
	
	/**
	 * 获取比赛指数
	 * @param matchID
	 */
	public static JSONObject oddsByMatchId(String matchID) {
		JSONObject jsonObject = jsonFromUrl(STATIC_URL_BASE + "datas/" + matchID
				+ "_odds.json");
		// Same static-then-dynamic fallback as logByMatchId, applied to the odds file.
		if (jsonObject == null || jsonObject.toString().indexOf("html") != -1) {
			jsonObject = dynamicOddsByMatchId(matchID);
		}
		return jsonObject;
	}
	
	/**
	 * 获取比赛指数（动态频道）
	 * @param matchID 赛事id
	 */
	public static JSONObject dynamicOddsByMatchId(String matchID) {
		return jsonFromUrl(URL_BASE + URL_MATCH_ODDS, matchID);
	}
	
	/**
	 * 获取比赛分析
	 * @param matchID
	 */
	public static JSONObject analysisByMatchId(String matchID) {
		JSONObject jsonObject = jsonFromUrl(STATIC_URL_BASE + "datas/" + matchID
				+ "_analysis.json");
		// Same static-then-dynamic fallback as logByMatchId, applied to the analysis file.
		if (jsonObject == null || jsonObject.toString().indexOf("html") != -1) {
			jsonObject = dynamicAnalysisByMatchId(matchID);
		}
		return jsonObject;
	}
	
	/**
	 * 获取比赛分析数据（动态频道）
	 * @param matchID 赛事id
	 */
	public static JSONObject dynamicAnalysisByMatchId(String matchID) {
		return jsonFromUrl(URL_BASE + URL_MATCH_ANALYSIS, matchID);
	}
	
	/**
	 * 手机版本检测
	 * @return
	 */
	public static JSONObject dynamicMobileVersion() {
		return jsonFromUrl(URL_BASE + URL_MOBILE_VERSION);
	}

	/**
	 * 上传手机设备的信息
	 * 
	 * @param phone
	 *            手机设备信息
	 */
	public static JSONObject upLoadPhoneInfo(String phone) {
		JSONObject jsonObject = null;
		try {
			String URL_PHONE_INFO = URL_BASE + "%s";
			// phone becomes the entire path after URL_BASE. Because it is substituted through %s,
			// a '%' inside it is inserted literally and not parsed as a specifier.
			jsonObject = jsonFromUrl(URL_PHONE_INFO, phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Creates a new client for each call and returns the parsed body, or null when there is no
	 * entity or any Exception is thrown. The HTTP status code is never checked, so an error page
	 * that is not a JSON object fails parsing and yields null.
	 */
	public static JSONObject jsonFromUrl(String url, Object... args) {
		JSONObject jsonObject = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Formatting happens inside the try, so a mismatch between placeholders and arguments
			// is caught and yields null instead of propagating.
			String fullUrl = String.format(url, args);
			
			save2File(fullUrl);

			HttpParams httpParams = httpclient.getParams();
			// The same 10000 ms limit applies to connecting and to waiting for data. Either
			// timeout raises an InterruptedIOException subclass, which is caught below.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT);

			HttpGet httpGet = new HttpGet(fullUrl);
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				// The charset named in the response's Content-Type is used when present, with
				// UTF-8 as the fallback.
				StringBuffer jsonString = new StringBuffer(EntityUtils
						.toString(entity, "utf-8"));
				if (PRINT_LOG) {
					Log.w(TAG, url + String.format(url, args));
					Log.w(TAG, jsonString.toString());
				}

				// A body that is not a JSON object, such as an array or HTML, throws JSONException
				// here, which the generic catch handles.
				jsonObject = new JSONObject(jsonString.toString());
			}
		} catch (ClientProtocolException e) {
			Log.w(TAG + " " + "ClientProtocolException", e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG + " " + "UnsupportedEncodingException", e
					.getMessage());
		} catch (IllegalStateException e) {
			Log.w(TAG + " " + "IllegalStateException", e.getMessage());
		} catch (InterruptedIOException e) { // 超时
			Log.w(TAG + " " + "InterruptedIOException", e.getMessage());
		} catch (IOException e) { // 网络断开
			Log.w(TAG + " " + "IOException", e.getMessage());
		} catch (Exception e) { // 其他异常
			Log.w(TAG + " " + "Exception", e.getMessage());
		} finally {
			// Shutting down in finally releases the connection on success and on every caught
			// failure.
			httpclient.getConnectionManager().shutdown();
		}
		return jsonObject;
	}
	
	
	private static void save2File(String fullUrl) {
	}

	/**
	 * Returns null for null input or malformed JSON, with no logging.
	 */
	public static JSONObject jsonFromString(String data) {
		JSONObject jsonObject = null;
		try {
			if( data != null )
				jsonObject = new JSONObject(data);
		} catch (JSONException e) {}
		
		return jsonObject;
	}
	
	/**
	 * 将JSON对象存储到指定文件文件中
	 */
	public static void saveJson2File(JSONObject jsonObject, String filePath2Save) {
		// A missing file is created first. If creation fails, for example because the parent
		// directory does not exist, the method returns without writing.
		File file = new File(filePath2Save);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		FileOutputStream fileOutputStream = null;
		try {
			// Opening the stream truncates any existing content, so the file holds only this
			// object afterwards.
			fileOutputStream = new FileOutputStream(file);

			// A null jsonObject throws a NullPointerException that is not caught here. The finally
			// block still closes the stream before it propagates.
			String jsonString = jsonObject.toString();
			// The bytes use the platform default charset, which matches the decoding in
			// jsonFromFile.
			byte[] jsonBytes = jsonString.getBytes();
			fileOutputStream.write(jsonBytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取存储在文件中的JSON对象
	 */
	public static JSONObject jsonFromFile(String filePath) {
		JSONObject jsonObject = null;
		File file = new File(filePath);
		// A missing file returns null without touching the file system.
		if (file.exists()) {
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				FileInputStream fileInputStream = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				// The whole file is read into memory in 1024-byte chunks until read returns -1.
				while ((len = fileInputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				fileInputStream.close();
				// Decoded with the platform default charset. Content that does not parse makes
				// jsonFromString return null.
				String json = byteArrayOutputStream.toString();
				jsonObject = jsonFromString(json);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
}
