/*
 * A list of date strings running from next_result_data days before today to as many days after;
 * tapping a row passes its date string to the hosting FootballMatchRNActivity's initData.
 */
package com.sh.gooooal.unit;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sh.gooooal.FootballMatchRNActivity;

/**
 * 赛程的日期选择：今天前后各GooooalConfig.next_result_data天，点选一天即加载该天的赛事。
 */
public class DateTime extends ListView implements AdapterView.OnItemClickListener
{
	public DateTime(Context context)
	{
		super(context);
	}

	public void initDate()
	{
		ArrayAdapter<String> days = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1);
		for (int i = -GooooalConfig.next_result_data; i <= GooooalConfig.next_result_data; i++)
		{
			days.add(GooooalUnit.getDateStr(String.valueOf(i)));
		}
		setAdapter(days);
		// Row index next_result_data is offset 0: with a value of 3 the rows are offsets -3 to 3,
		// and index 3 is today.
		setSelection(GooooalConfig.next_result_data);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		((FootballMatchRNActivity) getContext()).initData((String) getItemAtPosition(position));
	}
}
