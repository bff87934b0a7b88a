/*
 * Flattens an Org tree into GroupItem rows for a collapsible list and recomputes the visible rows
 * after a click. makeGroupItem seeds the root row, and parseList appends every org and user row to
 * listItem depth first. refreshListView, isLastChild and getListSonid all search listItem, which
 * is never cleared here, so it must be built before they are used.
 */
package com.calvetro.iischool.manager;

import com.welridex.core.Lite;
import com.calvetro.iischool.db.UserDB;
import com.calvetro.im.model.GroupItem;
import com.calvetro.im.model.Org;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理构造ListView机构树数据的类
 * 
 */
public class ListViewManager {
	int colNum;//记录递归的层数
	List<GroupItem> listItem = new ArrayList<GroupItem>();//所有的项
	List<String> pidList = new ArrayList<String>();//所有的pid集合信息
	List<Org> list = new ArrayList<Org>();
	List<GroupItem> tempList = new ArrayList<GroupItem>();
	List<String> sonidList = new ArrayList<String>();//记录id下直接的子节点id
	
	public List<GroupItem> getTempList() {
		return tempList;
	}

	public void setTempList(List<GroupItem> tempList) {
		this.tempList = tempList;
	}

	//递归组装数据
	public void parseList(List<Org> list,List<String> pidList,GroupItem pidOrg,List<UserDB> listUser){
		// Per-level copy of the ancestor chain plus pidOrg's uid; all direct children of pidOrg
		// share this one instance as their pidList.
		List<String> pidListF = new ArrayList<String>();
		if(pidList != null){
			for (String strPath : pidList) {
				pidListF.add(strPath);
			}
		}
		pidListF.add(pidOrg.getUid());
		// Depth label: a call whose pidList holds two uids tags its rows "3#name".
		int colUser = (pidList == null) ? 1 : pidList.size() + 1;
		if(list!=null){
			int colNN = 0 ;
			for (Org org : list) {
				colNN = colNN + 1;
				List<Org> listChild = org.getChildOrg();
				if(pidList == null) {
					colNum = 1;
				} else {
					colNum = pidList.size() + 1;
				}
				GroupItem groupItem = new GroupItem(pidOrg.getUid(), true, colNum + "#" + org.getOrgName(),pidListF,org);
				listItem.add(groupItem);
				List<UserDB> listUserChild = org.getUsers();
				// Recursing before moving to the next sibling places each subtree right after its
				// org row in listItem.
				parseList(listChild, pidListF, groupItem,listUserChild);
			}
		}
		// Users follow all sub-org rows of pidOrg and get the same depth and ancestor chain.
		if(listUser!=null){
			for (UserDB user : listUser) {
				GroupItem groupItemUser = new GroupItem(pidOrg.getUid(), false, colUser + "#" + user.getName(),pidListF,user);
				listItem.add(groupItemUser);
			}
		}
	}
	
	//初始化构造ListView的机构数据
	public void makeGroupItem(Org org){
		tempList.clear();
		// The root row has no pid and no pidList, so refreshListView always keeps it.
		GroupItem groupItem = new GroupItem(null, true, colNum + "#" + org.getOrgName(), null,org);
		tempList.add(groupItem);
		listItem.add(groupItem);
		colNum = 1;
		parseList(org.getChildOrg(),null,groupItem,org.getUsers());
	}
	
	//获取直接的子节点id
	public String getListSonid(String uid){
		if(uid!=null){
			for (GroupItem groupItem2 : listItem) {
				if(uid.equals(groupItem2.getPid())){
					String sonId = groupItem2.getUid();
					if(sonId!=null){
						// Only the first match is recorded; results go out through sonidList, and
						// the return value is always null.
						sonidList.add(sonId);
						return null;
					}
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	//判断节点是否是最后一个节点
	public boolean isLastChild(String uid){
		// True for a leaf (no row names uid as its pid) and for a null uid.
		boolean islast = true;
		if(uid!=null){
			for (GroupItem groupItem2 : listItem) {
				if(uid.equals(groupItem2.getPid())){
					return false;
				}
			}
		}
		return islast;
	}
	
	//刷新listView数据
	public void refreshListView(GroupItem groupItem,boolean isLast){
		tempList.clear();
		String uid = groupItem.getUid();
		List<String> pidList = groupItem.getPidList();
		for (GroupItem gI : listItem) {
			Lite.printter.println(gI.toString());
			if(!isLast){
				// A row is kept unless every clause holds, so these stay visible: the root,
				// ancestors of the clicked row, rows whose parent is an ancestor, the clicked
				// row's siblings, the row itself and its direct children.
				if(!(	(gI.getPid()!=null)&&
					(gI.getPidList()!=null)&&
					((pidList==null)||(!pidList.contains(gI.getUid())))&&//过滤下一个展开节点的信息
					((pidList==null)||(!pidList.contains(gI.getPid())))&&
					((groupItem.getPid()==null)||(!groupItem.getPid().equals(gI.getPid())))&&//展开的节点为之前节点的直接字节点，关闭节点的父节点的所有直接子节点
					(!uid.equals(gI.getPid()))&&
					(!uid.equals(gI.getUid()))
					))
				tempList.add(gI);
			}else{
				// Same test without the direct-child clause, so with isLast true the clicked row's
				// children are hidden.
				if(!(	(gI.getPid()!=null)&&
					(gI.getPidList()!=null)&&
					((pidList==null)||(!pidList.contains(gI.getUid())))&&
					((pidList==null)||(!pidList.contains(gI.getPid())))&&
					((groupItem.getPid()==null)||(!groupItem.getPid().equals(gI.getPid())))&&//展开的节点为之前节点的直接字节点，关闭节点的父节点的所有直接子节点
					(!uid.equals(gI.getUid()))
					))
				tempList.add(gI);
			}
		}
		// Ancestors of the clicked row, and the clicked row unless isLast, get nodeNum 1; every
		// other row gets 0.
		for (GroupItem ggi : tempList) {
			ggi.setNodeNum(0);//初始化没有子节点
			if(pidList!=null){
				if(pidList.contains(ggi.getUid())){//该处点击展开ListView
					ggi.setNodeNum(1);//下次还包含子节点，箭头向下
				}
			}
			if(ggi.getUid().equals(groupItem.getUid())){//此pid点击展开和关闭转变
				if(isLast){
					ggi.setNodeNum(0);
				}else{
					ggi.setNodeNum(1);//此处的箭头向下
				}
			}
		}
	}

}
