/*
 * Static helpers for an Android app. They hash bytes into a hex MD5 string, derive a device
 * identifier and read the line-1 phone number. They also join league ids into a comma list, return
 * fixed country lists as JSON-like text per area number, and turn image URLs into flat names and
 * back. The methods share no state and can be called in any order. formatUrl and parseUrl form a
 * pair: the first flattens an http URL into a name without slashes, and the second rebuilds an
 * http URL from such a name.
 */
package com.sh.gooooal.unit;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sh.gooooal.database.GooooalCountryLeague;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Has only static methods and no fields, so no instance is ever needed and no state carries over
 * between calls.
 */
public class GooooalUtil {

	
	/**
	 * Hashes the whole array with MD5 and returns the 16-byte digest as 32 lowercase hex
	 * characters, high nibble first. It returns null instead of throwing if any exception occurs,
	 * and an empty array is hashed like any other input.
	 */
	public static String MD5Code(byte[] bytes){
		 // A nibble value from 0 to 15 is used as the index here, giving its lowercase hex digit.
		 char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try {
            // The algorithm is looked up by name; if the lookup throws, the catch below turns the
            // failure into a null result.
            MessageDigest md = MessageDigest.getInstance("MD5");  
            md.update(bytes);  
            byte tmp[] = md.digest();          
            // An MD5 digest is always 16 bytes, and two hex characters per byte fill exactly 32
            // slots; the loop bound of 16 relies on that fixed length.
            char str[] = new char[16 * 2];    
            int k = 0;                         
            for (int i = 0; i < 16; i++) {     
                byte byte0 = tmp[i];           
                // The byte is widened to int with sign extension before the shift, so the mask is
                // needed to keep only the high nibble. For 0xAB (-85) the int is 0xFFFFFFAB, the
                // unsigned shift gives 0x0FFFFFFA, and masking leaves 0xA, the digit 'a'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
                // The low nibble needs only the mask: 0xAB & 0xf is 0xB, giving 'b', so that byte
                // becomes "ab".
                str[k++] = hexDigits[byte0 & 0xf];        
            }  
            return new String(str);
        }
        catch (Exception e) {  
        	// The failure is swallowed, so callers must check for null rather than expect an
        	// exception.
        	return null;
        }
	}
    /**
     * Returns a UUID string derived from a device value: ANDROID_ID when usable, otherwise the
     * telephony device id. Each is turned into a name-based UUID, so the same input always yields
     * the same string. When both are unavailable it falls back to a random UUID, which is not
     * stored, so each such call returns a different value.
     */
    public static String getUDID(Context context) {
    	// The value is read through the content resolver on every call; nothing is cached here.
    	String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    	// When ANDROID_ID is missing or equals exactly this fixed value, the code skips it and uses
    	// the telephony device id.
    	if(androidId != null && !"9774d56d682e549c".equals(androidId)){
			try {
				// nameUUIDFromBytes builds a version 3 UUID from the MD5 of the bytes, so a given
				// id always maps to the same 36-character hyphenated string.
				return UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			} catch (UnsupportedEncodingException e) {
				// The checked encoding exception is rethrown unchecked, so the method declares no
				// throws clause.
				throw new RuntimeException(e);
			}
    	}else{
    		// Reached when ANDROID_ID is null or the excluded value. The system service is cast
    		// and used without a null check, and a null device id is handled just below.
    		final String deviceId = ((TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE )).getDeviceId();
    		if( deviceId!=null ){
				try {
					return UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
    		}else{
    			// This is the last resort, and a new random UUID is made each time. A caller that
    			// needs the same id across calls must keep this value itself.
    			String uuid = UUID.randomUUID().toString();
    			return uuid;
    		}
    	}
    }
    /**
     * Returns the line-1 number reported by TelephonyManager, or the empty string when it reports
     * null.
     */
    public static String getPhoneNum(Context context){
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
    	String phoneNum = tm.getLine1Number();
    	// Replacing null with "" lets callers concatenate or compare the result without a null
    	// check.
    	if(phoneNum==null)phoneNum = "";
    	return phoneNum;
    }
    

	 /**
	  * Joins each league's leagueId in list order, with commas between them and none at the end.
	  * For ids 36 and 31 the result is "36,31", and an empty list gives an empty string.
	  */
	 public static String generateIdStr(List<GooooalCountryLeague> countryLeague) {
	        StringBuilder ids = new StringBuilder();
			// The iterator is raw, so each element is cast; an element of another type causes a
			// ClassCastException.
			for (Iterator iterator = countryLeague.iterator(); iterator.hasNext();) {
				GooooalCountryLeague league = (GooooalCountryLeague) iterator.next();
				 ids.append(league.leagueId);
				 // Checking hasNext after appending puts a comma only between items, so a single
				 // id produces no separator at all.
				 if(iterator.hasNext())
					 ids.append(',');
			} 
	        return ids.toString();
	}
	 
	    /**
	     * Returns fixed JSON-like text listing the countries for an area number. Each entry
	     * carries an id, simplified and traditional Chinese names, an English name, a league count
	     * and a flag image URL, all as strings. Only areas 1, 2, 3, 4, 5 and 7 have a list; any
	     * other number, including 6, returns null.
	     */
	    public static String countryJsonFromArea(int areaID) {
	    	switch(areaID){
	    	// Keys use single quotes while values use double quotes, so the text must go to a
	    	// parser that accepts single-quoted names; a strict JSON parser rejects it.
	    	case  1:
	    		return "{ 'country': [ {'id':\"189\",'cnFullName':\"日本\",'trFullName':\"日本\",'enFullName':\"Japan\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9177.gif\"},{'id':\"190\",'cnFullName':\"韩国\",'trFullName':\"韓國\",'enFullName':\"Korea Republic\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9178.gif\"},{'id':\"197\",'cnFullName':\"中国\",'trFullName':\"中國\",'enFullName':\"China\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9179.gif\"},{'id':\"169\",'cnFullName':\"新加坡\",'trFullName':\"新加坡\",'enFullName':\"Singapore\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9173.gif\"},{'id':\"164\",'cnFullName':\"澳大利亚\",'trFullName':\"澳大利亞\",'enFullName':\"Australia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9172.gif\"},{'id':\"193\",'cnFullName':\"中国香港\",'trFullName':\"中國香港\",'enFullName':\"Hong Kong\",'countLeague':\"4\",'img':\"http://pic.scores.example/images/100003/100003717.gif\"},{'id':\"212\",'cnFullName':\"沙特阿拉伯\",'trFullName':\"沙特阿拉伯\",'enFullName':\"Saudi Arabia\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9184.gif\"},{'id':\"223\",'cnFullName':\"伊朗\",'trFullName':\"伊朗\",'enFullName':\"Iran\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9186.gif\"},{'id':\"247\",'cnFullName':\"卡塔尔\",'trFullName':\"卡塔爾\",'enFullName':\"Qatar\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9195.gif\"},{'id':\"163\",'cnFullName':\"马来西亚\",'trFullName':\"馬來西亞\",'enFullName':\"Malaysia\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/100004/100004261.gif\"},{'id':\"211\",'cnFullName':\"科威特\",'trFullName':\"科威特\",'enFullName':\"Kuwait\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/100028/100028026.GIF\"},{'id':\"209\",'cnFullName':\"叙利亚\",'trFullName':\"敘利亞\",'enFullName':\"Syria\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/100028/100028049.GIF\"},{'id':\"170\",'cnFullName':\"泰国\",'trFullName':\"泰國\",'enFullName':\"Thailand\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9174.gif\"},{'id':\"229\",'cnFullName':\"乌兹别克斯坦\",'trFullName':\"烏茲別克斯坦\",'enFullName':\"Uzbekistan\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9189.gif\"},{'id':\"201\",'cnFullName':\"印度\",'trFullName':\"印度\",'enFullName':\"India\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/100003/100003716.GIF\"},{'id':\"210\",'cnFullName':\"伊拉克\",'trFullName':\"伊拉克\",'enFullName':\"Iraq\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9183.gif\"}]}";
	    	// Numeric fields such as id and countLeague are quoted strings, so a reader has to
	    	// convert them to get integers.
	    	case  2:
	    		 return "{ 'country': [ {'id':\"29\",'cnFullName':\"阿尔及利亚\",'trFullName':\"阿爾及利亞\",'enFullName':\"Algeria\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9206.gif\"},{'id':\"27\",'cnFullName':\"埃及\",'trFullName':\"埃及\",'enFullName':\"Egypt\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9201.gif\"},{'id':\"30\",'cnFullName':\"突尼斯\",'trFullName':\"突尼斯\",'enFullName':\"Tunisia\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9208.gif\"},{'id':\"28\",'cnFullName':\"摩洛哥\",'trFullName':\"摩洛哥\",'enFullName':\"Morocco\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9203.gif\"},{'id':\"77\",'cnFullName':\"南非\",'trFullName':\"南非\",'enFullName':\"South Africa\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9231.gif\"}]}";
	    	// Some img paths end in .GIF in upper case and others in .gif. The case is kept as
	    	// written, which matters wherever the URL is used as a file name.
	    	case  3:
	    		 return "{ 'country': [ {'id':\"115\",'cnFullName':\"意大利\",'trFullName':\"意大利\",'enFullName':\"Italy\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9136.gif\"},{'id':\"85\",'cnFullName':\"西班牙\",'trFullName':\"西班牙\",'enFullName':\"Spain\",'countLeague':\"8\",'img':\"http://pic.scores.example/images/9/9236.gif\"},{'id':\"133\",'cnFullName':\"德国\",'trFullName':\"德國\",'enFullName':\"Germany\",'countLeague':\"10\",'img':\"http://pic.scores.example/images/9/9152.gif\"},{'id':\"125\",'cnFullName':\"英格兰\",'trFullName':\"英格蘭\",'enFullName':\"England\",'countLeague':\"10\",'img':\"http://pic.scores.example/images/9/9144.gif\"},{'id':\"84\",'cnFullName':\"法国\",'trFullName':\"法國\",'enFullName':\"France\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9235.gif\"},{'id':\"81\",'cnFullName':\"荷兰\",'trFullName':\"荷蘭\",'enFullName':\"Netherlands\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9233.gif\"},{'id':\"126\",'cnFullName':\"苏格兰\",'trFullName':\"蘇格蘭\",'enFullName':\"Scottland\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9145.gif\"},{'id':\"88\",'cnFullName':\"葡萄牙\",'trFullName':\"葡萄牙\",'enFullName':\"Portugal\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9237.gif\"},{'id':\"82\",'cnFullName':\"比利时\",'trFullName':\"比利時\",'enFullName':\"Belgium\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9234.gif\"},{'id':\"130\",'cnFullName':\"瑞典\",'trFullName':\"瑞典\",'enFullName':\"Sweden\",'countLeague':\"8\",'img':\"http://pic.scores.example/images/9/9149.gif\"},{'id':\"131\",'cnFullName':\"挪威\",'trFullName':\"挪威\",'enFullName':\"Norway\",'countLeague':\"7\",'img':\"http://pic.scores.example/images/9/9150.gif\"},{'id':\"95\",'cnFullName':\"芬兰\",'trFullName':\"芬蘭\",'enFullName':\"Finland\",'countLeague':\"7\",'img':\"http://pic.scores.example/images/9/9243.gif\"},{'id':\"118\",'cnFullName':\"瑞士\",'trFullName':\"瑞士\",'enFullName':\"Switzerland\",'countLeague':\"4\",'img':\"http://pic.scores.example/images/9/9138.gif\"},{'id':\"129\",'cnFullName':\"丹麦\",'trFullName':\"丹麥\",'enFullName':\"Denmark\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9148.gif\"},{'id':\"123\",'cnFullName':\"奥地利\",'trFullName':\"奧地利\",'enFullName':\"Austria\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9143.gif\"},{'id':\"80\",'cnFullName':\"希腊\",'trFullName':\"希臘\",'enFullName':\"Greece\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9232.gif\"},{'id':\"200\",'cnFullName':\"土耳其\",'trFullName':\"土耳其\",'enFullName':\"Turkey\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9181.gif\"},{'id':\"185\",'cnFullName':\"俄罗斯\",'trFullName':\"俄羅斯\",'enFullName':\"Russia\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9175.gif\"},{'id':\"90\",'cnFullName':\"爱尔兰\",'trFullName':\"愛爾蘭\",'enFullName':\"Ireland\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9239.gif\"},{'id':\"120\",'cnFullName':\"捷克\",'trFullName':\"捷克\",'enFullName':\"Czech Republic\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9141.gif\"},{'id':\"97\",'cnFullName':\"匈牙利\",'trFullName':\"匈牙利\",'enFullName':\"Hungary\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9245.gif\"},{'id':\"132\",'cnFullName':\"波兰\",'trFullName':\"波蘭\",'enFullName':\"Poland\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9151.gif\"},{'id':\"117\",'cnFullName':\"罗马尼亚\",'trFullName':\"羅馬尼亞\",'enFullName':\"Romania\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9137.gif\"},{'id':\"108\",'cnFullName':\"乌克兰\",'trFullName':\"烏克蘭\",'enFullName':\"Ukraine\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9130.gif\"},{'id':\"94\",'cnFullName':\"塞浦路斯\",'trFullName':\"塞浦路斯\",'enFullName':\"Cyprus\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9242.gif\"},{'id':\"96\",'cnFullName':\"保加利亚\",'trFullName':\"保加利亚\",'enFullName':\"Bulgaria\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9244.gif\"},{'id':\"112\",'cnFullName':\"克罗地亚\",'trFullName':\"克羅地亞\",'enFullName':\"Croatia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9133.gif\"},{'id':\"91\",'cnFullName':\"冰岛\",'trFullName':\"冰島\",'enFullName':\"Iceland\",'countLeague':\"4\",'img':\"http://pic.scores.example/images/9/9240.gif\"},{'id':\"217\",'cnFullName':\"以色列\",'trFullName':\"以色列\",'enFullName':\"Israel\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9185.gif\"},{'id':\"109\",'cnFullName':\"塞尔维亚\",'trFullName':\"塞爾維亞\",'enFullName':\"Serbia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/100034/100034978.gif\"},{'id':\"127\",'cnFullName':\"威尔士\",'trFullName':\"威爾士\",'enFullName':\"Wales\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9146.gif\"},{'id':\"121\",'cnFullName':\"斯洛伐克\",'trFullName':\"斯洛伐克\",'enFullName':\"Slovakia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9142.gif\"},{'id':\"113\",'cnFullName':\"斯洛文尼亚\",'trFullName':\"斯洛文尼亞\",'enFullName':\"Slovenia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9134.gif\"},{'id':\"104\",'cnFullName':\"白俄罗斯\",'trFullName':\"白俄羅斯\",'enFullName':\"Belarus\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9129.gif\"},{'id':\"100\",'cnFullName':\"拉脱维亚\",'trFullName':\"拉脫維亞\",'enFullName':\"Latvia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9127.gif\"},{'id':\"99\",'cnFullName':\"立陶宛\",'trFullName':\"立陶宛\",'enFullName':\"Lithuania\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9246.gif\"},{'id':\"244\",'cnFullName':\"阿尔巴尼亚\",'trFullName':\"阿爾巴尼亞\",'enFullName':\"Albania\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9194.gif\"},{'id':\"100000000\",'cnFullName':\"北爱尔兰\",'trFullName':\"北愛爾蘭\",'enFullName':\"Northern Ireland\",'countLeague':\"4\",'img':\"http://pic.scores.example/images/9/9147.gif\"},{'id':\"114\",'cnFullName':\"马其顿\",'trFullName':\"馬其頓\",'enFullName':\"Macedonia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9135.gif\"},{'id':\"110\",'cnFullName':\"波黑\",'trFullName':\"波斯尼亞\",'enFullName':\"Bosnia and Herzegowina\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9132.gif\"},{'id':\"102\",'cnFullName':\"摩尔多瓦\",'trFullName':\"摩爾多瓦\",'enFullName':\"Moldova\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9128.gif\"},{'id':\"89\",'cnFullName':\"卢森堡\",'trFullName':\"盧森堡\",'enFullName':\"Luxembourg\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9238.gif\"},{'id':\"93\",'cnFullName':\"马耳他\",'trFullName':\"馬耳他\",'enFullName':\"Malta\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9241.gif\"},{'id':\"186\",'cnFullName':\"哈萨克斯坦\",'trFullName':\"哈薩克斯坦\",'enFullName':\"Kazakhstan\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9176.gif\"},{'id':\"226\",'cnFullName':\"阿塞拜疆\",'trFullName':\"阿塞拜疆\",'enFullName':\"Azerbaijan\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/100018/100018900.gif\"},{'id':\"103\",'cnFullName':\"亚美尼亚\",'trFullName':\"阿美尼亞\",'enFullName':\"Armenia\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/100001/100001223.GIF\"},{'id':\"101\",'cnFullName':\"爱沙尼亚\",'trFullName':\"愛沙尼亞\",'enFullName':\"Estonia\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/100015/100015502.gif\"},{'id':\"243\",'cnFullName':\"法罗群岛\",'trFullName':\"法羅群島\",'enFullName':\"Faroe Islands\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/100025/100025056.gif\"},{'id':\"105\",'cnFullName':\"安道尔\",'trFullName':\"安道爾\",'enFullName':\"Andorra\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/100050/100050513.gif\"},{'id':\"227\",'cnFullName':\"格鲁吉亚\",'trFullName':\"格魯吉亞\",'enFullName':\"Georgia\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9188.gif\"},{'id':\"100000020\",'cnFullName':\"黑山共和国\",'trFullName':\"黑山\",'enFullName':\"Montenegro\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/100004/100004964.gif\"}]}";
	    	case  4:
	    		 return "{ 'country': [ {'id':\"149\",'cnFullName':\"阿根廷\",'trFullName':\"阿根廷\",'enFullName':\"Argentina\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9162.gif\"},{'id':\"150\",'cnFullName':\"巴西\",'trFullName':\"巴西\",'enFullName':\"Brazil\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9163.gif\"},{'id':\"161\",'cnFullName':\"乌拉圭\",'trFullName':\"烏拉圭\",'enFullName':\"Uruguay\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9171.gif\"},{'id':\"152\",'cnFullName':\"哥伦比亚\",'trFullName':\"哥倫比亞\",'enFullName':\"Colombia\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9165.gif\"},{'id':\"151\",'cnFullName':\"智利\",'trFullName':\"智利\",'enFullName':\"Chile\",'countLeague':\"4\",'img':\"http://pic.scores.example/images/9/9164.gif\"},{'id':\"158\",'cnFullName':\"巴拉圭\",'trFullName':\"巴拉圭\",'enFullName':\"Paraguay\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9169.gif\"},{'id':\"156\",'cnFullName':\"厄瓜多尔\",'trFullName':\"厄瓜多爾\",'enFullName':\"Ecuador\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9168.gif\"},{'id':\"153\",'cnFullName':\"委内瑞拉\",'trFullName':\"委內瑞拉\",'enFullName':\"Venezuela\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/9/9166.gif\"},{'id':\"146\",'cnFullName':\"秘鲁\",'trFullName':\"秘魯\",'enFullName':\"Peru\",'countLeague':\"1\",'img':\"http://pic.scores.example/images/9/9159.gif\"}]}";
	    	case  5:
	    		 return "{ 'country': [ {'id':\"3\",'cnFullName':\"美国\",'trFullName':\"美國\",'enFullName':\"United States\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9207.gif\"},{'id':\"147\",'cnFullName':\"墨西哥\",'trFullName':\"墨西哥\",'enFullName':\"Mexico\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9160.gif\"},{'id':\"140\",'cnFullName':\"洪都拉斯\",'trFullName':\"洪都拉斯\",'enFullName':\"Honduras\",'countLeague':\"3\",'img':\"http://pic.scores.example/images/9/9155.gif\"}]}";
	    	case  7:
	    		 return "{ 'country': [ {'id':\"261\",'cnFullName':\"欧洲赛事\",'trFullName':\"歐洲賽事\",'enFullName':\"UEFA\",'countLeague':\"13\",'img':\"http://pic.scores.example/images/9/9198.gif\"},{'id':\"251\",'cnFullName':\"国际赛事\",'trFullName':\"國際賽事\",'enFullName':\"FIFA\",'countLeague':\"8\",'img':\"http://pic.scores.example/images/9/9196.gif\"},{'id':\"274\",'cnFullName':\"南美赛事\",'trFullName':\"南美賽事\",'enFullName':\"CONMEBOL\",'countLeague':\"6\",'img':\"http://pic.scores.example/images/9/9202.gif\"},{'id':\"264\",'cnFullName':\"亚洲赛事\",'trFullName':\"亞洲賽事\",'enFullName':\"AFC\",'countLeague':\"13\",'img':\"http://pic.scores.example/images/9/9199.gif\"},{'id':\"265\",'cnFullName':\"北美赛事\",'trFullName':\"北美賽事\",'enFullName':\"CONCACAF\",'countLeague':\"5\",'img':\"http://pic.scores.example/images/9/9200.gif\"},{'id':\"263\",'cnFullName':\"非洲赛事\",'trFullName':\"非洲賽事\",'enFullName':\"CAF\",'countLeague':\"2\",'img':\"http://pic.scores.example/images/100043/100043405.gif\"}]}";
	    	}
	    	// Any area without a case falls through to here, so callers must check for null before
	    	// parsing.
	    	return null;
	    }
    /**
     * @description:从url中获取文件名，以便保存图片
     * @param url 路径
	 */
	public static String formatUrl(String url) {
		String http = "http://";
		// indexOf finds the first occurrence, so any text before the prefix is dropped together
		// with it.
		int i = url.indexOf(http);
		if(i!=-1){
			url = url.substring(i+http.length());
			return url.replace('/', '_');
		}else{
			// Without the prefix the URL is returned as it is, with its slashes kept.
			return url;
		}
	}
	
	public static String parseUrl(String url){
		return "http://"+url.replace('_', '/');
	}
}
