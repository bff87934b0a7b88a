/*
 * Builds a checkable department tree for choosing people: each department row gets a checkbox and
 * a label, and each member list is shown in a ListView through the inner adapter. Ticking a member
 * or a department updates several shared maps keyed by department id, which record the selected
 * members, the checked child departments and the registered lists they are compared against. When
 * a department's selected members, or a parent's checked children, reach the size of the
 * registered list, the box above is ticked and the check moves further up; unticking walks up the
 * same way and unticks ancestors. Programmatic ticks either set the holder's isGruop to false or
 * detach the listener, so the group listener does not cascade, and the host is told of changes
 * through UpHumanInformation.
 */
package com.calvetro.iischool.ui.officesms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.LibViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiLevelMenu {
	/**
	 * Every selected member, keyed as user id, a dash, then the superior id, so user u1 under
	 * department d7 is stored as "u1-d7"; this is the map handed to the host through
	 * getHumanInformationAll.
	 */
	Map<String, DepartmentBean3> departmentBean3Map = new ConcurrentHashMap<>();
	/**
	 * Per department id, the selected members keyed by user id; its size is compared with the
	 * registered member list of that department to decide whether the department box is ticked.
	 */
	Map<String, Map<String, DepartmentBean3>> falsedepartmentBean3Map = new ConcurrentHashMap<>();
	/**
	 * Registered member list per department id, filled by addView5 and initMap; it is the
	 * full-size reference that falsedepartmentBean3Map is measured against.
	 */
	Map<String, List<DepartmentBean3>> gruopdepartmentBean3Map = new ConcurrentHashMap<>();
	/**
	 * Department by id, written by addView and addViewOne whenever a parent box is passed in.
	 */
	Map<String, DepartmentBean> gruopdepartmentBeanMap = new ConcurrentHashMap<>();
	/**
	 * Sibling department list per superior id, written by addView and addViewOne when a parent box
	 * is given; setDepartmentBeanGroup compares its size with gruopBeanMap to decide whether the
	 * parent is fully checked.
	 */
	Map<String, List<DepartmentBean>> gruopdepartmentListBeanMap = new ConcurrentHashMap<>();
	/**
	 * Per superior id, the child departments currently counted as checked, keyed by department id;
	 * entries are added by putGroupBeanMap and setDepartmentBeanGroup and dropped by the removal
	 * methods.
	 */
	Map<String, Map<String, DepartmentBean>> gruopBeanMap = new ConcurrentHashMap<>();
	String TAG = "MultiLevelMenu";

	Context context;
	/**
	 * Host callback that is told about adds and removes and is given departmentBean3Map after a
	 * member list is built and after each department toggle.
	 */
	UpHumanInformation upHumanInformation;
	/**
	 * Platform data whose res_download value is put in front of each member's image path in
	 * MyAdapter.
	 */
	private PlatfromItem platfromItem;

	/**
	 * Every adapter created by addView5, in creation order.
	 */
	List<MyAdapter> arrayadapter = new ArrayList<MyAdapter>();
	/**
	 * Adapter per classid from addView5, looked up to redraw one department's member list after
	 * its selection changes; a later addView5 with the same classid replaces the entry.
	 */
	Map<String, MyAdapter> mapdapter = new HashMap<>();


	/**
	 * Callbacks to the screen that owns the menu; the member listener calls the add and remove
	 * methods, setOnChecked calls remove, and addView5 and the group listener pass the selection
	 * map to getHumanInformationAll.
	 */
	public interface UpHumanInformation {
		//添加人员
		void addHumanInformation(DepartmentBean3 departmentBean3);

		void addHumanInformations(DepartmentBean3 departmentBean3);

		//删除人员
		void removeHumanInformation(DepartmentBean3 departmentBean3);

		void removeHumanInformations(DepartmentBean3 departmentBean3);

		//获取当前人员
		Map<String, DepartmentBean3> getHumanInformationAll(Map<String, DepartmentBean3> departmentBean3);

	}


	/**
	 * The context is used to inflate rows and load drawables; the platform data is read once here
	 * and reused for every image URL.
	 */
	public MultiLevelMenu(Context context, UpHumanInformation upHumanInformation) {
		this.context = context;
		this.upHumanInformation = upHumanInformation;
		platfromItem = PlatfromCompat.data();
	}


	/**
	 * Gives a department a ticked box that carries a fresh holder with isClickAble true and the
	 * given level; initMap uses it for departments below a ticked one. A department with no box
	 * yet gets one from a newly inflated row that is not added to any parent, so the box exists
	 * only as state until addView puts the department on screen; an existing box is reused and
	 * re-tagged.
	 */
	private CheckBox getDepartmentBeanCheckBox(DepartmentBean departmentBean, int leve) {
		CheckBox checkBox1;
		if (departmentBean.getBtn() == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.multilevelmenu_title_orgstryctre, null);
			checkBox1 = (CheckBox) layout.findViewById(R.id.checkBox1);
		} else {
			checkBox1 = departmentBean.getBtn();
		}
		// On a reused box the tick happens while the old holder is still the tag, so a listener on
		// that box reads the old holder.
		checkBox1.setChecked(true);
		MultiLevelMenuHodleView multiLevelMenuHodleView = new MultiLevelMenuHodleView();
		multiLevelMenuHodleView.deparymentBean = departmentBean;
		multiLevelMenuHodleView.checkBox1 = checkBox1;
		multiLevelMenuHodleView.isClickAble = true;
		multiLevelMenuHodleView.leve = leve;
		checkBox1.setTag(multiLevelMenuHodleView);
		return checkBox1;
	}

	/**
	 * 添加视图
	 * @param lout          布局
	 * @param bx            CheckBox按钮
	 * @param index         当前组成员的索引
	 * @param departmentBean           以部门为单位的组成员
	 * @param departmentBeanList       具体数据
	 * @param isOrganization
	 * @param leve
	 * @param ischeckBox
	 * @param onClickListener
	 */
	public void addView(LinearLayout lout, CheckBox bx, int index, DepartmentBean departmentBean, List<DepartmentBean> departmentBeanList, boolean isOrganization, int leve, boolean ischeckBox, View.OnClickListener onClickListener) {
		// With a parent box, the department is linked to it and the whole sibling list is
		// registered under the superior id; setDepartmentBeanGroup later compares that list's size
		// with the checked children to tick the parent.
		if (bx != null) {
			departmentBean.setSuperiorCheckBox(bx);
			gruopdepartmentBeanMap.put(departmentBean.getDepartmentid(), departmentBean);
			gruopdepartmentListBeanMap.put(departmentBean.getSuperior(), departmentBeanList);
		}

		// Each call inflates a new row, so a department that is added again gets a new box, which
		// replaces the old one through setBtn below.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.multilevelmenu_title_orgstryctre, null);
		MultiLevelMenuHodleView bean = new MultiLevelMenuHodleView();
		bean.deparymentBean = departmentBean;
		bean.index = index;
		bean.isdow = false;
		bean.leve = leve;

		// A department never shown before starts with ischeckBox. One that already has a box, for
		// example from initMap or an earlier row, takes the isClickAble value from that box's
		// holder, so its tick survives a rebuild of the row.
		if (departmentBean.getBtn() == null) {
			bean.checkBox1 = (CheckBox) layout.findViewById(R.id.checkBox1);
			bean.checkBox1.setChecked(ischeckBox);
		} else {
			MultiLevelMenuHodleView multiLevelMenuHodleView = new MultiLevelMenuHodleView();
			// The holder built on the line above is replaced by the tag of the old box, which must
			// be a MultiLevelMenuHodleView or the cast fails.
			multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
			bean.checkBox1 = (CheckBox) layout.findViewById(R.id.checkBox1);
			Lite.logger.v(TAG, departmentBean.getDepartmentname() + "  " + multiLevelMenuHodleView.isClickAble);
			bean.checkBox1.setChecked(multiLevelMenuHodleView.isClickAble);
		}
		bean.add_lout = (LinearLayout) layout.findViewById(R.id.add_lout);
		bean.textView = (TextView) layout.findViewById(R.id.toggleButton1);
		bean.textView.setText(departmentBean.getDepartmentname());
		bean.textView.setTag(bean);
		// isOpen is passed as true, so an organization row starts with the add icon; calling
		// setTextVIewImg with false swaps in the delete icon.
		setTextVIewImg(bean.textView, true, isOrganization);
		bean.textView.setOnClickListener(onClickListener);

		// The checked state was set before this listener is attached, so building the row does not
		// start a cascade.
		bean.checkBox1.setTag(bean);
		bean.checkBox1.setOnCheckedChangeListener(groupOnCheckedChangeListener);
		bean.checkBox1.setVisibility(View.VISIBLE);

		// From here on the department points at the on-screen box, which initMap, the listeners
		// and the removal methods use as its box.
		bean.deparymentBean.setBtn(bean.checkBox1);

		lout.addView(layout);
	}

	/**
	 * Works like addView with two differences: it returns the new box, and isInit decides what a
	 * department that already has a box shows. With isInit true such a department starts unticked
	 * whatever its old holder says; with isInit false it copies the old holder's isClickAble as
	 * addView does.
	 */
	public CheckBox addViewOne(LinearLayout lout, CheckBox bx, int index, DepartmentBean departmentBean,
							   List<DepartmentBean> departmentBeanList, boolean isOrganization,
							   int leve, boolean ischeckBox, View.OnClickListener onClickListener,boolean isInit) {
		if (bx != null) {
			departmentBean.setSuperiorCheckBox(bx);
			gruopdepartmentBeanMap.put(departmentBean.getDepartmentid(), departmentBean);
			gruopdepartmentListBeanMap.put(departmentBean.getSuperior(), departmentBeanList);
		}

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.multilevelmenu_title_orgstryctre, null);
		MultiLevelMenuHodleView bean = new MultiLevelMenuHodleView();
		bean.deparymentBean = departmentBean;
		bean.index = index;
		bean.isdow = false;
		bean.leve = leve;

		if (departmentBean.getBtn() == null) {
			bean.checkBox1 = (CheckBox) layout.findViewById(R.id.checkBox1);
			bean.checkBox1.setChecked(ischeckBox);
		} else {
			if(isInit){
				MultiLevelMenuHodleView multiLevelMenuHodleView = new MultiLevelMenuHodleView();
				multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
				bean.checkBox1 = (CheckBox) layout.findViewById(R.id.checkBox1);
				Lite.logger.v(TAG, departmentBean.getDepartmentname() + "  " + multiLevelMenuHodleView.isClickAble);
				// !isInit is false in this branch, so the box starts unticked; the old holder is
				// read only for the log line.
				bean.checkBox1.setChecked(!isInit);
			}else{
				MultiLevelMenuHodleView multiLevelMenuHodleView = new MultiLevelMenuHodleView();
				multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean.getBtn().getTag();
				bean.checkBox1 = (CheckBox) layout.findViewById(R.id.checkBox1);
				Lite.logger.v(TAG, departmentBean.getDepartmentname() + "  " + multiLevelMenuHodleView.isClickAble);
				bean.checkBox1.setChecked(multiLevelMenuHodleView.isClickAble);
			}

		}
		bean.add_lout = (LinearLayout) layout.findViewById(R.id.add_lout);
		bean.textView = (TextView) layout.findViewById(R.id.toggleButton1);
		bean.textView.setText(departmentBean.getDepartmentname());
		bean.textView.setTag(bean);
		setTextVIewImg(bean.textView, true, isOrganization);
		bean.textView.setOnClickListener(onClickListener);

		bean.checkBox1.setTag(bean);
		bean.checkBox1.setOnCheckedChangeListener(groupOnCheckedChangeListener);
		bean.checkBox1.setVisibility(View.VISIBLE);

		bean.deparymentBean.setBtn(bean.checkBox1);

		lout.addView(layout);
		// The returned box is the same one stored by setBtn, so a caller can pass it as bx when
		// adding this department's children.
		return bean.checkBox1;
	}

	/**
	 * 添加视图
	 * @param lout
	 * @param bx
	 * @param departmentBean3
	 * @param isOrganization
	 * @param leve
	 * @param ischeckBox
	 * @param onClickListener
	 * @param classid
	 * @param isShowSelect
	 */
	public void addView5(LinearLayout lout, CheckBox bx, List<DepartmentBean3> departmentBean3, boolean isOrganization, int leve, boolean ischeckBox, View.OnClickListener onClickListener,String classid,boolean isShowSelect) {
		// Each member is linked to bx, which putdepartmentBean3Map ticks once every member of the
		// list is selected and which single-member removal unticks, so bx should be the box of the
		// department these members belong to.
		for (int i = 0; i < departmentBean3.size(); i++) {
			departmentBean3.get(i).setSuperiorCheckBox(bx);
		}
		// putdepartmentBean3Map and setOnChecked look lists and adapters up by the members'
		// superior id, so they find this list and adapter only when classid equals that id.
		gruopdepartmentBean3Map.put(classid, departmentBean3);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.multileevemenu_listview, null);
		ListView listView = (ListView) layout.findViewById(R.id.multile_listview);
		// The adapter keeps the list object itself, so rows drawn after notifyDataSetChanged take
		// their tick from each member's selected flag.
		MyAdapter myAdapter = new MyAdapter(context, R.layout.multilevemenu_content, departmentBean3, leve, onClickListener,isShowSelect);
		listView.setAdapter(myAdapter);
		arrayadapter.add(myAdapter);
		mapdapter.put(classid, myAdapter);
		lout.addView(layout);
		// The host gets the current selection map once the list is built; the returned map is not
		// used.
		upHumanInformation.getHumanInformationAll(departmentBean3Map);
	}

	/**
	 * 设置选中的人员
	 * @param selectUser
	 */
	public void setSelectUser(List<DepartmentBean3> selectUser) {
		// An empty list adds nothing and a null list throws. Keys follow the userid-superior form
		// used by every other lookup in departmentBean3Map.
		if (selectUser.size() > 0) {
			for (DepartmentBean3 departmentBean3 : selectUser) {
				departmentBean3Map.put(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior(), departmentBean3);
			}
		}
	}

	/**
	 * Sets the left drawable of a row label: organization rows show the add icon when isOpen is
	 * true and the delete icon otherwise; other rows show the launcher icon.
	 */
	public void setTextVIewImg(TextView textView, boolean isOpen, boolean isOrganization) {
		Drawable img;
		if (isOrganization) {
			if (isOpen)
				img = context.getResources().getDrawable(R.drawable.add_ico_img);
			else
				img = context.getResources().getDrawable(R.drawable.delte_ico_img);
		} else {
			img = context.getResources().getDrawable(R.drawable.ic_launcher);
		}
		// setCompoundDrawables draws with the bounds as they are set, so the bounds get the
		// drawable's minimum size first; with empty bounds the icon would not appear.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		textView.setCompoundDrawables(img, null, null, null);
		// Gap of 12 pixels between the icon and the text.
		textView.setCompoundDrawablePadding(12);
	}


	/**
	 * Walks up from a member's department box for at most five steps, marking each holder passed
	 * as not ticked and unticking the box above it. Example with a member in C under B under A:
	 * step one marks C and unticks B, step two marks B and unticks A, step three marks A and
	 * returns because A has no superior box.
	 */
	private void remvdeDataUpdataSuperView(DepartmentBean3 departmentBean3) {
		CheckBox checkBox = departmentBean3.getSuperiorCheckBox();
		for (int i = 0; i < 5; i++) {
			// When a box or its tag is missing, the remaining steps do nothing.
			if (checkBox != null && checkBox.getTag() != null) {
				MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
				checkBox = multiLevelMenuHodleView.deparymentBean.getSuperiorCheckBox();
				multiLevelMenuHodleView.isClickAble = false;
				if (checkBox == null) {
					return;
				}
				// The listener is removed around setChecked so unticking an ancestor does not run
				// groupOnCheckedChangeListener, which would deselect all of that ancestor's
				// members.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(false);
				checkBox.setOnCheckedChangeListener(groupOnCheckedChangeListener);
			}
		}

	}

	/**
	 * Unticks the box above the department held by checkBox without running its listener. The tag
	 * must be a holder and that department must have a superior box, or a NullPointerException
	 * follows.
	 */
	private void setCheckBox(CheckBox checkBox) {
		MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
		checkBox = multiLevelMenuHodleView.deparymentBean.getSuperiorCheckBox();

		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(groupOnCheckedChangeListener);
	}


	/**
	 * 删除指定的人员对象
	 * @param departmentBean3
	 * @param isGroup
	 * @param departmentBean
	 * @param isRemoveOne
	 */
	public void removedepartmentBean3Map(DepartmentBean3 departmentBean3, boolean isGroup, DepartmentBean departmentBean, boolean isRemoveOne) {
		// isGroup true is the path used when a whole department is unticked: ancestors of the
		// given department are unticked through removedepartmentBeanMap and the member leaves the
		// selection map.
		if (isGroup) {
			removedepartmentBeanMap(departmentBean);
			departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
		} else {
			// On the single-member path nothing changes when the member has no superior box, so
			// the member also stays in departmentBean3Map.
			CheckBox checkBox = departmentBean3.getSuperiorCheckBox();
			if (checkBox != null) {
				MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
				// isGruop is false while the box is unticked, so groupOnCheckedChangeListener
				// returns at once and the department's other members stay selected; it is set back
				// to true so a later user click still works.
				multiLevelMenuHodleView.isGruop = false;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				departmentBean3.getSuperiorCheckBox().setChecked(false);
				multiLevelMenuHodleView.isGruop = true;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);

				// A department with one member removed is no longer fully selected, so its
				// ancestors are unticked as well.
				remvdeDataUpdataSuperView(departmentBean3);

				// isRemoveOne true, used by the member listener and setOnChecked, only updates the
				// checked-children maps upward; false also unticks the boxes through
				// removedepartmentBeanMap.
				if (isRemoveOne) {
					DepartmentBean parentBean = multiLevelMenuHodleView.deparymentBean;
					// Removes each department on the path from its parent's entry in gruopBeanMap,
					// so the next setDepartmentBeanGroup comparison for those parents counts one
					// child fewer. The walk stops at a department with no superior id or no tagged
					// superior box.
					while (parentBean != null && parentBean.getSuperior() != null) {
						Map<String, DepartmentBean> map = gruopBeanMap.get(parentBean.getSuperior());
						if (map != null)
							map.remove(parentBean.getDepartmentid());
						CheckBox superiorBox = parentBean.getSuperiorCheckBox();
						parentBean = (superiorBox != null && superiorBox.getTag() != null) ? ((MultiLevelMenuHodleView) superiorBox.getTag()).deparymentBean : null;
					}
					Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
					if (departmentBean3s == null)
						departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
					departmentBean3s.remove(departmentBean3.getUserid());
					falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
				} else {
					// Without isRemoveOne, removedepartmentBeanMap unticks the ancestors' boxes
					// and clears their own members from the selected sets.
					removedepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);
				}

				// The member leaves its department's selected set; with the lower count
				// putdepartmentBean3Map ticks the department again only after the member is
				// selected again.
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
				if (departmentBean3s == null)
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				departmentBean3s.remove(departmentBean3.getUserid());
				falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
				// Last, the member leaves the map the host reads.
				departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
			}
		}

	}

	/**
	 * Same as the four-argument form with isRemoveOne false: the single-member path unticks upward
	 * through removedepartmentBeanMap and does not call remvdeDataUpdataSuperView.
	 */
	public void removedepartmentBean3Map(DepartmentBean3 departmentBean3, boolean isGroup, DepartmentBean departmentBean) {
		if (isGroup) {
			removedepartmentBeanMap(departmentBean);
			departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
		} else {
			CheckBox checkBox = departmentBean3.getSuperiorCheckBox();
			if (checkBox != null) {
				MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) checkBox.getTag();
				multiLevelMenuHodleView.isGruop = false;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				departmentBean3.getSuperiorCheckBox().setChecked(false);
				multiLevelMenuHodleView.isGruop = true;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);

				removedepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);

				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
				if (departmentBean3s == null)
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				departmentBean3s.remove(departmentBean3.getUserid());
				falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
				departmentBean3Map.remove(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior());
			}
		}

	}

	/**
	 * 更新父级映射
	 * @param departmentBean
	 */
	public void removedepartmentBeanMap(DepartmentBean departmentBean) {
		// Recursive upward pass: while the department has a superior box, that box is unticked
		// without a cascade, its holder is marked not ticked, the department leaves its parent's
		// checked-children map, and the call repeats for the parent. It ends at a department with
		// no superior box; a null department does nothing.
		if (departmentBean != null && departmentBean.getSuperiorCheckBox() != null) {
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean.getSuperiorCheckBox().getTag();
			// isGruop false makes groupOnCheckedChangeListener skip the setChecked below, so the
			// parent's other members are not deselected.
			multiLevelMenuHodleView.isGruop = false;
			departmentBean.getSuperiorCheckBox().setChecked(false);
			departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			// isClickAble false lets a rebuilt row for the parent start unticked in addView.
			multiLevelMenuHodleView.isClickAble = false;
			multiLevelMenuHodleView.isGruop = true;
			departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			Map<String, DepartmentBean> map = gruopBeanMap.get(departmentBean.getSuperior());
			if (map != null) {
				map.remove(departmentBean.getDepartmentid());
				gruopBeanMap.put(departmentBean.getSuperior(), map);
			}
			// Recursion continues with the department held by the superior box's holder.
			removedepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);
		}

		// Runs at every level of the recursion, so each department on the way up also has its own
		// direct members removed from falsedepartmentBean3Map; departmentBean3Map is not touched
		// here.
		if (departmentBean != null && departmentBean.getDepmemberlist() != null) {
			for (int i = 0; i < departmentBean.getDepmemberlist().size(); i++) {
				DepartmentBean3 departmentBean3 = departmentBean.getDepmemberlist().get(i);
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
				if (departmentBean3s == null)
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				departmentBean3s.remove(departmentBean3.getUserid());
				falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
			}
		}

	}

	/**
	 * Adds a member to the selection. isGroup true is the whole-department path: initMap ticks and
	 * registers everything below the department, then the department is counted as a checked child
	 * of its parent. Otherwise the member joins its department's selected set, and the department
	 * box is ticked once that set is as large as the registered list. On both paths the member
	 * goes into departmentBean3Map.
	 */
	public void putdepartmentBean3Map(DepartmentBean3 departmentBean3, boolean isGroup, DepartmentBean departmentBean, int leve) {
		if (isGroup) {
			initMap(departmentBean, leve);
			putdepartmentBeanMap(departmentBean);
		} else {
			Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean3.getSuperior());
			if (departmentBean3s == null)
				departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
			departmentBean3s.put(departmentBean3.getUserid(), departmentBean3);
			falsedepartmentBean3Map.put(departmentBean3.getSuperior(), departmentBean3s);
			List<DepartmentBean3> departmentBean3ArrayList = gruopdepartmentBean3Map.get(departmentBean3.getSuperior());
			// Example: a department registered with 3 members, 2 already selected; selecting the
			// third makes both sizes 3, so the box is ticked. With no registered list the box is
			// left as it is. When the sizes match the member must have a superior box that carries
			// a holder.
			if (departmentBean3ArrayList != null && departmentBean3ArrayList.size() == departmentBean3s.size()) {
				MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean3.getSuperiorCheckBox().getTag();
				multiLevelMenuHodleView.isGruop = false;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				// Ticked with isGruop false so the group listener does not select every member and
				// subdepartment again.
				departmentBean3.getSuperiorCheckBox().setChecked(true);
				multiLevelMenuHodleView.isGruop = true;
				departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
				// The department has just become fully selected, so it is offered to its own
				// parent, which may be ticked in turn.
				putdepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);
			}
		}
		// Added last on both paths under the userid-superior key; adding the same member again
		// replaces its entry.
		departmentBean3Map.put(departmentBean3.getUserid() + "-" + departmentBean3.getSuperior(), departmentBean3);
	}

	/**
	 * Gives up to four levels below departmentBean a checked box and a link to the parent box, and
	 * registers their member lists. Deeper levels are not reached. Levels count on from the level
	 * held by departmentBean's own box: children get one more, grandchildren two more, and so on.
	 * When that box has no holder, children get leve.
	 */
	private void initMap(DepartmentBean departmentBean, int leve) {
		Object ownTag = departmentBean.getBtn() != null ? departmentBean.getBtn().getTag() : null;
		// Example: a holder at level 2 on the department's own box gives children level 3 and the
		// fourth level down level 6; with no holder and leve 1, children get level 1.
		int i = ownTag instanceof MultiLevelMenuHodleView ? ((MultiLevelMenuHodleView) ownTag).leve : leve - 1;
		if (departmentBean.getDepartmentlist() != null) {
			for (int i1 = 0; i1 < departmentBean.getDepartmentlist().size(); i1++) {
				DepartmentBean departmentBean1 = departmentBean.getDepartmentlist().get(i1);
				// Each child points at this department's box and gets a ticked box of its own, so
				// the removal methods can later walk up from it.
				departmentBean1.setSuperiorCheckBox(departmentBean.getBtn());
				departmentBean1.setBtn(getDepartmentBeanCheckBox(departmentBean1, i + 1));
				// The child counts as a checked child of its superior in gruopBeanMap.
				putGroupBeanMap(departmentBean1);

				// Members are linked to the child's new box and their list is registered under the
				// child's id, so single-member changes later tick or untick that box.
				List<DepartmentBean3> departmentBean3List = departmentBean1.getDepmemberlist();
				if (departmentBean3List != null) {
					for (int j = 0; j < departmentBean3List.size(); j++) {
						departmentBean3List.get(j).setSuperiorCheckBox(departmentBean1.getBtn());
					}
					gruopdepartmentBean3Map.put(departmentBean1.getDepartmentid(), departmentBean3List);
				}

				// The same steps repeat for the next three levels, each nested loop one level
				// deeper, with level offsets i + 2, i + 3 and i + 4.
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
										departmentBean3List1_k3.get(j).setSuperiorCheckBox(departmentBean3.getBtn());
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
										List<DepartmentBean3> departmentBean3List1_k4 = departmentBean4.getDepmemberlist();
										if (departmentBean3List1_k4 != null) {
											for (int j = 0; j < departmentBean3List1_k4.size(); j++) {
												departmentBean3List1_k4.get(j).setSuperiorCheckBox(departmentBean4.getBtn());
											}
											gruopdepartmentBean3Map.put(departmentBean4.getDepartmentid(), departmentBean3List1_k4);
										}
									}
								}
							}
						}
					}
				}
			}
			if (departmentBean.getDepmemberlist() != null) {
				for (int j = 0; j < departmentBean.getDepmemberlist().size(); j++) {
					departmentBean.getDepmemberlist().get(j).setSuperiorCheckBox(departmentBean.getBtn());
				}
				gruopdepartmentBean3Map.put(departmentBean.getDepartmentid(), departmentBean.getDepmemberlist());
			}
		}

		// The department's own members are linked to its box and every one of them is put into its
		// selected set, so the set's size equals the registered list; this runs whether or not
		// there are subdepartments. The selected set is keyed by each member's superior id, while
		// the list is registered under the department id.
		if (departmentBean.getDepmemberlist() != null) {
			for (int j = 0; j < departmentBean.getDepmemberlist().size(); j++) {
				departmentBean.getDepmemberlist().get(j).setSuperiorCheckBox(departmentBean.getBtn());
				Map<String, DepartmentBean3> departmentBean3s = falsedepartmentBean3Map.get(departmentBean.getDepmemberlist().get(j).getSuperior());
				if (departmentBean3s == null)
					departmentBean3s = new ConcurrentHashMap<String, DepartmentBean3>();
				departmentBean3s.put(departmentBean.getDepmemberlist().get(j).getUserid(), departmentBean.getDepmemberlist().get(j));
				falsedepartmentBean3Map.put(departmentBean.getDepmemberlist().get(j).getSuperior(), departmentBean3s);
			}
			gruopdepartmentBean3Map.put(departmentBean.getDepartmentid(), departmentBean.getDepmemberlist());
		}

	}

	/**
	 * Offers a department to its parent as a checked child; a department with no superior id ends
	 * the upward chain.
	 */
	public void putdepartmentBeanMap(DepartmentBean departmentBean) {
		if (departmentBean != null && departmentBean.getSuperior() != null) {
			setDepartmentBeanGroup(departmentBean);
		}
	}

	/**
	 * Records the department as a checked child of its superior, creating the inner map on first
	 * use; unlike setDepartmentBeanGroup it never ticks the parent.
	 */
	private void putGroupBeanMap(DepartmentBean departmentBean) {
		Map<String, DepartmentBean> isGruop = gruopBeanMap.get(departmentBean.getSuperior());
		if (isGruop == null) {
			isGruop = new ConcurrentHashMap<>();
		}
		isGruop.put(departmentBean.getDepartmentid(), departmentBean);
		gruopBeanMap.put(departmentBean.getSuperior(), isGruop);
	}

	/**
	 * Adds the department to its parent's checked children, then ticks the parent once every
	 * registered sibling is checked and repeats one level up. Example: two children registered
	 * through addView; the first call leaves 1 of 2, the second makes 2 of 2 and ticks the parent.
	 * The chain stops at a missing sibling list, a size mismatch or a department without a
	 * superior id.
	 */
	public void setDepartmentBeanGroup(DepartmentBean departmentBean) {
		Map<String, DepartmentBean> isGruop = gruopBeanMap.get(departmentBean.getSuperior());
		if (isGruop == null) {
			isGruop = new ConcurrentHashMap<>();
		}

		isGruop.put(departmentBean.getDepartmentid(), departmentBean);
		gruopBeanMap.put(departmentBean.getSuperior(), isGruop);

		// The sibling list is written only by addView and addViewOne when a parent box is given;
		// without it the parent is not ticked from here.
		List<DepartmentBean> departmentBeanList = gruopdepartmentListBeanMap.get(departmentBean.getSuperior());
		if (departmentBeanList != null && isGruop.size() == departmentBeanList.size()) {
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean.getSuperiorCheckBox().getTag();
			multiLevelMenuHodleView.isGruop = false;
			departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
			// isGruop is false during the tick so the parent's listener does not select all its
			// members again.
			departmentBean.getSuperiorCheckBox().setChecked(true);
			multiLevelMenuHodleView.isGruop = true;
			departmentBean.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);

			// The parent's department is offered to its own parent next.
			putdepartmentBeanMap(multiLevelMenuHodleView.deparymentBean);
		}
	}

	/**
	 * 删除底层查询
	 * @param departmentBean3
	 */
	public void setOnChecked(DepartmentBean3 departmentBean3) {
		// Deselects one member by value: entries with the same user id and superior are marked
		// unselected, their department box is unticked, they are removed from the maps and the
		// host is told. Their keys are removed only after the loop, which also covers members
		// without a superior box.
		ArrayList<String> mapKeyList = new ArrayList<>();
		// departmentBean3Map is a ConcurrentHashMap, so removals inside removedepartmentBean3Map
		// during this keySet loop do not throw ConcurrentModificationException.
		for (String key : departmentBean3Map.keySet()) {
			DepartmentBean3 value = departmentBean3Map.get(key);
			if (value.getUserid().equals(departmentBean3.getUserid()) && value.getSuperior().equals(departmentBean3.getSuperior())) {
				value.setSelected(false);
				mapKeyList.add(value.getUserid() + "-" + value.getSuperior());
				if (departmentBean3.getSuperiorCheckBox() != null) {
					MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) departmentBean3.getSuperiorCheckBox().getTag();
					departmentBean3.setSelected(false);
					multiLevelMenuHodleView.isGruop = false;
					departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
					// The department box is unticked with isGruop false so the other members stay
					// selected; isClickAble false records that the box is off.
					departmentBean3.getSuperiorCheckBox().setChecked(false);
					multiLevelMenuHodleView.isClickAble = false;
					multiLevelMenuHodleView.isGruop = true;
					departmentBean3.getSuperiorCheckBox().setTag(multiLevelMenuHodleView);
					// Single-member removal with isRemoveOne true, which also unticks the
					// ancestors and lowers the counts.
					removedepartmentBean3Map(departmentBean3, false, null, true);
				}
				// The host is told once for each matching entry.
				upHumanInformation.removeHumanInformation(departmentBean3);
			}
		}
		for (String key : mapKeyList) {
			departmentBean3Map.remove(key);
		}
        // Redraws the member list registered under the member's superior id, if there is one, so
        // its row checkbox shows the cleared flag.
        refreshAdapte(departmentBean3.getSuperior());
	}
	/**
	 * Redraws the list registered under classId by addView5; an unknown id does nothing.
	 */
	public void  refreshAdapte(String classId){
		MyAdapter myAdapter = mapdapter.get(classId);
		if(myAdapter!=null)
			myAdapter.notifyDataSetChanged();
	}


	/**
	 * Handles ticks on member rows; the tag is the member itself, set by MyAdapter. Ticking
	 * selects the member, tells the host and may tick the department box; unticking reverses this
	 * and unticks ancestors. leve -1 has no effect on the single-member path.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			DepartmentBean3 departmentBean3 = (DepartmentBean3) buttonView.getTag();
			if (isChecked) {
				departmentBean3.setSelected(true);
				upHumanInformation.addHumanInformation(departmentBean3);// 往父类写入选中的人数
				putdepartmentBean3Map(departmentBean3, false, null,-1);
			} else {
				departmentBean3.setSelected(false);
				upHumanInformation.removeHumanInformation(departmentBean3);// 往父类写入选中的人数
				removedepartmentBean3Map(departmentBean3, false, null, true);
			}
		}
	};


	/**
	 * Handles user ticks on department boxes and acts only when the holder's isGruop is true, so
	 * programmatic ticks that clear isGruop first do nothing here. It selects or deselects the
	 * department's members and those of departments below it, to a depth set by the holder's
	 * level, ticks or unticks their boxes with listeners detached, redraws the affected lists and
	 * reports the selection to the host.
	 */
	CompoundButton.OnCheckedChangeListener groupOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MultiLevelMenuHodleView multiLevelMenuHodleView = (MultiLevelMenuHodleView) buttonView.getTag();
			if (multiLevelMenuHodleView.isGruop) {
				int leve = multiLevelMenuHodleView.leve;
				// The holder and the department both keep the new state; addView reads isClickAble
				// to restore the box when the row is rebuilt.
				multiLevelMenuHodleView.isClickAble = isChecked;

				DepartmentBean departmentBean = multiLevelMenuHodleView.deparymentBean;
				departmentBean.setClickAble(isChecked);

				List<String> classidArray = new ArrayList<>();

				if (isChecked) {
					// Each member is added with isGroup true and the clicked department, so every
					// call runs initMap and putdepartmentBeanMap for that department again; when
					// the department's box carries a holder, initMap takes its level from there
					// and the last argument makes no difference.
					if (departmentBean.getDepmemberlist() != null && departmentBean.getDepmemberlist().size() > 0) {
						List<DepartmentBean3> _array = departmentBean.getDepmemberlist();
						for (DepartmentBean3 depar : _array) {
							depar.setSelected(true);
							putdepartmentBean3Map(depar ,true, departmentBean, 1);
						}
						// Ids are collected only for departments with members; at the end they
						// select which adapters are redrawn.
						if(departmentBean.getDepartmentid()!=null) {
							classidArray.add(departmentBean.getDepartmentid());
						}
					}

					// The depth walked below depends on the clicked box's level: level 1 reaches
					// four levels down, level 2 three and level 3 two; other levels tick no
					// subdepartments here.
					if (departmentBean.getDepartmentlist() != null && departmentBean.getDepartmentlist().size() > 0) {

						List<DepartmentBean> department = departmentBean.getDepartmentlist();
						if (leve == 1) {
							for (int o = 0; o < department.size(); o++) {
								DepartmentBean department2 = department.get(o);
								if (department2.getBtn() != null) {
									// The listener is detached while ticking so this box does not
									// start its own pass; the loops below already select its
									// members.
									department2.getBtn().setOnCheckedChangeListener(null);
									department2.getBtn().setChecked(true);
									department2.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}
								if (department2.getDepmemberlist() != null && department2.getDepmemberlist().size() > 0) {
									List<DepartmentBean3> _array = department2.getDepmemberlist();
									for (DepartmentBean3 departmentBean3 : _array) {
										departmentBean3.setSelected(true);
										// The clicked department is passed rather than
										// department2, so initMap and the parent counts run for
										// the clicked department.
										putdepartmentBean3Map(departmentBean3, true,departmentBean, 1);
									}
									if(department2.getDepartmentid()!=null) {
										classidArray.add(department2.getDepartmentid());
									}
								}

								// A child with no department list has no further levels to walk.
								for (int t = 0; department2.getDepartmentlist() != null && t < department2.getDepartmentlist().size(); t++) {
									DepartmentBean btndepartment3 = department2.getDepartmentlist().get(t);

									if (btndepartment3.getBtn() != null) {
										btndepartment3.getBtn().setOnCheckedChangeListener(null);
										btndepartment3.getBtn().setChecked(true);
										btndepartment3.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
									}

									if (btndepartment3.getDepmemberlist() != null && btndepartment3.getDepmemberlist().size() > 0) {
										List<DepartmentBean3> _array = btndepartment3.getDepmemberlist();
										for (DepartmentBean3 departmentBean3 : _array) {
											departmentBean3.setSelected(true);
											putdepartmentBean3Map(departmentBean3,  true,departmentBean, 2);
										}

										if(btndepartment3.getDepartmentid()!=null) {
											classidArray.add(btndepartment3.getDepartmentid());
										}
									}

									// Third level below the clicked department; the loop inside it
									// covers the fourth and last.
									if (department2.getDepartmentlist().get(t).getDepartmentlist() != null && department2.getDepartmentlist().get(t).getDepartmentlist().size() > 0) {//4
										List<DepartmentBean> department3 = department2.getDepartmentlist().get(t).getDepartmentlist();



										for (int i = 0; i < department3.size(); i++) {
											DepartmentBean btndepartment4 = department3.get(i);



											if (btndepartment4.getBtn() != null) {
												btndepartment4.getBtn().setOnCheckedChangeListener(null);
												btndepartment4.getBtn().setChecked(true);
												btndepartment4.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
											}



											if (btndepartment4.getDepmemberlist() != null && btndepartment4.getDepmemberlist().size() > 0) {
												List<DepartmentBean3> _array = btndepartment4.getDepmemberlist();
												for (DepartmentBean3 departmentBean3 : _array) {
													departmentBean3.setSelected(true);
													putdepartmentBean3Map(departmentBean3,  true,departmentBean, 3);
												}
												if(btndepartment4.getDepartmentid()!=null) {
													classidArray.add(btndepartment4.getDepartmentid());
												}


											}

											// Fourth and deepest level reached from a level 1 box;
											// anything below it is left as it is.
											if (btndepartment4.getDepartmentlist() != null && btndepartment4.getDepartmentlist().size() > 0) {
												List<DepartmentBean> department4 = btndepartment4.getDepartmentlist();
												for (int j = 0; j < department4.size(); j++) {
													DepartmentBean btndepartment5 = department4.get(j);
													if (btndepartment5.getBtn() != null) {
														btndepartment5.getBtn().setOnCheckedChangeListener(null);
														btndepartment5.getBtn().setChecked(true);
                                                        btndepartment5.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
													}
													if (btndepartment5.getDepmemberlist() != null && btndepartment5.getDepmemberlist().size() > 0) {
														List<DepartmentBean3> _array = btndepartment5.getDepmemberlist();
														for (DepartmentBean3 departmentBean3 : _array) {
															departmentBean3.setSelected(true);
															putdepartmentBean3Map(departmentBean3, true,departmentBean, 4);
														}
														if(btndepartment5.getDepartmentid()!=null) {
															classidArray.add(btndepartment5.getDepartmentid());
														}
					 }
												}
											}
										}

									}
								}
							}
						} else if (leve == 2) {
							// Level 2 box: children, grandchildren and great-grandchildren are
							// walked with the same steps as in the level 1 branch.
							for (int t = 0; t < department.size(); t++) {
								//第三级
								DepartmentBean btndepartment3 = department.get(t);

								if (btndepartment3.getBtn() != null) {
									btndepartment3.getBtn().setOnCheckedChangeListener(null);
									btndepartment3.getBtn().setChecked(true);
									btndepartment3.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}

								if (btndepartment3.getDepmemberlist() != null && btndepartment3.getDepmemberlist().size() > 0) {
									List<DepartmentBean3> _array = btndepartment3.getDepmemberlist();
									for (DepartmentBean3 departmentBean3 : _array) {
										departmentBean3.setSelected(true);
										putdepartmentBean3Map(departmentBean3,  true,departmentBean, 2);
									}
									if(btndepartment3.getDepartmentid()!=null) {
										classidArray.add(btndepartment3.getDepartmentid());
									}
								}

								if (department.get(t).getDepartmentlist() != null && department.get(t).getDepartmentlist().size() > 0) {
									//第四级
									List<DepartmentBean> department3 = department.get(t).getDepartmentlist();
									for (int i = 0; i < department3.size(); i++) {
										DepartmentBean btndepartment4 = department3.get(i);
										if (btndepartment4.getBtn() != null) {
											btndepartment4.getBtn().setOnCheckedChangeListener(null);
											btndepartment4.getBtn().setChecked(true);
                                            btndepartment4.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
										}
										if (btndepartment4.getDepmemberlist() != null && btndepartment4.getDepmemberlist().size() > 0) {
											List<DepartmentBean3> _array = btndepartment4.getDepmemberlist();
											for (DepartmentBean3 departmentBean3 : _array) {
												departmentBean3.setSelected(true);
												putdepartmentBean3Map(departmentBean3, true,departmentBean, 3);
											}
											if(btndepartment4.getDepartmentid()!=null) {
												classidArray.add(btndepartment4.getDepartmentid());
											}

										}

										if (btndepartment4.getDepartmentlist() != null && btndepartment4.getDepartmentlist().size() > 0) {
											List<DepartmentBean> department4 = btndepartment4.getDepartmentlist();
											for (int j = 0; j < department4.size(); j++) {
												DepartmentBean btndepartment5 = department4.get(j);
												if (btndepartment5.getBtn() != null) {
													btndepartment5.getBtn().setOnCheckedChangeListener(null);
													btndepartment5.getBtn().setChecked(true);
                                                    btndepartment5.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
												}
												if (btndepartment5.getDepmemberlist() != null && btndepartment5.getDepmemberlist().size() > 0) {
													List<DepartmentBean3> _array = btndepartment5.getDepmemberlist();
													for (DepartmentBean3 departmentBean3 : _array) {
														departmentBean3.setSelected(true);
														putdepartmentBean3Map(departmentBean3, true,departmentBean, 4);
													}
													if(btndepartment5.getDepartmentid()!=null) {
														classidArray.add(btndepartment5.getDepartmentid());
													}
				}
											}
										}
									}
								}
							}
						} else if (leve == 3) {
							//第四级
							for (int i = 0; i < department.size(); i++) {
								// Level 3 box: only children and grandchildren are walked.
								DepartmentBean btndepartment4 = department.get(i);
								if (btndepartment4.getBtn() != null) {
									btndepartment4.getBtn().setOnCheckedChangeListener(null);
									btndepartment4.getBtn().setChecked(true);
                                    btndepartment4.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}

								if (btndepartment4.getDepmemberlist() != null && btndepartment4.getDepmemberlist().size() > 0) {
									List<DepartmentBean3> _array = btndepartment4.getDepmemberlist();
									for (DepartmentBean3 departmentBean3 : _array) {
										departmentBean3.setSelected(true);
										putdepartmentBean3Map(departmentBean3, true,departmentBean, 3);
									}
									if(btndepartment4.getDepartmentid()!=null) {
										classidArray.add(btndepartment4.getDepartmentid());
									}

								}

								if (btndepartment4.getDepartmentlist() != null && btndepartment4.getDepartmentlist().size() > 0) {
									List<DepartmentBean> department4 = btndepartment4.getDepartmentlist();
									for (int j = 0; j < department4.size(); j++) {
										DepartmentBean btndepartment5 = department4.get(j);
										if (btndepartment5.getBtn() != null) {
											btndepartment5.getBtn().setOnCheckedChangeListener(null);
											btndepartment5.getBtn().setChecked(true);
                                            btndepartment5.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
										}
										if (btndepartment5.getDepmemberlist() != null && btndepartment5.getDepmemberlist().size() > 0) {
											List<DepartmentBean3> _array = btndepartment5.getDepmemberlist();
											for (DepartmentBean3 departmentBean3 : _array) {
												departmentBean3.setSelected(true);
												putdepartmentBean3Map(departmentBean3, true,departmentBean, 4);
											}
											if(btndepartment5.getDepartmentid()!=null) {
												classidArray.add(btndepartment5.getDepartmentid());
											}
		}
									}
								}
							}
						}
					}
				} else {
					// Unticking: every member in reach is deselected and removed with isGroup
					// true, which walks up from the clicked department through
					// removedepartmentBeanMap once per member.
					if (departmentBean.getDepmemberlist() != null && departmentBean.getDepmemberlist().size() > 0) {
						List<DepartmentBean3> _array = departmentBean.getDepmemberlist();
						for (DepartmentBean3 depar : _array) {
							depar.setSelected(false);
							// The member's key is removed, and the upward pass starts from the
							// clicked department, not from the member's own department.
							removedepartmentBean3Map(depar, true, departmentBean);
						}
						if (departmentBean.getDepartmentid() != null) {
							classidArray.add(departmentBean.getDepartmentid());
						}
					}

					if (departmentBean.getDepartmentlist() != null && departmentBean.getDepartmentlist().size() > 0) {

						List<DepartmentBean> department = departmentBean.getDepartmentlist();
						// The same depths as in the ticking branch apply: level 1 walks four
						// levels down, level 2 three, level 3 two.
						if (leve == 1) {
							for (int o = 0; o < department.size(); o++) {
								DepartmentBean department2 = department.get(o);
								// Each box below is unticked with its listener detached so it does
								// not start its own pass.
								if (department2.getBtn() != null) {
									department2.getBtn().setOnCheckedChangeListener(null);
									department2.getBtn().setChecked(false);
									department2.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}
								if (department2.getDepmemberlist() != null && department2.getDepmemberlist().size() > 0) {
									List<DepartmentBean3> _array = department2.getDepmemberlist();
									for (DepartmentBean3 departmentBean3 : _array) {
										departmentBean3.setSelected(false);
										removedepartmentBean3Map(departmentBean3, true, departmentBean);
									}
									if (department2.getDepartmentid() != null) {
										classidArray.add(department2.getDepartmentid());
									}
								}

								// A child with no department list has no further levels to walk.
								for (int t = 0; department2.getDepartmentlist() != null && t < department2.getDepartmentlist().size(); t++) {
									DepartmentBean departmentBean03 = department2.getDepartmentlist().get(t);

									if (departmentBean03.getBtn() != null) {
										departmentBean03.getBtn().setOnCheckedChangeListener(null);
										departmentBean03.getBtn().setChecked(false);
										departmentBean03.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
									}

									if (departmentBean03.getDepmemberlist() != null && departmentBean03.getDepmemberlist().size() > 0) {
										List<DepartmentBean3> _array = departmentBean03.getDepmemberlist();
										for (DepartmentBean3 departmentBean3 : _array) {
											departmentBean3.setSelected(false);
											removedepartmentBean3Map(departmentBean3, true, departmentBean);
										}

										if (departmentBean03.getDepartmentid() != null) {
											classidArray.add(departmentBean03.getDepartmentid());
										}
									}

									if (department2.getDepartmentlist().get(t).getDepartmentlist() != null && department2.getDepartmentlist().get(t).getDepartmentlist().size() > 0) {//4
										List<DepartmentBean> department3 = departmentBean03.getDepartmentlist();



										for (int i = 0; i < department3.size(); i++) {
											DepartmentBean departmentBean04 = department3.get(i);



											if (departmentBean04.getBtn() != null) {
												departmentBean04.getBtn().setOnCheckedChangeListener(null);
												departmentBean04.getBtn().setChecked(false);
												departmentBean04.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
											}



											if (departmentBean04.getDepmemberlist() != null && departmentBean04.getDepmemberlist().size() > 0) {
												List<DepartmentBean3> _array = departmentBean04.getDepmemberlist();
												for (DepartmentBean3 departmentBean3 : _array) {
													departmentBean3.setSelected(false);
													removedepartmentBean3Map(departmentBean3, true, departmentBean);
												}
												if (departmentBean04.getDepartmentid() != null) {
													classidArray.add(departmentBean04.getDepartmentid());
												}


											}

											if (departmentBean04.getDepartmentlist() != null && departmentBean04.getDepartmentlist().size() > 0) {
												List<DepartmentBean> department4 = departmentBean04.getDepartmentlist();
												for (int j = 0; j < department4.size(); j++) {
													DepartmentBean departmentBean05 = department4.get(j);
													if (departmentBean05.getBtn() != null) {
														departmentBean05.getBtn().setOnCheckedChangeListener(null);
														departmentBean05.getBtn().setChecked(false);
                                                        departmentBean05.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
													}
													if (departmentBean05.getDepmemberlist() != null && departmentBean05.getDepmemberlist().size() > 0) {
														List<DepartmentBean3> _array = departmentBean05.getDepmemberlist();
														for (DepartmentBean3 departmentBean3 : _array) {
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
							for (int t = 0; t < department.size(); t++) {
								//第三级
								DepartmentBean departmentBean02 = department.get(t);

								if (departmentBean02.getBtn() != null) {
									departmentBean02.getBtn().setOnCheckedChangeListener(null);
									departmentBean02.getBtn().setChecked(false);
									departmentBean02.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}

								if (departmentBean02.getDepmemberlist() != null && departmentBean02.getDepmemberlist().size() > 0) {
									List<DepartmentBean3> _array = departmentBean02.getDepmemberlist();
									for (DepartmentBean3 departmentBean3 : _array) {
										departmentBean3.setSelected(false);
										removedepartmentBean3Map(departmentBean3, true, departmentBean);
									}
									if (departmentBean02.getDepartmentid() != null) {
										classidArray.add(departmentBean02.getDepartmentid());
									}
								}

								if (departmentBean02.getDepartmentlist() != null && departmentBean02.getDepartmentlist().size() > 0) {
									//第四级
									List<DepartmentBean> department3 = departmentBean02.getDepartmentlist();
									for (int i = 0; i < department3.size(); i++) {
										DepartmentBean departmentBean03 = department3.get(i);
										if (departmentBean03.getBtn() != null) {
											departmentBean03.getBtn().setOnCheckedChangeListener(null);
											departmentBean03.getBtn().setChecked(false);
											departmentBean03.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
										}
										if (departmentBean03.getDepmemberlist() != null && departmentBean03.getDepmemberlist().size() > 0) {
											List<DepartmentBean3> _array = departmentBean03.getDepmemberlist();
											for (DepartmentBean3 departmentBean3 : _array) {
												departmentBean3.setSelected(false);
												removedepartmentBean3Map(departmentBean3, true, departmentBean);
											}
											if (departmentBean03.getDepartmentid() != null) {
												classidArray.add(departmentBean03.getDepartmentid());
											}

										}

										if (departmentBean03.getDepartmentlist() != null && departmentBean03.getDepartmentlist().size() > 0) {
											List<DepartmentBean> department4 = departmentBean03.getDepartmentlist();
											for (int j = 0; j < department4.size(); j++) {
												DepartmentBean departmentBean04 = department4.get(j);
												if (departmentBean04.getBtn() != null) {
													departmentBean04.getBtn().setOnCheckedChangeListener(null);
													departmentBean04.getBtn().setChecked(false);
                                                    departmentBean04.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
												}
												if (departmentBean04.getDepmemberlist() != null && departmentBean04.getDepmemberlist().size() > 0) {
													List<DepartmentBean3> _array = departmentBean04.getDepmemberlist();
													for (DepartmentBean3 departmentBean3 : _array) {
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
							//第四级
							for (int i = 0; i < department.size(); i++) {
								// Here the children's members and the members one level below the
								// children are removed. The children's boxes are also unchecked.
								DepartmentBean departmentBean03 = department.get(i);
								if (departmentBean03.getBtn() != null) {
									departmentBean03.getBtn().setOnCheckedChangeListener(null);
									departmentBean03.getBtn().setChecked(false);
									departmentBean03.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
								}

								if (departmentBean03.getDepmemberlist() != null && departmentBean03.getDepmemberlist().size() > 0) {
									List<DepartmentBean3> _array = departmentBean03.getDepmemberlist();
									for (DepartmentBean3 departmentBean3 : _array) {
										departmentBean3.setSelected(false);
										removedepartmentBean3Map(departmentBean3, true, departmentBean);
									}
									if (departmentBean03.getDepartmentid() != null) {
										classidArray.add(departmentBean03.getDepartmentid());
									}
								}

								if (departmentBean03.getDepartmentlist() != null && departmentBean03.getDepartmentlist().size() > 0) {
									List<DepartmentBean> department4 = departmentBean03.getDepartmentlist();
									for (int j = 0; j < department4.size(); j++) {
										DepartmentBean departmentBean04 = department4.get(j);
										if (departmentBean04.getBtn() != null) {
											departmentBean04.getBtn().setOnCheckedChangeListener(null);
											departmentBean04.getBtn().setChecked(false);
                                            departmentBean04.getBtn().setOnCheckedChangeListener(groupOnCheckedChangeListener);
										}
										if (departmentBean04.getDepmemberlist() != null && departmentBean04.getDepmemberlist().size() > 0) {
											List<DepartmentBean3> _array = departmentBean04.getDepmemberlist();
											for (DepartmentBean3 departmentBean3 : _array) {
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
							//第五级
							for (int i = 0; i < department.size(); i++) {
								// A level 4 box only deselects its children's members; their boxes
								// keep their state and no ids are collected, so their lists are
								// not redrawn here.
								if (department.get(i).getDepmemberlist() != null && department.get(i).getDepmemberlist().size() != 0) {
									List<DepartmentBean3> _array = department.get(i).getDepmemberlist();
									for (DepartmentBean3 depar : _array) {
										depar.setSelected(false);
										removedepartmentBean3Map(depar, true, departmentBean);
									}
								}
							}
						}
					}

				}

				// Redraws each collected member list so row checkboxes follow the new selected
				// flags; ids without an adapter are skipped.
				if(classidArray!=null&&classidArray.size()>0){
					for(String classid:classidArray){
						MyAdapter myAdapter = mapdapter.get(classid);
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}
				}
				// The holder is put back on the box, so its tag still points at the same
				// department afterwards.
				multiLevelMenuHodleView.deparymentBean = departmentBean;
				buttonView.setTag(multiLevelMenuHodleView);
				// The host gets the updated selection map after every department toggle.
				upHumanInformation.getHumanInformationAll(departmentBean3Map);
			}
		}
	};

	/**
	 * Shows one department's members as rows with a name, the first role, a head picture and, when
	 * isShowSelect is set, a checkbox wired to onCheckedChangeListener.
	 */
	public   class MyAdapter extends ArrayAdapter<DepartmentBean3> {
		private LayoutInflater inflater;
		private int resourceid;// 布局ID
		private int leve;
		private List<DepartmentBean3> array;
		private View.OnClickListener onClickListener;
        boolean isShowSelect;

		/**
		 * objects is kept as array and also handed to ArrayAdapter, so getItem and getCount read
		 * the same list.
		 */
		public MyAdapter(Context context, int resource, List<DepartmentBean3> objects, int leve, View.OnClickListener onClickListener,boolean isShowSelect) {
			super(context, resource, objects);
			this.resourceid = resource;
			this.leve = leve;
			this.onClickListener = onClickListener;
			// The inflater comes from the adapter's context, which addView5 passes as the menu's
			// context.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.array = objects;
            this.isShowSelect=isShowSelect;
		}

		// 设置行数
		@Override
		public int getCount() {
			// Reads the list given at construction, so changes made to it show after
			// notifyDataSetChanged.
			return array.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DepartmentBean3 departmentBean3 = getItem(position);
			// A new row is inflated on each call and convertView is not used, so no listener or
			// tag carries over between positions.
			View view = inflater.inflate(resourceid, null);
			MultiLevelMenuHodleView bean = new MultiLevelMenuHodleView();
			bean.departmentBean3 = departmentBean3;
			bean.index = position;
			bean.isdow = false;
			bean.leve = leve;
			bean.add_lout = (LinearLayout) LibViewHolder.get(view, R.id.add_lout);
			bean.textView = (TextView) LibViewHolder.get(view, R.id.toggleButton1);
			bean.role = (TextView) LibViewHolder.get(view, R.id.role);
			bean.autograph = (TextView) LibViewHolder.get(view, R.id.autograph);
			// Members with no roles hide the role label; otherwise only the first role's name is
			// shown.
			if ((departmentBean3.getRoleuserlist() == null) || departmentBean3.getRoleuserlist().size() == 0) {
				bean.role.setVisibility(View.GONE);
			} else {
				bean.role.setText(departmentBean3.getRoleuserlist().get(0).getRolename());
			}


			bean.headpic = (CircularImage) LibViewHolder.get(view, R.id.headpic);
			bean.headpic.setVisibility(View.VISIBLE);
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getOpt();
			// The image URL is the platform's res_download prefix followed by the member's img
			// value.
			String url = platfromItem.getRes_download() + departmentBean3.getImg();
			loader.displayImage(url, bean.headpic, opt);


			bean.textView.setText(departmentBean3.getUsername());
			bean.textView.setTag(bean);
			bean.textView.setOnClickListener(onClickListener);

			bean.checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
            if (isShowSelect){
				// The checked state is set before the listener is attached, so drawing a row does
				// not add or remove anyone; the tag is the member because onCheckedChangeListener
				// reads it as one.
				bean.checkBox1.setChecked(departmentBean3.isSelected());
				bean.checkBox1.setOnCheckedChangeListener(onCheckedChangeListener);
				bean.checkBox1.setTag(departmentBean3);
				bean.checkBox1.setVisibility(View.VISIBLE);
            }else{
				// Without isShowSelect the checkbox is hidden and gets no listener, so rows cannot
				// be ticked.
				bean.checkBox1.setVisibility(View.GONE);
			}

			return view;
		}

	}
}
