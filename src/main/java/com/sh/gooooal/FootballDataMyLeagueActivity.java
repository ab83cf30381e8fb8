/*
 * Lists only the leagues the user follows, using MyLeagueAdapter in "my" mode, and loads the
 * inherited ad banner. The third menu entry gets a "my matches" icon and title. Choosing it opens
 * the live match screen with is_attention set to true and keeps this screen open. Every other
 * entry uses the base menu handling.
 */
package com.sh.gooooal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.sh.gooooal.adpater.MyLeagueAdapter;
import com.sh.gooooal.unit.InstanceData;

public class FootballDataMyLeagueActivity extends FootballDataBasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

		setContentView(R.layout.football_data);
		listView =(ListView)findViewById(R.id.data_area_list);
		
		MyLeagueAdapter adapter = new MyLeagueAdapter(this,"my");
		listView.setAdapter(adapter);
		fetchAD();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handling menu_my here replaces the base behaviour, which would reopen this same screen
		// and finish the current one.
		if (item.getItemId() == R.id.menu_my) {
			Intent intent = new Intent();
			intent.setClass(FootballDataMyLeagueActivity.this, FootballMatchActivity2.class);
			intent.putExtra("is_attention", true);
			startActivity(intent);
		}else {
			
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {  
        // onPrepareOptionsMenu runs before each display, after the base onCreateOptionsMenu has
        // set its defaults, so this icon and title replace the base ones at position 2.
        menu.getItem(2).setIcon(R.drawable.menu_my_match);
        menu.getItem(2).setTitle(InstanceData.myMatchStr());
          
        return super.onPrepareOptionsMenu(menu);   
    }

}
