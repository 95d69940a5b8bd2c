package dorsatia.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import tools.model.CategoryData;
import tools.model.SubCategoryData;

import dorsatia.main.R;

/**
 * 推送类别的可展开列表：每个分类一组，每个子分类一个可勾选的子项
 */
public class MyElistAdapter extends BaseExpandableListAdapter {

	private Activity context;
	private ArrayList<CategoryData> groups;
	// 勾选中的子分类编号（副本，确定时才写回设置）
	private HashSet<String> pushId;

	public MyElistAdapter(Activity context, ArrayList<CategoryData> groups, HashSet<String> checked) {
		this.context = context;
		this.groups = groups;
		// A copy is made, so toggling boxes leaves the caller's set untouched until it reads
		// getPushId back.
		this.pushId = new HashSet<String>();
		if (checked != null) {
			this.pushId.addAll(checked);
		}
	}

	/**
	 * Returns the live working set, not a copy.
	 */
	public HashSet<String> getPushId() {
		return pushId;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		ArrayList<SubCategoryData> subData = groups.get(groupPosition).subData;
		// A category with null subData shows as an empty group.
		return subData == null ? 0 : subData.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Relies on subData being non-null whenever getChildrenCount reported children.
		return groups.get(groupPosition).subData.get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups. Because hasStableIds is false, the list does not rely on
		// them.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_layout, null);
		}
		TextView gtv = (TextView) convertView.findViewById(R.id.gtv);
		gtv.setText(groups.get(groupPosition).title);
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child_layout, null);
		}
		final SubCategoryData sub = (SubCategoryData) getChild(groupPosition, childPosition);
		TextView ctv = (TextView) convertView.findViewById(R.id.ctv);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
		ctv.setText(sub.subName);
		// The box is set from pushId on every bind, because convertView may be a recycled row that
		// showed another sub-category.
		check.setChecked(pushId.contains(sub.subNumber));
		// The whole row toggles the choice. The listener is replaced on each bind so it always
		// refers to this row's sub-category.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pushId.contains(sub.subNumber)) {
					pushId.remove(sub.subNumber);
				} else {
					pushId.add(sub.subNumber);
				}
				check.setChecked(pushId.contains(sub.subNumber));
			}
		});
		return convertView;
	}
}
