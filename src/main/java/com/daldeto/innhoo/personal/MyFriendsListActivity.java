/*
 * Shows a two-level expandable list of fixed groups and their children through a
 * SimpleExpandableListAdapter. onCreate sets the content layout, then calls initData, which fills
 * groupData and childData and installs the adapter. childData stays in the same order as
 * groupData, so entry i of childData holds the children of group i. A child click shows a toast
 * naming the group and child maps, then passes the click to the superclass.
 */
package com.daldeto.innhoo.personal;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.daldeto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendsListActivity extends ExpandableListActivity {
	/**
	 * Each map has a single "group" key, which the adapter reads into the group row's text view.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();//父项数据
	/**
	 * Holds one inner list per group, in groupData's order; each child map uses a "child" key.
	 */
	List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();//子项数据


	/**
	 * 初始化数据
	 */
	public void initData(){
		//添加一级分类
		Map<String, String> type1= new HashMap<String, String>();
		Map<String, String> type2= new HashMap<String, String>();
		Map<String, String> type3= new HashMap<String, String>();
		type1.put("group", "好友");
		type2.put("group", "动物");
		// Groups are appended to the field lists, so calling initData a second time would
		// duplicate every group and child.
		groupData.add(type1);//父项添加type1
		groupData.add(type2);//父项添加type2

		//添加二级分类
		Map<String, String> child1= new HashMap<String, String>();
		Map<String, String> child2= new HashMap<String, String>();
		Map<String, String> child3= new HashMap<String, String>();
		child1.put("child", "工人");
		child2.put("child", "学生");
		child3.put("child", "农民");
		//创建二级list
		List<Map<String, String>> childList = new ArrayList<Map<String,String>>();
		childList.add(child1);//list添加child1
		childList.add(child2);//list添加child2
		childList.add(child3);//list添加chile3

		Map<String, String> child4= new HashMap<String, String>();
		Map<String, String> child5= new HashMap<String, String>();
		Map<String, String> child6= new HashMap<String, String>();

		Map<String, String> child7= new HashMap<String, String>();
		Map<String, String> child8= new HashMap<String, String>();
		Map<String, String> child9= new HashMap<String, String>();

		child4.put("child", "猩猩");
		child5.put("child", "老虎");
		child6.put("child", "狮子");
		child7.put("child", "猩猩");
		child8.put("child", "老虎");
		child9.put("child", "狮子");
		//创建二级list
		List<Map<String,String>> childList2 = new ArrayList<Map<String,String>>();
		childList2.add(child4);
		childList2.add(child5);
		childList2.add(child6);
		childList2.add(child7);
		childList2.add(child8);
		childList2.add(child9);

		//childData集合添加childList
		childData.add(childList);
		//childData集合添加childList2
		childData.add(childList2);

		this.setListAdapter(
				new SimpleExpandableListAdapter(
						this, groupData, //groupData指定所有父项名称
						R.layout.personal_friends_groups_list, new String[] { "group" }, //指定父项名称布局用哪个字段
						new int[] { R.id.textGroup },//指定父项名称布局用哪个id控件显示
						childData, //childData指定所有子项名称
						R.layout.personal_friends_childs_list, new String[] { "child" }, //指定子项名称布局用哪个字段
						new int[] { R.id.textChild } //指定子项名称布局用哪个id控件显示
				)
		);
		
		//获取手机屏幕分辩率
		DisplayMetrics metrics = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 


	}


	/**
	 * 程序入口
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ExpandableListActivity expects a custom layout to hold an ExpandableListView with id
		// android:id/list; setting the layout first lets initData attach its adapter to that list.
		setContentView(R.layout.personal_friends_list);

		initData();
	}

	/**
	 * 当子项被点击时触发
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Map.toString renders entries such as {group=好友}, so the toast shows raw map text;
		// groupPosition and childPosition index both lists directly.
		Toast.makeText(this, "您选择了"+groupData.get(groupPosition).toString()+"子编号"+childData.get(groupPosition).get(childPosition).toString(), Toast.LENGTH_SHORT).show();		
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	/*
	 * 选择子项事件
	 */
	@Override
	public boolean setSelectedChild(int groupPosition, int childPosition,
			boolean shouldExpandGroup) {
		return super.setSelectedChild(groupPosition, childPosition, shouldExpandGroup);
	}

	/*
	 * 选择了父项事件
	 */
	@Override
	public void setSelectedGroup(int groupPosition) {
		super.setSelectedGroup(groupPosition);
	}


}
