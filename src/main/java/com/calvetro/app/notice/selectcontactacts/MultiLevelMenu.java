/*
 * Drives a multi-level picker: department rows carry group check boxes, the last level lists
 * people in a ListView, and concurrent maps keyed by department id record which people and child
 * departments are selected. addView or addViewOne record each row's parent box and sibling list,
 * and addView5 records a member list and its adapter; later selection checks compare against these
 * totals. Selecting fills the selected sets and, once a parent's selected counts reach its member
 * and child totals, checks its box and climbs; deselecting unchecks ancestors. Changes the code
 * makes itself detach the group listener or set isGruop false so it ignores them.
 */
package com.calvetro.app.notice.selectcontactacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.app.selectperson.bean.MultiLevelMenuHodleView;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiLevelMenu {
	/**
	 * Selected people, keyed by user id and parent department id joined with a dash; for example
	 * user 7 in department 12 gives "7-12". The whole map is handed to the host after each list
	 * build and each group change.
	 */
	Map<String, DepartmentBean3> departmentBean3Map = new ConcurrentHashMap<String, DepartmentBean3>();
	/**
	 * Per department id, the selected people of that department keyed by user id. Its size is
	 * compared with the department's member list to decide whether the department counts as fully
	 * selected, so a person selected twice still counts once.
	 */
	Map<String, Map<String, DepartmentBean3>> falsedepartmentBean3Map = new ConcurrentHashMap<String, Map<String, DepartmentBean3>>();
	/**
	 * Per department id, the full member list of that department, filled by addView5 and initMap;
	 * it is the total that the selected set in falsedepartmentBean3Map must reach.
	 */
	Map<String, List<DepartmentBean3>> gruopdepartmentBean3Map = new ConcurrentHashMap<String, List<DepartmentBean3>>();
	/**
	 * Department by its own id, recorded whenever a row is added under a parent box.
	 */
	Map<String, DepartmentBean> gruopdepartmentBeanMap = new ConcurrentHashMap<String, DepartmentBean>();
	/**
	 * Per parent department id, the list of its child departments as passed to addView or
	 * addViewOne; its size is the total that the matching gruopBeanMap entry is compared with.
	 */
	Map<String, List<DepartmentBean>> gruopdepartmentListBeanMap = new ConcurrentHashMap<String, List<DepartmentBean>>();
	// Map<上级组织id, Map<组织id, 被选中的组织>>
	Map<String, Map<String, DepartmentBean>> gruopBeanMap = new ConcurrentHashMap<String, Map<String, DepartmentBean>>();
	String TAG = "MultiLevelMenu";
	Context context;
	private PlatfromItem platfromItem;
	/**
	 * Every people adapter created by addView5, in creation order.
	 */
	List<MyAdapter> arrayadapter = new ArrayList<MyAdapter>();
	/**
	 * People adapter per department id, so a change to one department's members refreshes only the
	 * matching list; a later addView5 with the same id replaces the entry.
	 */
	Map<String, MyAdapter> mapdapter = new HashMap<String, MyAdapter>();
	/**
	 * Host callback told about single-person changes and given the full selection map.
	 */
	UpHumanInformation upHumanInformation;

	/**
	 * The platform data read here supplies the download base that MyAdapter puts in front of each
	 * avatar path.
	 */
	public MultiLevelMenu(Context context, UpHumanInformation upHumanInformation) {
		this.context = context;
		this.upHumanInformation = upHumanInformation;
		platfromItem = PlatfromCompat.data();
	}

	/**
	 * 组织标题的选择框
	 * 
	 * @param departmentBean
	 * @param leve
	 *            表示 组织的级别
	 * @return返回组织标题的控件
	 */
	private CheckBox getDepartmentBeanCheckBox(final DepartmentBean departmentBean, int leve) {
		CheckBox checkBox1 = null;
		// An existing box on the department is reused, so the visible row box is what gets
		// checked; otherwise a row layout is inflated only to obtain a detached box, which is
		// never added to any layout here.
		if (departmentBean.getBtn() == null) {

			LinearLayout layout1 = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.multilevelmenu_title_orgstryctre, null);
			checkBox1 = (CheckBox) layout1.findViewById(R.id.checkBox1);

		} else {
			checkBox1 = departmentBean.getBtn();
		}
		checkBox1.setChecked(true);
		checkBox1.setClickable(true);
		MultiLevelMenuHodleView multiLevelMenuHodleView = new MultiLevelMenuHodleView();
		multiLevelMenuHodleView.deparymentBean = departmentBean;
		multiLevelMenuHodleView.checkBox1 = checkBox1;
		multiLevelMenuHodleView.isClickAble = true;
		multiLevelMenuHodleView.leve = leve;
		// The fresh holder marks the box clickable at the given level; initMap reads this level
		// from a department's own box to number the levels below it.
		checkBox1.setTag(multiLevelMenuHodleView);
		return checkBox1;
	}

	/**
	 * 追加一个组织标题
	 * 
	 * @param lout
	 *            标题所在的布局
	 * @param bx
	 *            上级组织的选择框
	 * @param index
	 *            用于展开标题二级标题布局的识别
	 * @param departmentBean
	 *            组织
	 * @param departmentBeanList
	 *            同级组织集合
	 * @param isOrganization
	 *            表示 是否是 组织标题
	 * @param leve
	 *            表示 组织的级别
	 * @param ischeckBox
	 *            表示 是否是 默认选中
	 */
	public void addView(final LinearLayout lout, CheckBox bx, final int index, final DepartmentBean departmentBean,
			List<DepartmentBean> departmentBeanList, boolean isOrganization, int leve, boolean ischeckBox,
			OnClickListener onClickListener) {
		// With a parent box, the department remembers it so the upward walks can find its parent,
		// and the sibling list is stored under the parent id as the total for the completeness
		// checks. A null bx registers nothing, so a top row has no parent to climb to.
		if (bx != null) {
			departmentBean.setSuperiorCheckBox(bx);
			gruopdepartmentBeanMap.put(departmentBean.getDepartmentid(), departmentBean);
			gruopdepartmentListBeanMap.put(departmentBean.getSuperior(), departmentBeanList);
		}

		// A new row is inflated on each call; its box replaces any earlier box on the department
		// at the end of the method.
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.multilevelmenu_title_orgstryctre, null);
		MultiLevelMenuHodleView bean = new MultiLevelMenuHodleView();
		bean.deparymentBean = departmentBean;
		bean.index = index;
		bean.isdow = false;
		bean.leve = leve;
		// A first-time row takes its state from ischeckBox; a row rebuilt for a department that
		// already had a box takes the department's stored clickAble flag, which the group listener
		// keeps in step with each check and uncheck.
		if (departmentBean.getBtn() == null) {
			bean.checkBox1 = (CheckBox) layout1.findViewById(R.id.checkBox1);
			bean.checkBox1.setChecked(ischeckBox);
		} else {
			MultiLevelMenuHodleView tag = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
			bean.checkBox1 = (CheckBox) layout1.findViewById(R.id.checkBox1);
			Lite.logger.v(TAG, departmentBean.getDepartmentname() + "  " + departmentBean.getClickAble());
			bean.checkBox1.setChecked(departmentBean.getClickAble());
		}
		bean.add_lout = (LinearLayout) layout1.findViewById(R.id.add_lout);
		bean.textView = (TextView) layout1.findViewById(R.id.toggleButton1);
		bean.textView.setText(departmentBean.getDepartmentname());
		bean.textView.setTag(bean);
		// isOpen is true here, so the row starts with the add icon whether or not it is an
		// organization row.
		setTextVIewImg(bean.textView, true, isOrganization);
		bean.textView.setOnClickListener(onClickListener);
		// The checked state was set above before the group listener is attached, so building the
		// row never triggers the subtree selection.
		bean.checkBox1.setTag(bean);
		bean.checkBox1.setOnCheckedChangeListener(groupOnCheckedChangeListener);
		bean.checkBox1.setVisibility(View.VISIBLE);
		// From here on getBtn returns this visible box, so children registered later with this
		// department as parent, and initMap, use it as their parent box.
		bean.deparymentBean.setBtn(bean.checkBox1);
		lout.addView(layout1);
	}

	/**
	 * 追加一个组织标题
	 * 
	 * @param lout
	 *            标题所在的布局
	 * @param bx
	 *            上级组织的选择框
	 * @param index
	 *            用于展开标题二级标题布局的识别
	 * @param departmentBean
	 *            组织
	 * @param departmentBeanList
	 *            同级组织集合
	 * @param isOrganization
	 *            表示 是否是 组织标题
	 * @param leve
	 *            表示 组织的级别
	 * @param ischeckBox
	 *            表示 是否是 默认选中
	 * @return返回组织标题的选择框
	 */
	public CheckBox addViewOne(final LinearLayout lout, CheckBox bx, final int index,
			final DepartmentBean departmentBean, List<DepartmentBean> departmentBeanList, boolean isOrganization,
			int leve, boolean ischeckBox, OnClickListener onClickListener, boolean isInit) {

		// Same registration as in addView: the parent box and the sibling list are what the upward
		// completeness checks rely on.
		if (bx != null) {
			departmentBean.setSuperiorCheckBox(bx);
			gruopdepartmentBeanMap.put(departmentBean.getDepartmentid(), departmentBean);
			gruopdepartmentListBeanMap.put(departmentBean.getSuperior(), departmentBeanList);
		}

		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.multilevelmenu_title_orgstryctre, null);
		MultiLevelMenuHodleView bean = new MultiLevelMenuHodleView();
		bean.deparymentBean = departmentBean;
		bean.index = index;
		bean.isdow = false;
		bean.leve = leve;
		if (departmentBean.getBtn() == null) {
			// A first-time row uses ischeckBox as its starting state.
			bean.checkBox1 = (CheckBox) layout1.findViewById(R.id.checkBox1);
			bean.checkBox1.setChecked(ischeckBox);
		} else {
			// For a department that already had a box, isInit true always starts the new row
			// unchecked, since setChecked(!isInit) passes false; isInit false copies isClickAble
			// from the old box's holder, which the upward walks and the group listener set.
			if (isInit) {
				MultiLevelMenuHodleView tag = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
				bean.checkBox1 = (CheckBox) layout1.findViewById(R.id.checkBox1);
				Lite.logger.v(TAG, departmentBean.getDepartmentname() + "  " + tag.isClickAble);
				bean.checkBox1.setChecked(!isInit);
			} else {
				MultiLevelMenuHodleView tag = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
				bean.checkBox1 = (CheckBox) layout1.findViewById(R.id.checkBox1);
				Lite.logger.v(TAG, departmentBean.getDepartmentname() + "  " + tag.isClickAble);
				bean.checkBox1.setChecked(tag.isClickAble);
			}
		}
		bean.add_lout = (LinearLayout) layout1.findViewById(R.id.add_lout);
		bean.textView = (TextView) layout1.findViewById(R.id.toggleButton1);
		bean.textView.setText(departmentBean.getDepartmentname());
		// The text and the box carry the same holder: the caller's click listener reads it from
		// the text, the group listener from the box.
		bean.textView.setTag(bean);
		setTextVIewImg(bean.textView, true, isOrganization);
		bean.textView.setOnClickListener(onClickListener);
		bean.checkBox1.setTag(bean);
		bean.checkBox1.setOnCheckedChangeListener(groupOnCheckedChangeListener);
		bean.checkBox1.setVisibility(View.VISIBLE);
		bean.deparymentBean.setBtn(bean.checkBox1);
		lout.addView(layout1);
		// Returned so the caller can pass it as bx when adding this department's child rows or its
		// people list.
		return bean.checkBox1;
	}

	/**
	 * 多级菜单最后一级 追加一个ListView用户人员列表一组
	 * 
	 * @param lout
	 * @param bx
	 * @param departmentBean3
	 * @param isOrganization
	 * @param leve
	 * @param ischeckBox
	 */
	public void addView5(final LinearLayout lout, CheckBox bx, List<DepartmentBean3> departmentBean3,
			boolean isOrganization, int leve, boolean ischeckBox, OnClickListener onClickListener, String classid,
			boolean isShowSelect) {
		// Each person points at the department box bx, from which the person listener and
		// setOnChecked uncheck and climb; an empty list just registers an empty member list and an
		// empty ListView.
		for (int i = 0; i < departmentBean3.size(); i++) {
			departmentBean3.get(i).setSuperiorCheckBox(bx);
		}
		// The member list under classid is the total that the department's selected count must
		// reach before its box is checked.
		gruopdepartmentBean3Map.put(classid, departmentBean3);
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.multileevemenu_listview, null);
		ListView listView = (ListView) layout1.findViewById(R.id.multile_listview);
		// leve and onClickListener go into every row holder; isShowSelect decides whether rows
		// show check boxes at all.
		MyAdapter myAdapter = new MyAdapter(context, R.layout.multilevemenu_content, departmentBean3, leve,
				onClickListener, isShowSelect);
		listView.setAdapter(myAdapter);
		arrayadapter.add(myAdapter);
		mapdapter.put(classid, myAdapter);
		lout.addView(layout1);
		// Reports the current selection after each list is built; the callback's return value is
		// not used.
		upHumanInformation.getHumanInformationAll(departmentBean3Map);
	}

	public void setSelectUser(List<DepartmentBean3> selectUser) {
		// Preloads people already selected under the same user-superior key the rest of the class
		// uses; a repeated key keeps the last bean, and no boxes or counts are touched here.
		if (selectUser.size() > 0) {
			for (DepartmentBean3 departmentBean3 : selectUser) {
				departmentBean3Map.put(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior(), departmentBean3);
			}
		}
	}

	public void setTextVIewImg(TextView textView, boolean isOpen, boolean isOrganization) {
		Drawable img;
		// Organization rows switch between the add and delete icon by isOpen; other rows always
		// get the add icon.
		if (isOrganization) {
			if (isOpen) {
				img = context.getResources().getDrawable(R.drawable.add_ico_img);

			} else {
				img = context.getResources().getDrawable(R.drawable.delte_ico_img);
			}
		} else {
			img = context.getResources().getDrawable(R.drawable.add_ico_img);
		}
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		textView.setCompoundDrawables(img, null, null, null);
		// The icon sits 12 pixels from the text.
		textView.setCompoundDrawablePadding(12);
	}

	public void removedepartmentBean3Map(DepartmentBean3 departmentBean3, boolean isGroup,
			DepartmentBean departmentBean, boolean isRemoveOne) {
		// Group removal clears the department upward and drops the person's key; single removal,
		// below, works from the person's department box.
		if (isGroup) {
			removedepartmentBeanMap(departmentBean, true);
			departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
		} else {
			CheckBox checkBox = departmentBean3.getSuperiorCheckBox();
			// A person with no department box returns here without touching any map.
			if (checkBox == null)
				return;
			// The group listener acts only while isGruop is true, so it is set false while the
			// department box is unchecked and restored afterwards; this keeps the uncheck from
			// deselecting the department's other members.
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
			multiLevelMenuHodleView.isGruop = false;
			departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			departmentBean3.getSuperiorCheckBox().setChecked(false);
			multiLevelMenuHodleView.isGruop = true;
			departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			// Unchecks up to five ancestor boxes without firing their listeners.
			remvdeDataUpdataSuperView(departmentBean3);
			// isRemoveOne removes only this person from its department's selected set and the
			// department from its parent's selected children; otherwise the department is cleared
			// upward and all its members leave the selected set.
			if (isRemoveOne) {
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3
						.getSuperior());
				// A missing entry is replaced by an empty map and stored back, so the department
				// id has an entry afterwards.
				if (departmentBean3s == null) {
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				}
				departmentBean3s.remove(departmentBean3.getUserid());
				falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
				// The holder on the department box knows the department, whose parent id keys the
				// gruopBeanMap entry; the null check matters because ConcurrentHashMap rejects
				// null keys.
				if (multiLevelMenuHodleView.deparymentBean != null) {
					DepartmentBean deparymentBean = multiLevelMenuHodleView.deparymentBean;
					if (deparymentBean.getSuperior() != null) {
						Map<String, DepartmentBean> map = gruopBeanMap.get(deparymentBean.getSuperior());
						if (map != null) {
							map.remove(deparymentBean.getDepartmentid());
							// The map is changed in place; putting it back under the same key
							// keeps the same entry.
							gruopBeanMap.put(deparymentBean.getSuperior(), map);
						}
					}
				}

			} else {
				removedepartmentBeanMap(multiLevelMenuHodleView.deparymentBean, true);
			}

			// Whichever branch ran, the person is dropped again from its department's selected
			// set, then its selection key is removed.
			Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
			if (departmentBean3s == null) {
				departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
			}
			departmentBean3s.remove(departmentBean3.getUserid());
			falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
			departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
		}
	}

	/**
	 * 逐级取消上级组织的选中状态（最多5级）
	 */
	private void remvdeDataUpdataSuperView(DepartmentBean3 departmentBean3) {
		// Example: a person in a level-3 department starts at that department's box; the first
		// pass marks its holder not clickable and unchecks the level-2 box, the second does the
		// same one level up and unchecks the level-1 box, and the third stops because the level-1
		// department has no parent box.
		CheckBox checkBox = departmentBean3.getSuperiorCheckBox();
		CheckBox checkBox2;
		MultiLevelMenuHodleView multiLevelMenuHodleView;
		// Five passes bound the walk; a missing box, tag or parent box ends it earlier.
		for (int i = 0; i < 5; i++) {
			if (checkBox == null || checkBox.getTag() == null) {
				return;
			}
			multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
			checkBox2 = multiLevelMenuHodleView.deparymentBean
					.getSuperiorCheckBox();
			// Each holder passed on the way up is marked not clickable, which addViewOne copies
			// into a rebuilt row when isInit is false.
			multiLevelMenuHodleView.isClickAble = false;
			if (checkBox2 == null) {
				return;
			}
			// The listener is detached around the uncheck so the parent's group handler does not
			// deselect its whole subtree.
			checkBox2.setOnCheckedChangeListener(null);
			checkBox2.setChecked(false);
			checkBox2.setOnCheckedChangeListener(groupOnCheckedChangeListener);
			checkBox = checkBox2;
		}
	}

	/**
	 * Unchecks the parent box of the department behind checkBox, with the same detach-and-restore
	 * pattern as the upward walk.
	 */
	private void setCheckBox(CheckBox checkBox) {
		MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
		CheckBox checkBox2 = multiLevelMenuHodleView.deparymentBean
				.getSuperiorCheckBox();
		checkBox2.setOnCheckedChangeListener(null);
		checkBox2.setChecked(false);
		checkBox2.setOnCheckedChangeListener(groupOnCheckedChangeListener);
	}

	/**
	 * Three-argument form used by the group listener. With isGroup a null person is allowed and
	 * only the department is cleared; with a person, it also leaves both the selection map and its
	 * department's selected set.
	 */
	public void removedepartmentBean3Map(DepartmentBean3 departmentBean3, boolean isGroup,
			DepartmentBean departmentBean) {
		if (isGroup) {
			removedepartmentBeanMap(departmentBean, true);
			if (departmentBean3 != null) {
				departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3
						.getSuperior());
				if (departmentBean3s == null) {
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				}
				departmentBean3s.remove(departmentBean3.getUserid());
				falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
			}
		} else {
			// Single removal without the five-level walk: the direct department box is unchecked
			// with the listener muted, then the department is cleared upward.
			CheckBox checkBox = departmentBean3.getSuperiorCheckBox();
			if (checkBox == null)
				return;
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
			multiLevelMenuHodleView.isGruop = false;
			departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			departmentBean3.getSuperiorCheckBox().setChecked(false);
			multiLevelMenuHodleView.isGruop = true;
			departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			// isSuperDepartment is false here, so the department's other members keep their place
			// in its selected set while its parent boxes are unchecked.
			removedepartmentBeanMap(multiLevelMenuHodleView.deparymentBean, false);
			Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
			if (departmentBean3s == null) {
				departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
			}
			departmentBean3s.remove(departmentBean3.getUserid());
			falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);

			departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
		}
	}

	/**
	 * Clears one department and climbs: the parent box is unchecked with the listener muted, its
	 * holder marked not clickable, the department removed from its parent's selected children, and
	 * the same repeated for the parent department found through that box's holder. The climb ends
	 * at a department without a parent box.
	 */
	public void removedepartmentBeanMap(DepartmentBean departmentBean, boolean isSuperDepartment) {
		if (departmentBean != null && departmentBean.getSuperiorCheckBox() != null) {
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean
					.getSuperiorCheckBox().getTag();
			// isGruop is false only while setChecked runs, so the parent's group listener skips
			// this change.
			multiLevelMenuHodleView.isGruop = false;
			departmentBean.getSuperiorCheckBox().setChecked(false);
			departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			multiLevelMenuHodleView.isClickAble = false;
			multiLevelMenuHodleView.isGruop = true;
			departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);

			Map<String, DepartmentBean> map = gruopBeanMap.get(departmentBean.getSuperior());
			if (map != null) {
				map.remove(departmentBean.getDepartmentid());
				gruopBeanMap.put(departmentBean.getSuperior(), map);
			}
			// The recursive call passes false, so only the starting department's members are
			// removed from the selected set.
			removedepartmentBeanMap(multiLevelMenuHodleView.deparymentBean, false);
		}
		// Each member is removed from the selected set keyed by its own parent id; a missing set
		// is stored back as an empty map.
		if (isSuperDepartment && departmentBean != null && departmentBean.getDepmemberlist() != null) {
			for (int i = 0; i < departmentBean.getDepmemberlist().size(); i++) {
				DepartmentBean3 departmentBean3 = departmentBean.getDepmemberlist().get(i);
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3
						.getSuperior());
				if (departmentBean3s == null) {
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				}
				departmentBean3s.remove(departmentBean3.getUserid());
				falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
			}
		}

	}

	/**
	 * Drops the department from its parent's selected children without touching boxes or climbing.
	 */
	private void removeGruopBeanMap(DepartmentBean departmentBean) {
		Map<String, DepartmentBean> map = gruopBeanMap.get(departmentBean.getSuperior());
		if (map != null) {
			map.remove(departmentBean.getDepartmentid());
			gruopBeanMap.put(departmentBean.getSuperior(), map);
		}
	}

	/**
	 * 
	 * @param departmentBean3
	 * @param isGroup
	 *            选中的组织人员（true）,选中的单个人员(false)
	 */
	public void putdepartmentBean3Map(DepartmentBean3 departmentBean3, boolean isGroup,
			DepartmentBean departmentBean, int leve) {
		// Group selection registers the department's whole subtree as selected, then offers the
		// department to its parent; a null departmentBean3 is allowed on this path, and leve is
		// read only here.
		if (isGroup) {
			initMap(departmentBean, leve);
			putdepartmentBeanMap(departmentBean);
		} else {
			// Single selection: the person joins its department's selected set, keyed by user id,
			// so selecting the same person twice keeps the count at one.
			Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
			if (departmentBean3s == null) {
				departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
			}
			departmentBean3s.put(departmentBean3.getUserid(), departmentBean3);
			falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
			// Both totals are keyed by the person's parent id, which is the department's own id:
			// its member list and the list of its child departments.
			List<DepartmentBean3> departmentBean3ArrayList = gruopdepartmentBean3Map.get(departmentBean3.getSuperior());
			boolean isAddGroup = false;
			// The department counts as complete on the child side when it has no recorded child
			// list, or when its selected-children map is as large as that list.
			List<DepartmentBean> departmentBeanList = gruopdepartmentListBeanMap.get(departmentBean3.getSuperior());
			Map<String, DepartmentBean> map = gruopBeanMap.get(departmentBean3.getSuperior());
			if (departmentBeanList != null && departmentBeanList.size() > 0) {
				if (map != null) {
					if (map.size() == departmentBeanList.size()) {
						isAddGroup = true;
					}
				}
			} else {
				isAddGroup = true;
			}

			// Example: a department with 3 members and no child departments; the third selected
			// person makes the selected set 3 against a member list of 3, so the department box is
			// checked with the listener muted.
			if (isAddGroup && departmentBean3ArrayList != null && departmentBean3ArrayList.size() == departmentBean3s.size()) {
				MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean3
						.getSuperiorCheckBox().getTag();
				multiLevelMenuHodleView.isGruop = false;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				departmentBean3.getSuperiorCheckBox().setChecked(true);
				multiLevelMenuHodleView.isGruop = true;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				// Offering the department upward lets its parent become checked in turn when this
				// was its last missing child.
				putdepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);
			}

		}
		// Both paths record the person under its user-superior key.
		if (departmentBean3 != null) {
			departmentBean3Map.put(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior(), departmentBean3);
		}

	}

	/**
	 * 
	 * @param departmentBean
	 * @param leve
	 *            departmentBean 的组织级别
	 */
	private void initMap(DepartmentBean departmentBean, int leve) {
		// Levels count on from the level held by departmentBean's own box: children get one more,
		// grandchildren two more, and so on. When that box has no holder, children get leve.
		Object ownTag = departmentBean.getBtn() != null ? departmentBean.getBtn().getTag() : null;
		int i = ownTag instanceof MultiLevelMenuHodleView ? ((MultiLevelMenuHodleView) ownTag).leve : leve - 1;
		// The subtree is walked at most four levels below departmentBean; departments deeper than
		// that are not registered.
		if (departmentBean.getDepartmentlist() != null) {
			for (int i1 = 0; i1 < departmentBean.getDepartmentlist().size(); i1++) {
				DepartmentBean departmentBean1 = departmentBean.getDepartmentlist().get(i1);
				departmentBean1.setSuperiorCheckBox(departmentBean.getBtn());
				// Each child gets its parent's box as superior box, is given a checked box one
				// level deeper, and is entered as a selected child of its parent without cascading
				// upward.
				departmentBean1.setBtn(getDepartmentBeanCheckBox(departmentBean1, i + 1));
				putGroupBeanMap(departmentBean1);
				List<DepartmentBean3> departmentBean3List = departmentBean1.getDepmemberlist();
				if (departmentBean3List != null) {
					// Only at the first child level are members also put into their department's
					// selected set; deeper levels only record member lists and point members at
					// their department box.
					Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean1
							.getDepartmentid());
					if (departmentBean3s == null) {
						departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
					}
					for (int j = 0; j < departmentBean3List.size(); j++) {
						departmentBean3List.get(j).setSuperiorCheckBox(departmentBean1.getBtn());
						// Keyed by user id, so a person listed twice counts once.
						departmentBean3s.put(departmentBean3List.get(j).getUserid(), departmentBean3List.get(j));
					}
					falsedepartmentBean3Map.put(departmentBean1.getDepartmentid(), departmentBean3s);
					gruopdepartmentBean3Map.put(departmentBean1.getDepartmentid(), departmentBean3List);
				}
				List<DepartmentBean> departmentlist = departmentBean1.getDepartmentlist();
				if (departmentlist != null) {
					for (int k = 0; k < departmentlist.size(); k++) {
						DepartmentBean departmentBean2 = departmentlist.get(k);
						departmentBean2.setSuperiorCheckBox(departmentBean1.getBtn());
						departmentBean2.setBtn(getDepartmentBeanCheckBox(departmentBean2, i + 2));
						putGroupBeanMap(departmentBean2);
						List<DepartmentBean3> departmentBean3List2 = departmentBean2.getDepmemberlist();
						if (departmentBean3List2 != null) {
							for (int j = 0; j < departmentBean3List2.size(); j++) {
								departmentBean3List2.get(j).setSuperiorCheckBox(departmentBean2.getBtn());
							}
							gruopdepartmentBean3Map.put(departmentBean2.getDepartmentid(), departmentBean3List2);
						}
						List<DepartmentBean> departmentBeanList = departmentBean2.getDepartmentlist();
						if (departmentBeanList != null) {
							for (int k3 = 0; k3 < departmentBeanList.size(); k3++) {
								DepartmentBean departmentBean3 = departmentBeanList.get(k3);
								departmentBean3.setSuperiorCheckBox(departmentBean2.getBtn());
								departmentBean3.setBtn(getDepartmentBeanCheckBox(departmentBean3, i + 3));
								putGroupBeanMap(departmentBean3);
								List<DepartmentBean3> departmentBean3List1_k3 = departmentBean3.getDepmemberlist();
								if (departmentBean3List1_k3 != null) {
									for (int j = 0; j < departmentBean3List1_k3.size(); j++) {
										departmentBean3List1_k3.get(j).setSuperiorCheckBox(
												departmentBean3.getBtn());
									}
									gruopdepartmentBean3Map.put(departmentBean3.getDepartmentid(), departmentBean3List1_k3);
								}
								List<DepartmentBean> departmentBeanList1_k3 = departmentBean3.getDepartmentlist();
								if (departmentBeanList1_k3 != null) {
									for (int k4 = 0; k4 < departmentBeanList1_k3.size(); k4++) {
										DepartmentBean departmentBean4 = departmentBeanList1_k3.get(k4);
										departmentBean4.setSuperiorCheckBox(departmentBean3.getBtn());
										departmentBean4.setBtn(getDepartmentBeanCheckBox(departmentBean4, i + 4));
										putGroupBeanMap(departmentBean4);
										List<DepartmentBean3> departmentBean3List1_k4 = departmentBean4
												.getDepmemberlist();
										if (departmentBean3List1_k4 != null) {
											for (int j = 0; j < departmentBean3List1_k4.size(); j++) {
												departmentBean3List1_k4.get(j).setSuperiorCheckBox(
														departmentBean4.getBtn());
											}
											gruopdepartmentBean3Map.put(departmentBean4.getDepartmentid(),
													departmentBean3List1_k4);
										}
									}
								}
							}
						}
					}
				}
			}
			// The department's own members point at its box and are recorded as its member list.
			if (departmentBean.getDepmemberlist() != null) {
				for (int j = 0; j < departmentBean.getDepmemberlist().size(); j++) {
					departmentBean.getDepmemberlist().get(j).setSuperiorCheckBox(departmentBean.getBtn());
				}
				gruopdepartmentBean3Map.put(departmentBean.getDepartmentid(), departmentBean.getDepmemberlist());
			}
		}
		// Every own member is put into its department's selected set, which together with the
		// member list recorded here makes the department count as fully selected.
		if (departmentBean.getDepmemberlist() != null) {
			for (int j = 0; j < departmentBean.getDepmemberlist().size(); j++) {
				departmentBean.getDepmemberlist().get(j).setSuperiorCheckBox(departmentBean.getBtn());
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean
						.getDepmemberlist().get(j).getSuperior());
				if (departmentBean3s == null) {
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				}
				departmentBean3s.put(departmentBean.getDepmemberlist().get(j).getUserid(), departmentBean
						.getDepmemberlist().get(j));
				falsedepartmentBean3Map.put(departmentBean.getDepmemberlist().get(j).getSuperior(), departmentBean3s);
			}
			gruopdepartmentBean3Map.put(departmentBean.getDepartmentid(), departmentBean.getDepmemberlist());
		}
	}

	/**
	 * Only a department with a parent id is offered upward; ConcurrentHashMap rejects null keys,
	 * and a top department has no parent to update.
	 */
	public void putdepartmentBeanMap(DepartmentBean departmentBean) {
		if (departmentBean != null) {
			if (departmentBean.getSuperior() != null) {
				setDepartmentBeanGroup(departmentBean);
			}
		}
	}

	/**
	 * Marks a department as a selected child of its parent without checking whether the parent is
	 * now complete.
	 */
	private void putGroupBeanMap(DepartmentBean departmentBean) {
		if (departmentBean != null) {
			if (departmentBean.getSuperior() != null) {
				// A missing set is created and stored back under the parent id.
				Map<String, DepartmentBean> isGruop = gruopBeanMap.get(departmentBean.getSuperior());
				if (isGruop == null) {
					isGruop = new ConcurrentHashMap<String, DepartmentBean>();
				}
				isGruop.put(departmentBean.getDepartmentid(), departmentBean);
				gruopBeanMap.put(departmentBean.getSuperior(), isGruop);
			}
		}
	}

	/**
	 * Adds the department to its parent's selected children and checks whether the parent is now
	 * fully selected.
	 */
	public void setDepartmentBeanGroup(DepartmentBean departmentBean) {
		Map<String, DepartmentBean> isGruop = gruopBeanMap.get(departmentBean.getSuperior());
		if (isGruop == null) {
			isGruop = new ConcurrentHashMap<String, DepartmentBean>();
		}
		isGruop.put(departmentBean.getDepartmentid(), departmentBean);
		gruopBeanMap.put(departmentBean.getSuperior(), isGruop);
		// All three totals for the parent are looked up by the parent id.
		List<DepartmentBean> departmentBeanList = gruopdepartmentListBeanMap.get(departmentBean.getSuperior());
		boolean isAddGroup = false;
		List<DepartmentBean3> departmentBean3ArrayList = gruopdepartmentBean3Map.get(departmentBean.getSuperior());
		Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean.getSuperior());
		// The parent counts as complete on the member side when it has no member list, or when its
		// selected set is as large as that list.
		if (departmentBean3ArrayList != null && departmentBean3ArrayList.size() > 0) {
			if (departmentBean3s != null && departmentBean3s.size() == departmentBean3ArrayList.size()) {
				isAddGroup = true;
			}
		} else {
			isAddGroup = true;
		}

		// Unlike the person path, a parent with no recorded child list is never checked here.
		// Example: a parent with 2 child departments and no members; the first selection gives 1
		// of 2, the second 2 of 2, so the parent box is checked and the parent is offered to its
		// own parent.
		if (isAddGroup && departmentBeanList != null) {
			if (isGruop.size() == departmentBeanList.size()) {
				MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean
						.getSuperiorCheckBox().getTag();
				multiLevelMenuHodleView.isGruop = false;
				departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				// Setting isGruop false around setChecked keeps the parent's group listener from
				// running its subtree selection again.
				departmentBean.getSuperiorCheckBox().setChecked(true);
				multiLevelMenuHodleView.isGruop = true;
				departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				putdepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);
			}
		}
	}

	/**
	 * Lists the people of one department; getCount reads the list given to the constructor, the
	 * same list registered under the department id, so later changes show after
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends ArrayAdapter<DepartmentBean3> {
		private int resourceid;
		private LayoutInflater inflater;
		private List<DepartmentBean3> array;
		private int leve;
		private OnClickListener onClickListener;
		boolean isShowSelect;

		public MyAdapter(Context context, int resource, List<DepartmentBean3> objects, int leve, OnClickListener onClickListener, boolean isShowSelect) {
			super(context, resource, objects);
			resourceid = resource;
			this.leve = leve;
			this.onClickListener = onClickListener;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			array = objects;
			this.isShowSelect = isShowSelect;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartmentBean3 departmentBean3 = getItem(position);
			// A new row is inflated on every call, so tags and listeners set below never carry
			// over from an earlier position.
			View view = inflater.inflate(resourceid, null);
			MultiLevelMenuHodleView bean = new MultiLevelMenuHodleView();
			bean.departmentBean3 = departmentBean3;
			bean.index = position;
			bean.isdow = false;
			bean.leve = leve;
			bean.add_lout = LibViewHolder.get(view, R.id.add_lout);
			bean.textView = LibViewHolder.get(view, R.id.toggleButton1);
			bean.role = LibViewHolder.get(view, R.id.role);
			bean.autograph = LibViewHolder.get(view, R.id.autograph);
			// Only the first role name is shown; with no roles the label is hidden.
			if (departmentBean3.getRoleuserlist() == null || departmentBean3.getRoleuserlist().size() == 0) {
				bean.role.setVisibility(View.GONE);
			} else {
				bean.role.setText(departmentBean3.getRoleuserlist().get(0).getRolename());
			}
			// The avatar view is always shown and loaded with the shared avatar display options.
			bean.headpic = (CircularImage) LibViewHolder.get(view, R.id.headpic);
			bean.headpic.setVisibility(View.VISIBLE);
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
			// The avatar address is the platform download base followed by the person's image
			// path.
			String url = platfromItem.getRes_download() + departmentBean3.getImg();
			loader.displayImage(url, bean.headpic, opt);
			bean.textView.setText(departmentBean3.getUsername());
			bean.textView.setTag(bean);
			// The name's tag is the row holder with the person, position and leve, so the shared
			// click listener can tell which row was tapped.
			bean.textView.setOnClickListener(onClickListener);
			bean.checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
			// The box reflects isSelected and is set before its listener is attached, so binding a
			// row never changes selection; its tag is the person itself, which the person listener
			// reads.
			if (isShowSelect) {
				bean.checkBox1.setChecked(departmentBean3.isSelected());
				bean.checkBox1.setOnCheckedChangeListener(onCheckedChangeListener);
				bean.checkBox1.setTag(departmentBean3);
				bean.checkBox1.setVisibility(View.VISIBLE);
			} else {
				// Without isShowSelect the box is hidden and gets no listener, so rows cannot be
				// selected here.
				bean.checkBox1.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * 选中人员的监听(单个人员)内部组织
	 */
	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		// Handles the box on a person row.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			DepartmentBean3 departmentBean3 = (DepartmentBean3) buttonView.getTag();
			if (isChecked) {
				departmentBean3.setSelected(true);
				// The host is told before the internal maps change.
				upHumanInformation.addHumanInformation(departmentBean3);
				// A check records the person and may complete its department and ancestors; the -1
				// level is not read on this single-person path.
				putdepartmentBean3Map(departmentBean3, false, null, -1);
			} else {
				departmentBean3.setSelected(false);
				upHumanInformation.removeHumanInformation(departmentBean3);
				// An uncheck passes isRemoveOne true, so parent boxes up to five levels are
				// unchecked and the department leaves its parent's selected children.
				removedepartmentBean3Map(departmentBean3, false, null, true);
			}
		}
	};

	/**
	 * Implemented by the host; addHumanInformation and removeHumanInformation receive
	 * single-person changes, and getHumanInformationAll receives the whole selection map.
	 */
	public interface UpHumanInformation {
		public void addHumanInformations(DepartmentBean3 departmentBean3);

		public void removeHumanInformations(DepartmentBean3 departmentBean3);

		public void addHumanInformation(DepartmentBean3 departmentBean3);

		public void removeHumanInformation(DepartmentBean3 departmentBean3);

		public Map<String, DepartmentBean3> getHumanInformationAll(Map<String, DepartmentBean3> map);
	}

	/**
	 * 选中组织成员的监听
	 */
	OnCheckedChangeListener groupOnCheckedChangeListener = new OnCheckedChangeListener() {

		// Handles a department box; it acts only when the holder's isGruop is true, which lets
		// other code change boxes by setting it false first.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) buttonView.getTag();
			if (multiLevelMenuHodleView.isGruop) {
				// The department's level from its holder decides how far down the walk goes: level
				// 1 walks four levels, level 2 three, level 3 two.
				int leve = multiLevelMenuHodleView.leve;
				multiLevelMenuHodleView.isClickAble = isChecked;
				DepartmentBean departmentBean = multiLevelMenuHodleView.deparymentBean;
				// The department's clickAble flag follows the check so a row rebuilt by addView
				// restores it.
				departmentBean.setClickAble(isChecked);
				List<DepartmentBean3> _array;
				// Department ids whose people lists need redrawing after the walk.
				List<String> classidArray = new ArrayList<String>();
				if (isChecked) {
					if (departmentBean.getDepmemberlist() != null && departmentBean.getDepmemberlist().size() > 0) {
						_array = departmentBean.getDepmemberlist();
						for (DepartmentBean3 depar : _array) {
							depar.setSelected(true);
							// Each call runs initMap and the upward check for the clicked
							// department again, so the subtree registration repeats once per
							// member.
							putdepartmentBean3Map(depar, true, departmentBean, 1);
						}
						if (departmentBean.getDepartmentid() != null) {
							classidArray.add(departmentBean.getDepartmentid());
						}
					}
					// A department at level 4 or deeper with children has no branch on this check
					// path, so its children are left as they are.
					if (departmentBean.getDepartmentlist() != null && departmentBean.getDepartmentlist().size() > 0) {
						List<DepartmentBean> department = departmentBean.getDepartmentlist();
						// Level-1 check path: every descendant down to four levels is marked
						// clickable and its box checked with the listener detached, so nested
						// group handling does not run, and its members are selected and registered
						// against the clicked department.
						if (leve == 1) {
							for (int o = 0; o < department.size(); o++) {
								DepartmentBean department2 = department.get(o);
								department2.setClickAble(true);
								if (department2.getBtn() != null) {
									department2.getBtn().setOnCheckedChangeListener(null);
									department2.getBtn().setChecked(true);
									department2.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}
								if (department2.getDepmemberlist() != null && department2.getDepmemberlist().size() > 0) {
									for (DepartmentBean3 departmentBean3 : department2.getDepmemberlist()) {
										departmentBean3.setSelected(true);
										putdepartmentBean3Map(departmentBean3, true, departmentBean, 1);
									}
									if (department2.getDepartmentid() != null) {
										classidArray.add(department2.getDepartmentid());
									}
								}
								// The loop condition re-checks the child list on each pass, so a
								// null list just skips the loop.
								for (int t = 0; department2.getDepartmentlist() != null && t < department2.getDepartmentlist().size(); t++) {
									DepartmentBean btndepartment3 = department2.getDepartmentlist().get(t);
									btndepartment3.setClickAble(true);
									if (btndepartment3.getBtn() != null) {
										btndepartment3.getBtn().setOnCheckedChangeListener(null);
										btndepartment3.getBtn().setChecked(true);
										btndepartment3.getBtn().setOnCheckedChangeListener(
												groupOnCheckedChangeListener);
									}
									if (btndepartment3.getDepmemberlist() != null
											&& btndepartment3.getDepmemberlist().size() > 0) {
										for (DepartmentBean3 departmentBean3 : btndepartment3.getDepmemberlist()) {
											departmentBean3.setSelected(true);
											putdepartmentBean3Map(departmentBean3, true, departmentBean, 2);
										}
										if (btndepartment3.getDepartmentid() != null) {
											classidArray.add(btndepartment3.getDepartmentid());
										}
									}

									if (department2.getDepartmentlist().get(t).getDepartmentlist() != null
											&& department2.getDepartmentlist().get(t).getDepartmentlist().size() > 0) {
										List<DepartmentBean> department3 = department2.getDepartmentlist().get(t).getDepartmentlist();
										for (int i1 = 0; i1 < department3.size(); i1++) {
											DepartmentBean btndepartment4 = department3.get(i1);
											btndepartment4.setClickAble(true);
											if (btndepartment4.getBtn() != null) {
												btndepartment4.getBtn().setOnCheckedChangeListener(null);
												btndepartment4.getBtn().setChecked(true);
												btndepartment4.getBtn().setOnCheckedChangeListener(
														groupOnCheckedChangeListener);
											}
											if (btndepartment4.getDepmemberlist() != null
													&& btndepartment4.getDepmemberlist().size() > 0) {
												for (DepartmentBean3 departmentBean3 : btndepartment4.getDepmemberlist()) {
													departmentBean3.setSelected(true);
													putdepartmentBean3Map(departmentBean3, true, departmentBean, 3);
												}
												if (btndepartment4.getDepartmentid() != null) {
													classidArray.add(btndepartment4.getDepartmentid());
												}
											}

											if (btndepartment4.getDepartmentlist() != null
													&& btndepartment4.getDepartmentlist().size() > 0) {
												List<DepartmentBean> department4 = btndepartment4.getDepartmentlist();
												for (int i2 = 0; i2 < department4.size(); i2++) {
													DepartmentBean btndepartment5 = department4.get(i2);
													btndepartment5.setClickAble(true);
													if (btndepartment5.getBtn() != null) {
														btndepartment5.getBtn().setOnCheckedChangeListener(null);
														btndepartment5.getBtn().setChecked(true);
														btndepartment5.getBtn().setOnCheckedChangeListener(
																groupOnCheckedChangeListener);
													}
													if (btndepartment5.getDepmemberlist() != null
															&& btndepartment5.getDepmemberlist().size() > 0) {
														for (DepartmentBean3 departmentBean3 : btndepartment5.getDepmemberlist()) {
															departmentBean3.setSelected(true);
															putdepartmentBean3Map(departmentBean3, true, departmentBean, 4);
														}
														if (btndepartment5.getDepartmentid() != null) {
															classidArray.add(btndepartment5.getDepartmentid());
														}
													}
													if (btndepartment5.getDepartmentlist() == null
															|| btndepartment5.getDepartmentlist().size() == 0) {
														// A leaf with no children still registers the
														// clicked department with no person, so the subtree
														// and upward checks run even when there are no
														// members.
														putdepartmentBean3Map(null, true, departmentBean, 4);
													}
												}
											}
											if (btndepartment4.getDepartmentlist() == null
													|| btndepartment4.getDepartmentlist().size() == 0) {
												putdepartmentBean3Map(null, true, departmentBean, 3);
											}
										}
									}
									if (btndepartment3.getDepartmentlist() == null
											|| btndepartment3.getDepartmentlist().size() == 0) {
										putdepartmentBean3Map(null, true, departmentBean, 2);
									}
								}
								if (department2.getDepartmentlist() == null || department2.getDepartmentlist().size() == 0) {
									putdepartmentBean3Map(null, true, departmentBean, 1);
								}
							}
						} else if (leve == 2) {
							// Level-2 check path: the same steps as the level-1 branch, walking
							// three levels below.
							for (int t = 0; t < department.size(); t++) {
								DepartmentBean btndepartment3 = department.get(t);
								btndepartment3.setClickAble(true);
								if (btndepartment3.getBtn() != null) {
									btndepartment3.getBtn().setOnCheckedChangeListener(null);
									btndepartment3.getBtn().setChecked(true);
									btndepartment3.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}
								if (btndepartment3.getDepmemberlist() != null
										&& btndepartment3.getDepmemberlist().size() > 0) {
									for (DepartmentBean3 departmentBean3 : btndepartment3.getDepmemberlist()) {
										departmentBean3.setSelected(true);
										putdepartmentBean3Map(departmentBean3, true, departmentBean, 2);
									}
									if (btndepartment3.getDepartmentid() != null) {
										classidArray.add(btndepartment3.getDepartmentid());
									}
								}
								if (btndepartment3.getDepartmentlist() != null
										&& btndepartment3.getDepartmentlist().size() > 0) {

									List<DepartmentBean> department3 = btndepartment3.getDepartmentlist();
									for (int i1 = 0; i1 < department3.size(); i1++) {
										DepartmentBean btndepartment4 = department3.get(i1);
										btndepartment4.setClickAble(true);
										if (btndepartment4.getBtn() != null) {
											btndepartment4.getBtn().setOnCheckedChangeListener(null);
											btndepartment4.getBtn().setChecked(true);
											btndepartment4.getBtn().setOnCheckedChangeListener(
													groupOnCheckedChangeListener);
										}
										if (btndepartment4.getDepmemberlist() != null
												&& btndepartment4.getDepmemberlist().size() > 0) {
											for (DepartmentBean3 departmentBean3 : btndepartment4.getDepmemberlist()) {
												departmentBean3.setSelected(true);
												putdepartmentBean3Map(departmentBean3, true, departmentBean, 3);
											}
											if (btndepartment4.getDepartmentid() != null) {
												classidArray.add(btndepartment4.getDepartmentid());
											}
										}
										if (btndepartment4.getDepartmentlist() != null
												&& btndepartment4.getDepartmentlist().size() > 0) {
											List<DepartmentBean> department4 = btndepartment4.getDepartmentlist();
											for (int i2 = 0; i2 < department4.size(); i2++) {
												DepartmentBean btndepartment5 = department4.get(i2);
												btndepartment5.setClickAble(true);
												if (btndepartment5.getBtn() != null) {
													btndepartment5.getBtn().setOnCheckedChangeListener(null);
													btndepartment5.getBtn().setChecked(true);
													btndepartment5.getBtn().setOnCheckedChangeListener(
															groupOnCheckedChangeListener);
												}
												if (btndepartment5.getDepmemberlist() != null
														&& btndepartment5.getDepmemberlist().size() > 0) {

													for (DepartmentBean3 departmentBean3 : btndepartment5.getDepmemberlist()) {
														departmentBean3.setSelected(true);
														putdepartmentBean3Map(departmentBean3, true, departmentBean, 4);
													}
													if (btndepartment5.getDepartmentid() != null) {
														classidArray.add(btndepartment5.getDepartmentid());
													}

												}
												if (btndepartment5.getDepartmentlist() == null
														|| btndepartment5.getDepartmentlist().size() == 0) {
													putdepartmentBean3Map(null, true, departmentBean, 4);
												}
											}
										}
										if (btndepartment4.getDepartmentlist() == null
												|| btndepartment4.getDepartmentlist().size() == 0) {
											putdepartmentBean3Map(null, true, departmentBean, 3);
										}
									}
								}
								if (btndepartment3.getDepartmentlist() == null
										|| btndepartment3.getDepartmentlist().size() == 0) {
									putdepartmentBean3Map(null, true, departmentBean, 2);
								}
							}
						} else if (leve == 3) {
							// Level-3 check path walks two levels below the clicked department.
							for (int i = 0; i < department.size(); i++) {
								DepartmentBean btndepartment4 = department.get(i);
								btndepartment4.setClickAble(true);
								if (btndepartment4.getBtn() != null) {
									btndepartment4.getBtn().setOnCheckedChangeListener(null);
									btndepartment4.getBtn().setChecked(true);
									btndepartment4.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}
								if (btndepartment4.getDepmemberlist() != null
										&& btndepartment4.getDepmemberlist().size() > 0) {
									for (DepartmentBean3 departmentBean3 : btndepartment4.getDepmemberlist()) {
										departmentBean3.setSelected(true);
										putdepartmentBean3Map(departmentBean3, true, departmentBean, 3);
									}
									if (btndepartment4.getDepartmentid() != null) {
										classidArray.add(btndepartment4.getDepartmentid());
									}
								}
								if (btndepartment4.getDepartmentlist() != null
										&& btndepartment4.getDepartmentlist().size() > 0) {
									List<DepartmentBean> department4 = btndepartment4.getDepartmentlist();
									for (int i2 = 0; i2 < department4.size(); i2++) {
										DepartmentBean btndepartment5 = department4.get(i2);
										btndepartment5.setClickAble(true);
										if (btndepartment5.getBtn() != null) {
											btndepartment5.getBtn().setOnCheckedChangeListener(null);
											btndepartment5.getBtn().setChecked(true);
											btndepartment5.getBtn()
													.setOnCheckedChangeListener(groupOnCheckedChangeListener);
										}
										if (btndepartment5.getDepmemberlist() != null
												&& btndepartment5.getDepmemberlist().size() > 0) {
											for (DepartmentBean3 departmentBean3 : btndepartment5.getDepmemberlist()) {
												departmentBean3.setSelected(true);
												putdepartmentBean3Map(departmentBean3, true, departmentBean, 4);
											}
											if (btndepartment5.getDepartmentid() != null) {
												classidArray.add(btndepartment5.getDepartmentid());
											}
										}
										if (btndepartment5.getDepartmentlist() == null
												|| btndepartment5.getDepartmentlist().size() == 0) {
											putdepartmentBean3Map(null, true, departmentBean, 4);
										}
									}
								}
								if (btndepartment4.getDepartmentlist() == null
										|| btndepartment4.getDepartmentlist().size() == 0) {
									putdepartmentBean3Map(null, true, departmentBean, 3);
								}
							}
						}
					} else {
						// With no child departments the clicked department is registered with no
						// person, so it is still marked selected under its parent.
						putdepartmentBean3Map(null, true, departmentBean, 2);
					}
				} else {
					// Uncheck path: the department is first cleared upward, unchecking its
					// ancestors, and its own members leave the selected set; then each member is
					// deselected and removed from the selection map.
					removedepartmentBean3Map(null, true, departmentBean);

					if (departmentBean.getDepmemberlist() != null && departmentBean.getDepmemberlist().size() > 0) {
						_array = departmentBean.getDepmemberlist();

						for (DepartmentBean3 depar : _array) {
							depar.setSelected(false);
							removedepartmentBean3Map(depar, true, departmentBean);
						}

						if (departmentBean.getDepartmentid() != null) {
							classidArray.add(departmentBean.getDepartmentid());
						}
					}

					if (departmentBean.getDepartmentlist() != null && departmentBean.getDepartmentlist().size() > 0) {
						List<DepartmentBean> department = departmentBean.getDepartmentlist();
						// Only the level-1 branch also removes each boxed descendant from its
						// parent's selected children; the level-2 and level-3 branches only
						// uncheck boxes and remove members.
						if (leve == 1) {
							for (int o = 0; o < department.size(); o++) {
								DepartmentBean department2 = department.get(o);
								department2.setClickAble(false);
								if (department2.getBtn() != null) {
									department2.getBtn().setOnCheckedChangeListener(null);
									department2.getBtn().setChecked(false);
									department2.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
									// Only when the descendant has a box is it removed from its
									// parent's selected children.
									removeGruopBeanMap(department2);
								}
								if (department2.getDepmemberlist() != null && department2.getDepmemberlist().size() > 0) {
									for (DepartmentBean3 departmentBean3 : department2.getDepmemberlist()) {
										departmentBean3.setSelected(false);
										removedepartmentBean3Map(departmentBean3, true, departmentBean);
									}
									if (department2.getDepartmentid() != null) {
										classidArray.add(department2.getDepartmentid());
									}
								}

								for (int t = 0; department2.getDepartmentlist() != null && t < department2.getDepartmentlist().size(); t++) {
									DepartmentBean departmentBean03 = department2.getDepartmentlist().get(t);
									departmentBean03.setClickAble(false);
									if (departmentBean03.getBtn() != null) {
										departmentBean03.getBtn().setOnCheckedChangeListener(null);
										departmentBean03.getBtn().setChecked(false);
										departmentBean03.getBtn().setOnCheckedChangeListener(
												groupOnCheckedChangeListener);
										removeGruopBeanMap(departmentBean03);
									}
									if (departmentBean03.getDepmemberlist() != null
											&& departmentBean03.getDepmemberlist().size() > 0) {
										for (DepartmentBean3 departmentBean3 : departmentBean03.getDepmemberlist()) {
											departmentBean3.setSelected(false);
											removedepartmentBean3Map(departmentBean3, true, departmentBean);
										}
										if (departmentBean03.getDepartmentid() != null) {
											classidArray.add(departmentBean03.getDepartmentid());
										}
									}

									if (departmentBean03.getDepartmentlist() != null
											&& departmentBean03.getDepartmentlist().size() > 0) {

										List<DepartmentBean> department3 = departmentBean03.getDepartmentlist();
										for (int i1 = 0; i1 < department3.size(); i1++) {
											DepartmentBean departmentBean04 = department3.get(i1);
											departmentBean04.setClickAble(false);
											if (departmentBean04.getBtn() != null) {
												departmentBean04.getBtn().setOnCheckedChangeListener(null);
												departmentBean04.getBtn().setChecked(false);
												departmentBean04.getBtn().setOnCheckedChangeListener(
														groupOnCheckedChangeListener);
												removeGruopBeanMap(departmentBean04);
											}
											if (departmentBean04.getDepmemberlist() != null
													&& departmentBean04.getDepmemberlist().size() > 0) {
												for (DepartmentBean3 departmentBean3 : departmentBean04.getDepmemberlist()) {
													departmentBean3.setSelected(false);
													removedepartmentBean3Map(departmentBean3, true, departmentBean);
												}
												if (departmentBean04.getDepartmentid() != null) {
													classidArray.add(departmentBean04.getDepartmentid());
												}
											}

											if (departmentBean04.getDepartmentlist() != null
													&& departmentBean04.getDepartmentlist().size() > 0) {
												List<DepartmentBean> department4 = departmentBean04.getDepartmentlist();
												for (int i2 = 0; i2 < department4.size(); i2++) {
													DepartmentBean departmentBean05 = department4.get(i2);
													departmentBean05.setClickAble(false);
													if (departmentBean05.getBtn() != null) {
														departmentBean05.getBtn().setOnCheckedChangeListener(null);
														departmentBean05.getBtn().setChecked(false);
														departmentBean05.getBtn().setOnCheckedChangeListener(
																groupOnCheckedChangeListener);
														removeGruopBeanMap(departmentBean05);
													}
													if (departmentBean05.getDepmemberlist() != null
															&& departmentBean05.getDepmemberlist().size() > 0) {

														for (DepartmentBean3 departmentBean3 : departmentBean05.getDepmemberlist()) {
															departmentBean3.setSelected(false);
															removedepartmentBean3Map(departmentBean3, true, departmentBean);
														}
														if (departmentBean05.getDepartmentid() != null) {
															classidArray.add(departmentBean05.getDepartmentid());
														}

													}
												}
											}
										}
									}
								}
							}
						} else if (leve == 2) {
							// Level-2 uncheck path walks three levels below the clicked
							// department.
							for (int t = 0; t < department.size(); t++) {
								DepartmentBean departmentBean02 = department.get(t);
								departmentBean02.setClickAble(false);
								if (departmentBean02.getBtn() != null) {
									departmentBean02.getBtn().setOnCheckedChangeListener(null);
									departmentBean02.getBtn().setChecked(false);
									departmentBean02.getBtn().setOnCheckedChangeListener(
											groupOnCheckedChangeListener);
								}
								if (departmentBean02.getDepmemberlist() != null
										&& departmentBean02.getDepmemberlist().size() > 0) {
									for (DepartmentBean3 departmentBean3 : departmentBean02.getDepmemberlist()) {
										departmentBean3.setSelected(false);
										removedepartmentBean3Map(departmentBean3, true, departmentBean);
									}
									if (departmentBean02.getDepartmentid() != null) {
										classidArray.add(departmentBean02.getDepartmentid());
									}
								}
								if (departmentBean02.getDepartmentlist() != null
										&& departmentBean02.getDepartmentlist().size() > 0) {

									List<DepartmentBean> department3 = departmentBean02.getDepartmentlist();
									departmentBean02.setClickAble(false);
									for (int i1 = 0; i1 < department3.size(); i1++) {
										DepartmentBean departmentBean03 = department3.get(i1);
										departmentBean03.setClickAble(false);
										if (departmentBean03.getBtn() != null) {
											departmentBean03.getBtn().setOnCheckedChangeListener(null);
											departmentBean03.getBtn().setChecked(false);
											departmentBean03.getBtn().setOnCheckedChangeListener(
													groupOnCheckedChangeListener);
										}
										if (departmentBean03.getDepmemberlist() != null
												&& departmentBean03.getDepmemberlist().size() > 0) {
											for (DepartmentBean3 departmentBean3 : departmentBean03.getDepmemberlist()) {
												departmentBean3.setSelected(false);
												removedepartmentBean3Map(departmentBean3, true, departmentBean);
											}
											if (departmentBean03.getDepartmentid() != null) {
												classidArray.add(departmentBean03.getDepartmentid());
											}
										}

										if (departmentBean03.getDepartmentlist() != null
												&& departmentBean03.getDepartmentlist().size() > 0) {
											List<DepartmentBean> department4 = departmentBean03.getDepartmentlist();
											for (int i2 = 0; i2 < department4.size(); i2++) {
												DepartmentBean departmentBean04 = department4.get(i2);
												departmentBean04.setClickAble(false);
												if (departmentBean04.getBtn() != null) {
													departmentBean04.getBtn().setOnCheckedChangeListener(null);
													departmentBean04.getBtn().setChecked(false);
													departmentBean04.getBtn().setOnCheckedChangeListener(
															groupOnCheckedChangeListener);
												}
												if (departmentBean04.getDepmemberlist() != null
														&& departmentBean04.getDepmemberlist().size() > 0) {

													for (DepartmentBean3 departmentBean3 : departmentBean04.getDepmemberlist()) {
														departmentBean3.setSelected(false);
														removedepartmentBean3Map(departmentBean3, true, departmentBean);
													}
													if (departmentBean04.getDepartmentid() != null) {
														classidArray.add(departmentBean04.getDepartmentid());
													}

												}
											}
										}

									}
								}
							}
						} else if (leve == 3) {
							// Level-3 uncheck path walks two levels below the clicked department.
							for (int i = 0; i < department.size(); i++) {
								DepartmentBean departmentBean03 = department.get(i);
								departmentBean03.setClickAble(false);
								if (departmentBean03.getBtn() != null) {
									departmentBean03.getBtn().setOnCheckedChangeListener(null);
									departmentBean03.getBtn().setChecked(false);
									departmentBean03.getBtn().setOnCheckedChangeListener(
											groupOnCheckedChangeListener);
								}
								if (departmentBean03.getDepmemberlist() != null
										&& departmentBean03.getDepmemberlist().size() > 0) {
									for (DepartmentBean3 departmentBean3 : departmentBean03.getDepmemberlist()) {
										departmentBean3.setSelected(false);
										removedepartmentBean3Map(departmentBean3, true, departmentBean);
									}
									if (departmentBean03.getDepartmentid() != null) {
										classidArray.add(departmentBean03.getDepartmentid());
									}
								}
								if (departmentBean03.getDepartmentlist() != null
										&& departmentBean03.getDepartmentlist().size() > 0) {

									List<DepartmentBean> department4 = departmentBean03.getDepartmentlist();
									for (int j = 0; j < department4.size(); j++) {
										DepartmentBean departmentBean04 = department4.get(j);
										departmentBean04.setClickAble(false);
										if (departmentBean04.getBtn() != null) {
											departmentBean04.getBtn().setOnCheckedChangeListener(null);
											departmentBean04.getBtn().setChecked(false);
											departmentBean04.getBtn().setOnCheckedChangeListener(
													groupOnCheckedChangeListener);
										}
										if (departmentBean04.getDepmemberlist() != null
												&& departmentBean04.getDepmemberlist().size() > 0) {
											for (DepartmentBean3 departmentBean3 : departmentBean04.getDepmemberlist()) {
												departmentBean3.setSelected(false);
												removedepartmentBean3Map(departmentBean3, true, departmentBean);
											}
											if (departmentBean04.getDepartmentid() != null) {
												classidArray.add(departmentBean04.getDepartmentid());
											}
										}
									}
								}

							}
						} else if (leve == 4) {
							// A level-4 department only deselects the members of its direct
							// children; their boxes are not changed.
							for (int i = 0; i < department.size(); i++) {
								if (department.get(i).getDepmemberlist() != null
										&& department.get(i).getDepmemberlist().size() != 0) {
									for (DepartmentBean3 depar : department.get(i).getDepmemberlist()) {
										depar.setSelected(false);
										removedepartmentBean3Map(depar, true, departmentBean);
									}
								}
							}
						}
					}
				}
				// Only departments with members and a non-null id were collected, and only those
				// with a registered adapter are refreshed.
				if (classidArray != null && classidArray.size() > 0) {
					for (String classid : classidArray) {
						MyAdapter myAdapter = mapdapter.get(classid);
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}
				}
				multiLevelMenuHodleView.deparymentBean = departmentBean;
				buttonView.setTag(multiLevelMenuHodleView);
				// The host receives the selection map after every group change; the returned map
				// is ignored.
				upHumanInformation.getHumanInformationAll(departmentBean3Map);
			}
		}
	};

	/**
	 * Deselects one person from outside the lists, matching entries by both user id and parent id,
	 * so the same person under another department stays selected.
	 */
	public void setOnChecked(DepartmentBean3 departmentBean3) {
		ArrayList<String> mapKeyList = new ArrayList<String>();
		// ConcurrentHashMap iterators are weakly consistent, so removedepartmentBean3Map removing
		// the key during the walk does not throw; the keys are also collected and removed after
		// the loop.
		Iterator itor = departmentBean3Map.keySet().iterator();
		while (itor.hasNext()) {
			String key = (String) itor.next();
			DepartmentBean3 value = departmentBean3Map.get(key);
			// The stored bean is deselected in any case; the passed bean only when it has a
			// department box.
			if (value.getUserid().equals(departmentBean3.getUserid()) && value.getSuperior().equals(departmentBean3.getSuperior())) {
				value.setSelected(false);
				mapKeyList.add(value.getUserid() + "-" + value.getSuperior());
				// Only when the person has a department box is that box unchecked with the
				// listener muted and the upward removal run.
				if (departmentBean3.getSuperiorCheckBox() != null) {
					MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean3
							.getSuperiorCheckBox().getTag();
					departmentBean3.setSelected(false);
					multiLevelMenuHodleView.isGruop = false;
					departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
					departmentBean3.getSuperiorCheckBox().setChecked(false);
					multiLevelMenuHodleView.isClickAble = false;
					multiLevelMenuHodleView.isGruop = true;
					departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
					removedepartmentBean3Map(departmentBean3, false, null, true);
				}
				// The host hears of the removal for every matching entry, box or not.
				upHumanInformation.removeHumanInformation(departmentBean3);
			}

		}
		for (String mapKey : mapKeyList) {
			departmentBean3Map.remove(mapKey);
		}
		// The department id is also the adapter key, so the list holding the person redraws its
		// box as unchecked.
		refreshAdapte(departmentBean3.getSuperior());
	}

	/**
	 * Does nothing when no list was built for that department id.
	 */
	public void refreshAdapte(String classId) {
		MyAdapter myAdapter = mapdapter.get(classId);
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}


}
