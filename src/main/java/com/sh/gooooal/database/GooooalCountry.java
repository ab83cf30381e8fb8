/*
 * Holds one country row and moves country and league data between JSON, assets, an sdcard cache
 * and the table_global_country table. fromJsonRoot and fromJson parse countries, and
 * GooooalDB.insert or save persist them. Both call existInDb first, so _id is known before
 * update2db updates by it. The readers lock the shared GooooalDB instance and build objects with
 * initCountryWithCursor. Leagues come from a cached or fetched file, or from assets, are saved as
 * GooooalCountryLeague rows, and are then read lazily by leagues().
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooooalCountry extends GooooalTable {

	public static final String COUNT_LEAGUE = "countLeague";
	public static final String COUNTRY_ID = "id";
	public static final String COUNTRY_CN_NAME = "cnFullName";
	public static final String COUNTRY_TR_NAME = "trFullName";
	public static final String COUNTRY_EN_NAME = "enFullName";
	public static final String COUNTRY_IMAGE = "img";
	public static final String COUNTRY_IMAGE_DATA = "country_image_data";
	public static final String COUNTRY_AREA_ID = "areaid";

	public static final String TABLE_NAME = "table_global_country";

	// 很重要，作为区域的简单判断
	public Long areaid;
	public Long id;
	// 简体中文
	public String cnFullName;
	public String trFullName;
	// 国名英文名称
	public String enFullName;
	// 联赛数量
	public Long countLeague;
	// 图片路径
	public String img;
	// 国旗图片数据
	public Bitmap img_data;

	/**
	 * Turkish and English are checked in that order; any other language falls back to the
	 * simplified Chinese name.
	 */
	public String getName() {
		if (GooooalConfig.isLangTR()) {
			return this.trFullName;
		} else if (GooooalConfig.isLangEN()) {
			return this.enFullName;
		}
		return this.cnFullName;
	}

	public static String getCreateSql() {
		return "create table " + TABLE_NAME
				+ "(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
				+ COUNTRY_AREA_ID + " INTEGER ," + COUNTRY_ID
				+ " INTEGER ," + COUNTRY_CN_NAME + " text ," + COUNTRY_TR_NAME + " text ,"
				+ COUNTRY_EN_NAME + " text ," + COUNT_LEAGUE + " INTEGER ,"
				+ COUNTRY_IMAGE + " text ," + COUNTRY_IMAGE_DATA + " BLOB"
				+ ");";
	}
	
	/**
	 * 从网络请求国旗图片并保存到sdcard
	 */
	public void requestFlag() {
		// The downloaded bitmap is kept in img_data and also written as a PNG named after the last
		// path segment of the URL with "img" in front: an img of a/b/cn.png gives
		// /sdcard/country/imgcn.png.
		img_data = GooooalUnit.returnBitMap(img);
		int index = img.lastIndexOf('/');
		String fileName = img.substring(index + 1);
		File dir = new File("sdcard" + "/country/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(String.format("/sdcard/country/img%s", fileName));
		// An existing file is opened again and overwritten; only a failed creation ends the method
		// without writing.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			img_data.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从assets中读取图片
	 */
	public void requestFlgFromAssets(Context context) {
		img_data = GooooalUnit.countryFlgFromAssets(context, img);
	}

	/**
	 * 从assets获取本地json数据
	 */
	public static JSONObject jsonFromAssets(Context context, int areaID) {
		// Reads the whole asset country/country<areaID>.json, so area 2 opens
		// country/country2.json, and returns null when the asset can't be read or parsed.
		AssetManager am = context.getAssets();
		InputStream is;
		try {
			is = am.open(String.format("country/country%d.json", areaID));
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			// The bytes are decoded with the platform default charset.
			String jsonString = new String(os.toByteArray());
			return new JSONObject(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从本地缓存文件或网络请求联赛数据
	 */
	public void requestLeagues(Context context) {
		File dir = new File("sdcard" + "/country/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The cache file is keyed by the country id, so id 35 uses /sdcard/country/league35.json.
		File file = new File(String.format("/sdcard/country/league%d.json", id));
		JSONObject json = null;
		if (file.exists()) {
			try {
				FileInputStream is = new FileInputStream(file);
				// 100k缓冲区
				byte[] buffer = new byte[102400];
				int len = 0;
				int start = 0;
				while (len != -1) {
					// 当 当前读取位置到达缓冲长度一半时向高扩充缓冲大小
					if (start >= (buffer.length / 2)) {
						// The buffer grows to twice the bytes held once they reach half its
						// length, so each read has at least half the buffer free. For an
						// 80000-byte file, the first read leaves start at 80000, which is over
						// 51200. The buffer grows to 160000 before the next read returns -1.
						byte[] temp = new byte[start * 2];
						System.arraycopy(buffer, 0, temp, 0, start);
						buffer = temp;
					}
					len = is.read(buffer, start, buffer.length - start);
					if (len != -1) {
						start += len;
					}
				}
				is.close();
				// Only the filled range 0..start is decoded, so unused buffer bytes never reach
				// the JSON parser.
				String jsonString = new String(buffer, 0, start);
				Log.d(TABLE_NAME, jsonString);
				json = new JSONObject(jsonString);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no cache file, only a fetched JSON is written to a new one, which later calls
			// read back; a failed fetch or write leaves no file, so the next call fetches again.
			try {
				json = JsonRequest.leagueWithCoutryID("" + id);
				if (json != null) {
					file.createNewFile();
					FileOutputStream os = new FileOutputStream(file);
					os.write(json.toString().getBytes());
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}
		}
		// Whether the JSON came from the cache or the network, its leagues are saved as one
		// GooooalDB.save batch; a null json leaves the table untouched.
		if (json != null) {
			GooooalCountryLeague[] lgs = GooooalCountryLeague
					.fromJsonRoot(json);
			GooooalDB.instance(context).save(lgs);
		}
	}

	/**
	 * 从assets获取联赛数据
	 */
	public void requestLeaguesFromAssets(Context context) {
		// Uses the same growing-buffer read as requestLeagues, but on the asset league<id>.json at
		// the assets root, with no cache file involved.
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(String.format("league%d.json", id));
			// 100k缓冲区
			byte[] buffer = new byte[102400];
			int len = 0;
			int start = 0;
			while (len != -1) {
				// 当 当前读取位置到达缓冲长度一半时向高扩充缓冲大小
				if (start >= (buffer.length / 2)) {
					byte[] temp = new byte[start * 2];
					System.arraycopy(buffer, 0, temp, 0, start);
					buffer = temp;
				}
				len = is.read(buffer, start, buffer.length - start);
				if (len != -1) {
					start += len;
				}
			}
			is.close();
			String jsonString = new String(buffer, 0, start);
			JSONObject json = new JSONObject(jsonString);
			if (json != null) {
				GooooalCountryLeague[] lgs = GooooalCountryLeague
						.fromJsonRoot(json);
				// Each league's countryId is set to this country's id before the batch is saved.
				for (GooooalCountryLeague lg : lgs) {
					lg.countryId = "" + this.id;
				}
				GooooalDB.instance(context).save(lgs);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new row id, or -1 on an SQLite error, which makes GooooalDB.insert stop its
	 * loop. The flag blob is added only when img_data is set, as a lossless PNG, so the quality
	 * value of 100 does not change the image.
	 */
	@Override
	public long insert2db(SQLiteDatabase database) {

		ContentValues values = new ContentValues();
		values.put(COUNTRY_AREA_ID, areaid);
		values.put(COUNTRY_ID, id);
		values.put(COUNTRY_CN_NAME, cnFullName);
		values.put(COUNTRY_TR_NAME, trFullName);
		values.put(COUNTRY_EN_NAME, enFullName);
		values.put(COUNT_LEAGUE, countLeague);
		values.put(COUNTRY_IMAGE, img);
		if (img_data != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			img_data.compress(Bitmap.CompressFormat.PNG, 100, os);
			values.put(COUNTRY_IMAGE_DATA, os.toByteArray());
		}
		long returnID = database.insert(TABLE_NAME, null, values);
		return returnID;
	}

	@Override
	public boolean existInDb(SQLiteDatabase database) {
		// An _id of -1 means the row id isn't known yet. Any other value counts as proof that the
		// row exists, and no query runs.
		if (_id == -1) {
			// Rows are matched by country id, so id must be non-null. A match copies the row's _id
			// into this object for update2db to use.
			Cursor c = database.query(TABLE_NAME, new String[] { "_id" },
					"id=? ", new String[] { id.toString() }, null, null, null);
			int c_count = c.getCount();
			// A second row with the same country id fails the assertion, so the table must hold
			// each country at most once.
			Assert.assertTrue(String.format("count of id(%d) is %d.", id, c_count), 
												c_count==1||c_count==0);
			if (c_count == 1) {
				c.moveToPosition(0);
				_id = c.getLong(0);
			}
			c.close();
			return c_count == 1;
		}
		return true;
	}

	@Override
	public long update2db(SQLiteDatabase database) {

		ContentValues values = new ContentValues();
		values.put(COUNTRY_AREA_ID, areaid);
		values.put(COUNTRY_ID, id);
		values.put(COUNTRY_CN_NAME, cnFullName);
		values.put(COUNTRY_TR_NAME, trFullName);
		values.put(COUNTRY_EN_NAME, enFullName);
		values.put(COUNT_LEAGUE, countLeague);
		values.put(COUNTRY_IMAGE, img);
		if (img_data != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			img_data.compress(Bitmap.CompressFormat.PNG, 100, os);
			values.put(COUNTRY_IMAGE_DATA, os.toByteArray());
		}
		// Updates by the _id that existInDb filled in. It returns that _id when exactly one row
		// changed, else -1, which save leaves out of its count. Without img_data, the stored blob
		// is left as it was.
		int count = database.update(TABLE_NAME, values, "_id=?",
				new String[] { _id + "" });
		return count == 1 ? _id : -1;
	}

	/**
	 * All six keys are required and a missing one yields null; areaid is not read from the JSON,
	 * so it stays null here.
	 */
	public static GooooalCountry fromJson(JSONObject json) {

		GooooalCountry country = null;
		try {
			country = new GooooalCountry();
			country.cnFullName = json.getString("cnFullName");
			country.enFullName = json.getString("enFullName");
			country.trFullName = json.getString("trFullName");
			country.id = json.getLong("id");
			country.countLeague = json.getLong("countLeague");
			country.img = json.getString("img");
		} catch (JSONException e) {
			country = null;
			e.printStackTrace();
		}
		return country;
	}

	/**
	 * Returns null if "country" is missing. Otherwise parsing stops at the first bad entry,
	 * leaving that slot and every later slot null.
	 */
	public static GooooalCountry[] fromJsonRoot(JSONObject json) {
		GooooalCountry[] countries = null;

		try {
			JSONArray js = json.getJSONArray("country");
			GooooalCountry country = null;
			countries = new GooooalCountry[js.length()];
			for (int i = 0; i < countries.length; i++) {
				country = fromJson(js.getJSONObject(i));
				if (country == null)
					return countries;
				countries[i] = country;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return countries;

	}

	@Override
	public String toString() {
		return "GooooalCountry [id=" + id + ", cnFullName=" + cnFullName
				+ ", countLeague=" + this.countLeague + "]";
	}

	/*
	 * 有联赛的国家
	 */
	public static List<GooooalCountry> getLocalContents(
			Context context,
			int... areaIDs) {
		
		List<GooooalCountry> countries = new ArrayList<GooooalCountry>();
		String where = null;
		String[] selectionArgs = null;
		int count;
		count = areaIDs.length;
		// The where clause is built from the area ids: {1, 3} gives "(areaid=? OR areaid=?) AND
		// countLeague!=0" with args {"1", "3"}. No ids give just "countLeague!=0" with null args.
		if (count != 0) {
			selectionArgs = new String[count];
			where = "(";
		}
		for (int i = 0; i != count; ++i) {
			selectionArgs[i] = areaIDs[i] + "";
			where += (GooooalCountry.COUNTRY_AREA_ID + "=?");
			if (i != count -1) {
				where += " OR ";
			}else {
				where += ") AND ";
				where += (GooooalCountry.COUNT_LEAGUE + "!=0"); // 过滤掉小于1的国家， 或许不应该是>0
			}
		}
		
		if (where == null) {
			where = GooooalCountry.COUNT_LEAGUE + "!=0";
		}
		
		GooooalDB helper = GooooalDB.instance(context);
		synchronized (helper) {
			SQLiteDatabase database = helper.getReadableDatabase();

			// Null columns select every column, which initCountryWithCursor needs. Countries with
			// the most leagues come first, and ties follow ascending _id.
			Cursor c = database.query(TABLE_NAME, null,
					where, selectionArgs, null, null, COUNT_LEAGUE + " DESC,"
							+ _ID + " ASC");

			c.moveToFirst();
			while (!c.isAfterLast()) {
				GooooalCountry country = new GooooalCountry();
				initCountryWithCursor(country, c);
				countries.add(country);

				c.moveToNext();
			}
			c.close();
			helper.close();
		}

		return countries;
	}

	/*
	 * 国家对应的联赛
	 */
	private final List<GooooalCountryLeague> leagues = new ArrayList<GooooalCountryLeague>();

	/*
	 * 获取此国家下的联赛列表
	 */
	public List<GooooalCountryLeague> leagues(Context context) {
		// Loaded from the database once; if nothing is found the list stays empty and the next
		// call queries again.
		if (leagues.isEmpty()) {
			GooooalCountryLeague.getLocalContents(
					context, leagues,
					new int[] { this.id.intValue() });
		}
		return leagues;
	}

	/**
	 * Replaces the cached list, so a later leagues call returns these without a query unless the
	 * given list is empty.
	 */
	public void putInLeague(List<GooooalCountryLeague> leagues) {
		this.leagues.clear();
		this.leagues.addAll(leagues);
	}

	public static GooooalCountry getLocalContent(
			Context context,
			String countryId) {
		GooooalCountry country = null;
		GooooalDB helper = GooooalDB.instance(context);
		synchronized (helper) {
			SQLiteDatabase database = helper.getReadableDatabase();
			String where = GooooalCountry.COUNTRY_ID + "=?";
			String[] whereArg = new String[] { countryId };
			Cursor c = database.query(GooooalCountry.TABLE_NAME, null, where,
					whereArg, null, null, null);
			int count = c.getCount();
			// A country id must map to at most one row; when there are none, the method returns
			// null.
			Assert.assertTrue(
										String.format(
																"数据库中countryId为%s的记录数为%d",
																countryId, count),
									count == 0 || count == 1);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				country = new GooooalCountry();
				initCountryWithCursor(country, c);
				c.close();
				helper.close();
			} else {
				c.close();
				helper.close();
			}
		}
		return country;
	}

	/**
	 * Every column is looked up by name, so the cursor must include all of them. A stored blob is
	 * decoded back into img_data.
	 */
	public static void initCountryWithCursor(GooooalCountry country, Cursor c) {
		country._id = c.getLong(c.getColumnIndex("_id"));
		country.id = c.getLong(c.getColumnIndex(COUNTRY_ID));
		country.areaid = c.getLong(c.getColumnIndex(COUNTRY_AREA_ID));
		country.countLeague = c.getLong(c.getColumnIndex(COUNT_LEAGUE));
		country.cnFullName = c.getString(c.getColumnIndex(COUNTRY_CN_NAME));
		country.enFullName = c.getString(c.getColumnIndex(COUNTRY_EN_NAME));
		country.trFullName = c.getString(c.getColumnIndex(COUNTRY_TR_NAME));
		country.img = c.getString(c.getColumnIndex(COUNTRY_IMAGE));
		byte[] img = c.getBlob(c.getColumnIndex(COUNTRY_IMAGE_DATA));
		if (img != null) {
			country.img_data = BitmapFactory.decodeByteArray(img, 0, img.length);
		}
	}

	/**
	 * 根据数据库是否存在一条记录用来判断国家数据是否初始化完成
	 */
	public static boolean exist(Context context, int areaID) {
		// The "0,1" limit returns at most one row, so the result is true as soon as any country of
		// that area is stored.
		GooooalDB helper = GooooalDB.instance(context);
		synchronized (helper) {
			SQLiteDatabase db = helper.getReadableDatabase();
			String where = GooooalCountry.COUNTRY_AREA_ID + "=?";
			Cursor c = db.query(TABLE_NAME, new String[] { "_id" }, where,
					new String[] { areaID + "" }, null, null, null, "0,1");
			int count = c.getCount();
			c.close();
			helper.close();
			return count == 1;
		}
	}
}
