/*
 * Shows the countries of one area as an expandable list. The area id comes from the launching
 * intent's "areaId" extra and is handed to CountryAdapter, which supplies the groups. The default
 * group indicator is removed, and the inherited ad banner is loaded once the layout is set.
 */
package com.sh.gooooal;

import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;

import com.sh.gooooal.adpater.CountryAdapter;

public class FootballDataCountryLeagueActivity extends FootballDataBasicActivity {

	
	public ExpandableListView expandableListView = null;
	private String areaId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		
		setContentView(R.layout.football_data_country_league);
		
		// The launching intent must carry extras, or the getString call below fails.
		Bundle extras = getIntent().getExtras();
		
		expandableListView = (ExpandableListView)findViewById(R.id.data_country_league_list);
		
		areaId = extras.getString("areaId");
		
		CountryAdapter countryAdapter = new CountryAdapter(this,areaId);

		expandableListView.setAdapter(countryAdapter);
		
		// 缺省扩展符去掉
		expandableListView.setGroupIndicator(null);
		expandableListView.setIndicatorBounds(5, 0);
		fetchAD();
	}

}
