/*
 * Maps advertisements between the JSON from the ad request, in-memory objects and the
 * table_gooooal_ad table. updateGooooalAD fetches the JSON and turns its "ad" array into objects
 * through fromJsonRoot and fromJson. insert2db stores one object's text fields. getLocalContent
 * reads back the first row for a sort id through initADWithCursor. Reads and the delete lock the
 * shared GooooalDB instance, so they can't interleave with its synchronized insert and save.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.sh.gooooal.jsonParser.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooooalAD extends GooooalTable {

	public static final String AD_SORT = "ad_sort";
	public static final String AD_IMAGE = "ad_image";
	public static final String AD_IMAGE_DATA = "ad_image_data";
	public static final String AD_TARGET = "ad_target";

	public static final String TABLE_NAME = "table_gooooal_ad";
	public static final String[] AD_COL = new String[] { "_id", AD_SORT, AD_IMAGE, AD_IMAGE_DATA, AD_TARGET, };

	public static String getCtreateSQL() {
		return "create table " + TABLE_NAME + "(" + _ID
				+ " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"
				+ AD_SORT + " text ," + AD_IMAGE + " text ," + AD_IMAGE_DATA
				+ " BLOB ," + AD_TARGET + " text" + ");";
	}

	public Long id;
	public String sortId;
	public String image;
	public Bitmap imageData;
	public String target;
	
	/**
	 * Writes only the sort, image and target text columns and returns the new row id, or -1 when
	 * SQLite reports an error.
	 */
	@Override
	public long insert2db(SQLiteDatabase database) {

		ContentValues values = new ContentValues();
		values.put(AD_SORT, sortId);
		values.put(AD_IMAGE, image);
		values.put(AD_TARGET, target);
		long returnID = database.insert(TABLE_NAME, null, values);

		return returnID;
	}

	/**
	 * Always false, so GooooalDB.save always inserts an ad and never reaches update2db, which
	 * would only report 0.
	 */
	@Override
	public boolean existInDb(SQLiteDatabase database) {
		return false;
	}

	@Override
	public long update2db(SQLiteDatabase database) {
		return 0;
	}

	

	/**
	 * Passing null as the where clause removes every row of the table, whichever object this is
	 * called on.
	 */
	public void delete(Context context) {
		GooooalDB helper = GooooalDB.instance(context);
		synchronized (helper) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.delete(TABLE_NAME, null, null);
		}
	}

	/**
	 * Returns null when the request yields no JSON. Otherwise it returns an array sized to the
	 * "ad" array, or null if that key is absent.
	 */
	public static GooooalAD[] updateGooooalAD() {
		JSONObject json = JsonRequest.ad();
		if (json == null)
			return null;
		return fromJsonRoot(json);
	}

	public static GooooalAD getLocalContent(Context context,String sortId) {

		GooooalAD ad = null;
		GooooalDB helper = GooooalDB.instance(context);

		synchronized (helper) {
			Cursor c = null;
			try {
				SQLiteDatabase database = helper.getReadableDatabase();

				c = database.query(TABLE_NAME, AD_COL, AD_SORT + "=?",
						new String[] { sortId }, null, null, null);

				// Only the first matching row is used; when none match, or the query throws, the
				// result is null.
				if (c.moveToFirst()) {
					ad = new GooooalAD();
					initADWithCursor(ad, c);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				// The shared helper is closed after each read, so the next caller reopens the
				// database.
				helper.close();
			}
		}

		return ad;

	}

	private static void initADWithCursor(GooooalAD ad, Cursor c) {
		ad.setId(c.getLong(c.getColumnIndex("_id")));
		ad.setSortId(c.getString(c.getColumnIndex(AD_SORT)));
		ad.setImage(c.getString(c.getColumnIndex(AD_IMAGE)));
		ad.setTarget(c.getString(c.getColumnIndex(AD_TARGET)));
	}
	
	/**
	 * Parsing stops at the first entry that lacks a field: with three entries where the second is
	 * bad, the result is [ad, null, null].
	 */
	private static GooooalAD[] fromJsonRoot(JSONObject json) {
		GooooalAD[] ad = null;

		try {
			JSONArray js = json.getJSONArray("ad");
			ad = new GooooalAD[js.length()];
			GooooalAD ord = null;
			for (int i = 0; i < ad.length; i++) {
				ord = fromJson(js.getJSONObject(i));
				if (ord == null)
					return ad;
				ad[i] = ord;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ad;
	}

	/**
	 * All three keys are required; one missing key makes the whole entry null rather than partly
	 * filled.
	 */
	private static GooooalAD fromJson(JSONObject json) {

		GooooalAD ad = null;
		try {
			ad = new GooooalAD();
			ad.sortId= json.getString("sortId");
			ad.image = json.getString("imageUrl");
			ad.target = json.getString("toTarget");
		} catch (JSONException e) {
			ad = null;
			e.printStackTrace();
		}
		return ad;
	}

	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Bitmap getImageData() {
		return imageData;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	

}
