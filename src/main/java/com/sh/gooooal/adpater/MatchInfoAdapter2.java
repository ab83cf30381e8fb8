/*
 * Groups football matches by league for an expandable list. Each group is a LeagueMatch with a
 * league name, id, country flag bitmap and its matches, and each child row shows a match's time,
 * teams, score and a follow icon. addMatches rebuilds the groups from a list, and updateMatches
 * merges later updates into them, using the type set by setMatchType to decide which unseen
 * matches belong. Tapping a row opens the analysis or event screen, and tapping the icon flips the
 * follow flag and saves the match. The class is abstract and leaves onTouch from OnTouchListener
 * to subclasses.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sh.gooooal.FootballMatchActivity2;
import com.sh.gooooal.FootballMatchAnalysisActivity;
import com.sh.gooooal.FootballMatchLogActivity;
import com.sh.gooooal.FootballMatchRNActivity;
import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.InstanceData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Description:足球赛程适配器（显示多内容）
 */
public abstract class  MatchInfoAdapter2 extends BaseExpandableListAdapter implements View.OnTouchListener{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Screen width in pixels, read only when the context is FootballMatchActivity2 or
	 * FootballMatchRNActivity. Otherwise it stays 0 and getChildView leaves the team name widths
	 * alone.
	 */
	private Integer windowWidth = 0;
	/**
	 * When this equals none of GooooalMatch.STT_LIVE, STT_WANCHENG and STT_WEI, updateMatches adds
	 * no match it has not seen before.
	 */
	private int matchType;
	/**
	 * Groups in display order; addMatches clears and refills this list, updateMatches edits it in
	 * place.
	 */
	private final List<LeagueMatch> matchData = new ArrayList<LeagueMatch>();

	private View.OnClickListener click_log = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is cast to the holder. The match is read from the holder's
			// follow icon, whose tag setMatchBind sets.
			MatchDataView item = (MatchDataView) v.getTag();
			// 从按键获得赛事实体
			GooooalMatch match = (GooooalMatch) item.matchBind.getTag();
			// 分别跳转到赛事事件和赛事分析页面

			if ("1".equals(match.getStatusId())) {
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().trackEvent("single_match", // Category
						"action", // Action
						"go_to_match_analysis", // Label
						1L); // Value
				Intent intent = new Intent(context,
						FootballMatchAnalysisActivity.class);
				intent.putExtra("match_id", match.getMatchId());
				context.startActivity(intent);
			} else {
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().trackEvent("single_match", // Category
						"action", // Action
						"go_to_match_event", // Label
						1L); // Value
				Intent intent = new Intent(context,
						FootballMatchLogActivity.class);
				intent.putExtra("match_id", match.getMatchId());
				context.startActivity(intent);
			}

		}
	};
	private View.OnClickListener click_bind = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the flag between "1" and "0" on the match object set as the icon's tag, which
			// is the same object held in matchData. It then updates the icon at once, saves the
			// match and shows a centred toast.
			EasyTracker.getInstance().setContext(context);
			EasyTracker.getTracker().trackEvent("matchBind", // Category
					"action", // Action
					"go_to_match_bind", // Label
					1L); // Value
			GooooalMatch match = (GooooalMatch) v.getTag();
			String toastMsg;
			if ("1".equals(match.getIsAttention())) {
				match.setIsAttention("0");
				toastMsg = InstanceData.unbindMessageStr();
				((ImageView) v).setImageResource(R.drawable.unsel); // 界面作相应变化
			} else {
				match.setIsAttention("1");
				toastMsg = InstanceData.bindMessageStr();
				((ImageView) v).setImageResource(R.drawable.sel); // 界面做相应变化
			}
			// 保存到本地数据库
			GooooalDB db = GooooalDB.instance(context);
			db.save(match);
			Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	};
	private boolean attentionEnable = true;

	/**
	 * 创建比赛信息适配器，并按屏幕宽度记录窗口宽度
	 * 
	 * @param context
	 */
	public MatchInfoAdapter2(Context context) {
		setAdapterContext(context);
		DisplayMetrics dm = new DisplayMetrics();
		// Only these two activity types are asked for window metrics.
		if (context instanceof FootballMatchActivity2) {
			((FootballMatchActivity2) context).getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			windowWidth = dm.widthPixels;
		} else if (context instanceof FootballMatchRNActivity) {
			((FootballMatchRNActivity) context).getWindowManager()
			.getDefaultDisplay().getMetrics(dm);
			windowWidth = dm.widthPixels;
		}

	}

	/**
	 * 增加比赛到适配器数据列表中
	 * 
	 * @param datas
	 */
	public void addMatches(List<GooooalMatch> datas) {
		// Earlier groups are discarded first. Only a change from the previous match's leagueId
		// opens a group, so leagueIds 5, 5, 7, 5 give three groups: 5, 7 and 5 again.
		matchData.clear();
		// Starting at -1 makes the first match open a group unless its own leagueId is -1.
		long leaugID = -1;
		for (GooooalMatch match : datas) {
			if (leaugID != match.leagueId) {
				leaugID = match.leagueId;
				LeagueMatch lm = new LeagueMatch();
				lm.leagueName = match.getLegueName();
				lm.id = match.leagueId;
				GooooalCountry country = GooooalCountry.getLocalContent(context,
						match.countryId);
				if (country != null) {
					lm.leagueFlg = country.img_data;
				}
				matchData.add(lm);
			}
			// When the leading matches have leagueId -1, no group exists yet and those matches are
			// dropped.
			if (!matchData.isEmpty()) {
				LeagueMatch lm = matchData.get(matchData.size() - 1);
				lm.matchs.add(match);
			}
		}
	}

	/**
	 * 设置表现层上下文对象
	 * 
	 * @param context
	 */
	private void setAdapterContext(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置比赛的VS信息
	 * 
	 * @param matchVS
	 * @param aMatch
	 */
	private void setMatchVS(TextView matchVS, GooooalMatch aMatch) {
		// Three outcomes. A score is shown when both goal values are non-empty, e.g. "2:1(1:0)".
		// "0:0" is shown when the goals are missing and the status is set and is not 1, 2, 6, 14,
		// 15 or 16. Otherwise "VS" is shown.
		if (aMatch.getHostGoal() != null && !aMatch.getHostGoal().equals("")
				&& aMatch.getVisitGoal() != null
				&& !aMatch.getVisitGoal().equals("")) {
			StringBuffer matchGoal = new StringBuffer(
					aMatch.getHostGoal() + ":" + aMatch.getVisitGoal());
			// Status 3 shows "( - )" in place of the half-time score; other statuses append it
			// only when both half-time goals are non-empty.
			if ("3".equals(aMatch.getStatusId())) {
				matchGoal.append("( - )");
			} else if (aMatch.getHostHalfGoal() != null
					&& !aMatch.getHostHalfGoal().equals("")
					&& aMatch.getVisitHalfGoal() != null
					&& !aMatch.getVisitHalfGoal().equals("")) {
				matchGoal
						.append("(" + aMatch.getHostHalfGoal() + ":"
								+ aMatch.getVisitHalfGoal() + ")");
			}
			matchVS.setText(matchGoal.toString());
		} else if (aMatch.getStatusId() != null
				&& !aMatch.getStatusId().equals("6")
				&& !aMatch.getStatusId().equals("1")
				&& !aMatch.getStatusId().equals("2")
				&& !aMatch.getStatusId().equals("14")
				&& !aMatch.getStatusId().equals("15")
				&& !aMatch.getStatusId().equals("16")) {
			matchVS.setText("0:0");
		} else {
			matchVS.setText("VS");
		}
	}

	/**
	 * 设置比赛的时间的，其中时间包括有，正在进行的比赛显示状态名+t,已结束的比赛显示完
	 * 
	 * @param matchTime
	 * @param aMatch
	 */
	public static void  setMatchTime(TextView matchTime, GooooalMatch aMatch) {
		// For live matches, status 3 shows minutes since match time capped at "45+'". Status 4
		// adds 45 to minutes since halfTime, capped at "90+'", so 20 minutes gives "下  65'".
		// Status 5 shows "半", and the listed other statuses show their status name.
		if (aMatch.isLive()) {// 直播中的状态
			if (aMatch.getStatusId().equals("3")) {
				long tm = GooooalUnit.getTimeStr(aMatch.getMatchTime());
				matchTime.setText("上  "
						+ (tm > 45 ? "45+'" : tm + "'"));
			} else if (aMatch.getStatusId().equals("4")) {
				// halfTime must be non-null here; an empty value falls back to match time.
				if (!aMatch.getHalfTime().equals("")) {
					long tm = GooooalUnit.getTimeStr(aMatch.getHalfTime());
					tm += 45;
					matchTime.setText("下  "
							+ (tm > 90 ? "90+'" : tm + "'"));
				} else {
					// This fallback shows the raw minutes since match time, without the 45 offset
					// or the ' mark.
					matchTime.setText("下  "
							+ GooooalUnit.getTimeStr(aMatch.getMatchTime()));
				}
			} else if (aMatch.getStatusId().equals("5")) {
				matchTime.setText("半");
			} else if (aMatch.getStatusId().equals("7")) {
				matchTime.setText(aMatch.getStatusName());
			} else if (aMatch.getStatusId().equals("8")) {
				matchTime.setText(aMatch.getStatusName());
			} else if (aMatch.getStatusId().equals("9")) {
				matchTime.setText(aMatch.getStatusName());
			} else if (aMatch.getStatusId().equals("10")) {
				matchTime.setText(aMatch.getStatusName());
			} else if (aMatch.getStatusId().equals("11")) {
				matchTime.setText(aMatch.getStatusName());
			} else if (aMatch.getStatusId().equals("12")) {
				matchTime.setText(aMatch.getStatusName());
			} else if (aMatch.getStatusId().equals("17")) {
				matchTime.setText(aMatch.getStatusName());
			}
		} else if (aMatch.isOver()) {// 已经结束的状态零
			matchTime.setText("完");
		} else if (aMatch.getStatusId().equals("2")) {
			matchTime.setText(aMatch.getStatusName());
		} else if (aMatch.getStatusId().equals("15")) {
			matchTime.setText(aMatch.getStatusName());
		} else if (aMatch.getStatusId().equals("16")) {
			matchTime.setText(aMatch.getStatusName());
		} else {
			// Shows the part after the first space of matchTime, so a date followed by a space and
			// a time shows only the time. A value with no space throws
			// ArrayIndexOutOfBoundsException.
			matchTime.setText(aMatch.getMatchTime().split(" ")[1]);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		LeagueMatch lm = (LeagueMatch) getGroup(groupPosition);
		return lm.matchs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		GooooalMatch match = (GooooalMatch) getChild(groupPosition,
				childPosition);
		// Child ids are the match's _id.
		return match._id;
	}

	/**
	 * Holder shared by both row kinds: group rows fill only the league fields, child rows the
	 * rest.
	 */
	public final class MatchDataView {
		public TextView matchLeague;
		public ImageView matchLeagueCountry;
		public View matchRow;
		public TextView matchTime;
		public TextView matchHostName;
		public TextView matchVS;
		public TextView matchVisitName;
		public ImageView matchBind;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			MatchDataView item = new MatchDataView();
			convertView = inflater.inflate(R.layout.football_match_info, null);
			item.matchLeagueCountry = (ImageView) convertView
					.findViewById(R.id.match_league_country);
			item.matchLeague = (TextView) convertView
					.findViewById(R.id.match_league);
			convertView.setTag(item);
		}
		MatchDataView item = (MatchDataView) convertView.getTag();
		LeagueMatch lm = (LeagueMatch) getGroup(groupPosition);
		item.matchLeague.setText(lm.leagueName);
		if (lm.leagueFlg != null) {
			item.matchLeagueCountry.setImageBitmap(lm.leagueFlg);
		} else {
			// Cleared so a recycled group view does not keep another league's flag.
			item.matchLeagueCountry.setImageBitmap(null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			MatchDataView item = new MatchDataView();
			convertView = inflater.inflate(R.layout.match_row, null);
			item.matchRow = convertView.findViewById(R.id.match_row);
			item.matchTime = (TextView) convertView
					.findViewById(R.id.match_time);
			item.matchHostName = (TextView) convertView
					.findViewById(R.id.match_host_name);
			item.matchVS = (TextView) convertView.findViewById(R.id.match_vs);
			item.matchVisitName = (TextView) convertView
					.findViewById(R.id.match_visit_name);
			item.matchBind = (ImageView) convertView
					.findViewById(R.id.match_bind);
			convertView.setTag(item);
		}

		MatchDataView item = (MatchDataView) convertView.getTag();

		GooooalMatch match = (GooooalMatch) getChild(groupPosition,
				childPosition);

		setMatchTime(item.matchTime, match);
		item.matchHostName.setText(match.getHostName());
		item.matchVisitName.setText(match.getVisitName());
		// 设置主队和客队的宽度
		if (windowWidth == 800) {
			item.matchHostName.getLayoutParams().width = 260;
			item.matchVisitName.getLayoutParams().width = 260;
		} else if (windowWidth == 600) {
			item.matchHostName.getLayoutParams().width = 200;
			item.matchVisitName.getLayoutParams().width = 200;
		}
		setMatchVS(item.matchVS, match);
		// The icon is rebound on every call so that a recycled row acts on the match it now shows.
		setMatchBind(item.matchBind, match);
		item.matchRow.setOnClickListener(click_log);
		return convertView;
	}

	/**
	 * 设置赛事是否有关注的标志；包括赛事关注的设置
	 * 
	 * @param matchBind
	 * @param match
	 */
	private void setMatchBind(ImageView matchBind, GooooalMatch match) {
		// Listener and tag are reset on each bind, so click_bind always reads the match currently
		// displayed.
		matchBind.setOnClickListener(click_bind);
		matchBind.setTag(match);
		// 设置标志图片
		if ("1".equals(match.getIsAttention())) {
			matchBind.setImageResource(R.drawable.sel);
		} else {
			matchBind.setImageResource(R.drawable.unsel);
		}
		// INVISIBLE hides the icon but keeps its space in the row.
		if (!attentionEnable) {
			matchBind.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LeagueMatch lm = (LeagueMatch) getGroup(groupPosition);
		return lm.matchs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return matchData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return matchData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		LeagueMatch lm = (LeagueMatch) getGroup(groupPosition);
		return lm.id;
	}

	@Override
	public boolean hasStableIds() {
		// Not stable, because updateMatches removes, replaces and prepends groups and children.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; row taps arrive through click_log on the row view.
		return false;
	}

	public void updateMatches(GooooalMatch[] matches) {
		// Copies the array so that matched entries can be removed while iterating without touching
		// the caller's array.
		List<GooooalMatch> lms = new ArrayList<GooooalMatch>(matches.length);
		for (GooooalMatch gooooalMatch : matches) {
			lms.add(gooooalMatch);
		}
		int needExpandGroupCount = 0;
		for (Iterator<GooooalMatch> iterator = lms.iterator(); iterator
				.hasNext();) {
			GooooalMatch newMatch = iterator.next();
			int[] gc = { -1, -1 };
			// findInCache leaves gc[0] at -1 when no group has this league, and gc[1] at -1 when
			// the group exists but lacks the match.
			findInCache(newMatch, gc);
			boolean find = (gc[0] != -1 && gc[1] != -1) ? true : false;
			if (find) {
				iterator.remove();
				GooooalMatch oldMatch = (GooooalMatch) getChild(gc[0], gc[1]);
				LeagueMatch lm = (LeagueMatch) getGroup(gc[0]);
				// If the status is unchanged, the new object replaces the old one at the same
				// index. Otherwise the match leaves the list, and its group goes too once it is
				// empty.
				if (newMatch.getMatchStatus() == oldMatch.getMatchStatus()) {
					// 比赛状态没有变更，只需要更新数据便可
					lm.matchs.set(gc[1], newMatch);					
				} else {
					// 比赛状态改变，需要删除已经改变的数据	
					lm.matchs.remove(gc[1]);
					if (lm.matchs.isEmpty()) {
						// Removing a group shifts later group indexes. Each next match is looked
						// up afresh by findInCache, so later steps use current indexes.
						matchData.remove(gc[0]);
					}
				}
			} else {
				// An unseen match is added only if it fits the list's type: live, finished or
				// waiting.
				if (matchType == GooooalMatch.STT_LIVE && newMatch.isLive()) {
					find = true;
				} else if (matchType == GooooalMatch.STT_WANCHENG && newMatch.isOver()) {
					find = true;
				} else if (matchType == GooooalMatch.STT_WEI && newMatch.isWaiting()) {
					find = true;
				}
				if (find) {
					// The league's group exists, so the match is appended to its end.
					if (gc[0] != -1) {
						LeagueMatch lm = (LeagueMatch) getGroup(gc[0]);
						lm.matchs.add(newMatch);
					} else {
						LeagueMatch lm = new LeagueMatch();
						lm.leagueName = newMatch.getLegueName();
						lm.id = newMatch.leagueId;
						lm.matchs.add(newMatch);
						GooooalCountry country = GooooalCountry
								.getLocalContent(context, newMatch.countryId);
						if (country != null) {
							lm.leagueFlg = country.img_data;
						}
						needExpandGroupCount++;
						// New groups go to index 0. The needExpandGroupCount newest groups
						// therefore sit at indexes 0 to n-1; with two new leagues, groups 0 and 1
						// are expanded below.
						matchData.add(0, lm);
					}
				}
			}
		}
		notifyDataSetChanged();
		// Groups are expanded only when the adapter is hosted by FootballMatchActivity2, through
		// its matchList, after notifyDataSetChanged.
		if (context instanceof FootballMatchActivity2) {
			FootballMatchActivity2 fma = (FootballMatchActivity2) context;
			for (int i = 0; i < needExpandGroupCount; i++) {
				fma.matchList.expandGroup(i);
			}
		}
	}

	/**
	 * 用于在适配器的缓存中按联赛和比赛编号查找新比赛数据对应的比赛，返回该比赛的组索引和子索引值
	 * 
	 * @param newMatch
	 *            找们想要在缓存中找的新比赛
	 * @param gc
	 *            缓存中的比赛的索引信息（[0]为组索引值，[1]为子索引，即在组中的比赛索引）任一索引值不存在时视为未找到
	 */
	private void findInCache(GooooalMatch newMatch, int[] gc) {
		// Only gc[0] is reset here; gc[1] keeps the caller's value, which updateMatches sets to -1
		// for each match.
		gc[0] = -1;
		for (int g = 0; g < getGroupCount(); g++) {
			LeagueMatch lm = (LeagueMatch) getGroup(g);
			// The first group with this leagueId wins. When addMatches made two groups for one
			// league, a match held in the later group is not found in this one.
			if (lm.id == newMatch.leagueId) {
				gc[0] = g;
				break;
			}
		}
		if (gc[0] != -1) { // 找到赛事
			for (int c = 0; c < getChildrenCount(gc[0]); c++) {
				GooooalMatch match = (GooooalMatch) getChild(gc[0], c);
				// Matches are identified by matchId within the league group, so matchId must be
				// non-null.
				if (match.matchId.equals(newMatch.matchId)) {
					gc[1] = c;
					break;
				}
			}
		}
	}

	/**
	 * One group of the list: the league id returned as the group id, its name and flag shown in
	 * the group row, and its matches as the children.
	 */
	class LeagueMatch {
		long id;

		String leagueName;
		List<GooooalMatch> matchs = new ArrayList<GooooalMatch>();
		Bitmap leagueFlg;
	}
	/**
	 * Takes effect for rows bound after the call; setMatchBind reads it on each bind.
	 */
	public void setAttentioEnable(boolean b) {
		this.attentionEnable = b;
	}

	/**
	 * Must be set before updateMatches for new matches to be added.
	 */
	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}
	
}
