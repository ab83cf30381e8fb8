/*
 * Fetches today's matches with the given status and saves them to the local database. It then sets
 * `isDone` and notifies any thread waiting on this object's monitor. A waiter should check
 * `isDone()` in a loop, because `notify` may run before it starts waiting.
 */
package com.sh.gooooal;

import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalUnit;

import org.json.JSONObject;

class MatchFetchRunnable implements Runnable {
	private String status;
	private boolean isDone = false;
	
	public MatchFetchRunnable(String _status) {
		status = _status;
	}
	
	public boolean isDone() {
		return isDone;
	}
	
	@Override
	public void run() {
		JSONObject json = JsonRequest.matchByDateStatus(GooooalUnit.getCurrentDate(), status);
		
		if(json!=null) {
			// Save to local database if necessary
			GooooalMatch[] matchList = GooooalMatch.fromJsonRoot(json);
			if(matchList!=null) {
				for(GooooalMatch match: matchList) {
					// Each match is stamped with today's date before saving.
					match.setDateTime(GooooalUnit.getCurrentDate());	// Set date time as current date
				}
				GooooalDB gdb = GooooalDB.instance(null);
				gdb.save(matchList);
			}
		}
		
		// Set even when the request or parsing produced nothing, so waiters are always released.
		isDone = true;
		synchronized(this) {
			// `notify` needs this object's monitor, hence the synchronized block.
			notify();	// Notify any waiting for thread completion
		}
	}
}
