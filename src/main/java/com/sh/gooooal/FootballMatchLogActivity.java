/*
 * Shows one match's event list under the shared single-match header and moves between the match's
 * screens by horizontal swipes. onCreate reads the extras, plays the entry animation named by the
 * "motion" extra and calls loadAdapter. loadAdapter builds the list from createAdapter on a worker
 * thread and sets it on the UI thread. onFling hands left and right swipes to open, which starts
 * the screen from nextScreen or prevScreen with the same match_id and finishes this one.
 * Subclasses change the list and the cycle by overriding createAdapter, nextScreen and prevScreen.
 */
package com.sh.gooooal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.BaseAdapter;

import com.sh.gooooal.adpater.MatchLogAdapter;
import com.sh.gooooal.unit.InstanceData;

/**
 * 赛事事件：比赛头部加上主客队两列事件。左滑进入赛事分析，右滑进入赛事赔率。
 */
public class FootballMatchLogActivity extends FootballSingleMatchBasicActivity
		implements GestureDetector.OnGestureListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aolIndex = "log";
		Bundle b = this.getIntent().getExtras();
		// Without extras there is no match to show, so the screen closes before the detector and
		// the list are set up.
		if (b == null) {
			finish();
			return;
		}
		overrideMotion(b.getString("motion"));
		this.setBoundle(b);
		detector = new GestureDetector(this);
		matchList.setOnTouchListener(onTouchListener);
		loadAdapter();
	}

	/**
	 * "prev" slides in from the left, anything else from the right, as the analysis screen does.
	 */
	protected void overrideMotion(String motion) {
		if ("prev".equals(motion)) {
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * The adapter fetches in its constructor, so it is built off the UI thread behind a dialog.
	 */
	protected void loadAdapter() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(InstanceData.progressStr());
		progressDialog.setMessage(InstanceData.progressMessageStr());
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// A subclass's override also runs here, on this worker thread; the list and the
				// dialog are touched only in the runnable posted back to the UI thread.
				final BaseAdapter adapter = createAdapter();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						matchList.setAdapter(adapter);
						progressDialog.dismiss();
					}
				});
			}
		}.start();
	}

	protected BaseAdapter createAdapter() {
		return new MatchLogAdapter(this, matchId);
	}

	/**
	 * Left swipe: the next screen of the cycle events, analysis, odds; right swipe: the previous.
	 */
	protected Class<?> nextScreen() {
		return FootballMatchAnalysisActivity.class;
	}

	protected Class<?> prevScreen() {
		return FootballMatchOddsActivity.class;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			// e1 minus e2 is how far the finger moved left: going from x 400 to x 250 gives 150,
			// which is over 120, so the next screen opens; a move of 120 px or less either way
			// opens nothing.
			if (e1.getX() - e2.getX() > 120) {
				open(nextScreen(), "next");
			} else if (e1.getX() - e2.getX() < -120) {
				open(prevScreen(), "prev");
			}
		}
		return false;
	}

	private void open(Class<?> screen, String motion) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("match_id", matchId);
		intent.putExtra("motion", motion);
		// Finishing after the start keeps only one screen of the cycle on the back stack; the new
		// screen reads the motion extra in its onCreate to pick its entry animation.
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
