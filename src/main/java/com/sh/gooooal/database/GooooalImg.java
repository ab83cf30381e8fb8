/*
 * Stores team images in an SQLite table, one row per image URL, with the bitmap kept as a PNG
 * blob. fromURL looks a URL up locally and, on a miss, downloads the bitmap and saves it through
 * GooooalDB, so later calls are served from the table. saveImgFromAssets fills the table from
 * bundled asset files instead.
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

import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.GooooalUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 用于存放球队头像
 * 
 */
public class GooooalImg extends GooooalTable {
	public static final String IMG_URL = "img_url";
	public static final String IMG_DATA = "image_data";
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "table_img";
	
	/**
	 * insert2db and update2db both compress this bitmap, so it must be non-null before either is
	 * called.
	 */
	public Bitmap imgData;
	public String imgUrl;
	
	public Bitmap getTeamImg() {
		return imgData;
	}
	
	public void setTeamImg(Bitmap teamImg) {
		this.imgData = teamImg;
	}


	@Override
	public long insert2db(SQLiteDatabase db) {
		// Returns db.insert's new row id, or -1 if the insert fails; PNG is lossless, so the
		// quality of 100 does not change the bytes.
		ContentValues values = new ContentValues();
		values.put(IMG_URL, imgUrl);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		imgData.compress(Bitmap.CompressFormat.PNG, 100, os);
		values.put(IMG_DATA, os.toByteArray());
		return db.insert(TABLE_NAME, null, values);
	}

	@Override
	public boolean existInDb(SQLiteDatabase db) {
		// A known _id skips the lookup. Otherwise the URL must match exactly one row, whose _id is
		// then kept on this object; zero matches and two or more both report absent.
		boolean result = _id != -1L;
		if(!result){
			Cursor cursor = db.query(TABLE_NAME, new String[]{"_id"}, 
					IMG_URL+"=? ", new String[]{imgUrl}, null, null, null);
			int count = cursor.getCount();
			if(count == 1){
				cursor.moveToPosition(0);
				_id = cursor.getLong(0);
			}
			cursor.close();
			result = count == 1;
		}
		return result;
	}

	@Override
	public long update2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(IMG_URL, imgUrl);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		imgData.compress(Bitmap.CompressFormat.PNG, 100, os);
		values.put(IMG_DATA, os.toByteArray());
		// Matches by the stored _id, so existInDb or fromURL must have set it; returns _id when
		// exactly one row changed, otherwise -1.
		int count = db.update(TABLE_NAME, values, "_id=?", new String[]{_id+""});
		return count==1 ? _id : -1L;
	}
	
	public static String getCreateSql(){
		return "create table "+TABLE_NAME+"(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"+
                IMG_URL+" text ,"+IMG_DATA+" BLOB);";
	}
	
	/**
	 * 先查本地数据库，没有则从网络下载并保存
	 */
	public static GooooalImg fromURL(Context context, String url){
		GooooalImg result = null;
		GooooalDB db = GooooalDB.instance(context);
		// Holds the shared GooooalDB instance across the read and close; only the first matching
		// row is used, and a null blob leaves imgData null.
		synchronized (db) {
			Cursor c = db.getReadableDatabase().query(TABLE_NAME, null, IMG_URL+"=?", 
					new String[]{url}, null, null, null);
			int count = c.getCount();
			if(count == 0){
				Log.w(TABLE_NAME, url+" not found!");
			}else {
				c.moveToFirst();
				result = new GooooalImg();
				result._id = c.getLong(c.getColumnIndex("_id"));
				result.imgUrl = c.getString(c.getColumnIndex(IMG_URL));
				byte[] imgData = c.getBlob(c.getColumnIndex(IMG_DATA));
				if(imgData != null) result.imgData = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			}
			c.close();
			db.close();
		}
		
		// The download and save run outside the lock; a null bitmap from GooooalUnit.returnBitMap
		// stores nothing and returns null.
		if(result == null){
			Bitmap bmp = GooooalUnit.returnBitMap(url);
			if(bmp != null){
				result = new GooooalImg();
				result.imgUrl = url;
				result.imgData = bmp;
				db.save(result);
			}
		}
		return result;
	}
	
	/**
     * 从assets中的team_img目录初始化数据库
     * @param context
     */
	public static void saveImgFromAssets(Context context){
		try {
	    	AssetManager am = context.getAssets();
	    	String[] files = am.list("team_img");
	    	GooooalImg[] imgs = new GooooalImg[files.length];
	    	for(int i = 0; i < files.length; i++){
	    		String fileName = files[i];
	    		InputStream ins = am.open(String.format("team_img/%s", fileName));
		    	Bitmap image = BitmapFactory.decodeStream(ins);
		    	imgs[i] = new GooooalImg();
		    	imgs[i].imgData = image;
		    	imgs[i].imgUrl = GooooalUtil.parseUrl(fileName);
		    	ins.close();
	    	}
	    	
	        // Saving comes after the loop, so an exception on any file skips the save for all of
	        // them and is only printed.
	        GooooalDB.instance(context).save(imgs);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	public static int getCount(Context context){
		return GooooalDB.instance(context).count(TABLE_NAME);
	}
}
