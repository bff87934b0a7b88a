package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.contact.StudentInfoEnty;
import com.welridex.model.contact.StudentParentInfoEnty;
import com.welridex.model.contact.TecherInfoEnty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.contact.ContactConstant;
import com.calvetro.iischool.ui.contact.ContactExpandableListView;
import com.calvetro.iischool.ui.contact.ContactTools;
import com.calvetro.im.util.CircularImage;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长端通讯录：只有一行，行内是按孩子(班级)分组的列表。
 * type 为 ContactConstant.PARENTCONTACTPARENT 时组内是班级家长，为 PARENTCONTACTTECHER 时是任课教师。
 */
public class ParentContactParentListViewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ExpandableListView.OnChildClickListener childClickListener;
    ExpandableListView.OnGroupClickListener onGroupClickListener;
    ArrayList<StudentInfoEnty> contactEntyList;
    StudentContactAdapter studentContactAdapter;
    int type;

    public ParentContactParentListViewAdapter(Context context, ExpandableListView.OnChildClickListener childClickListener, ArrayList<StudentInfoEnty> contactEntyList, ExpandableListView.OnGroupClickListener onGroupClickListener, int type) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.childClickListener = childClickListener;
        this.contactEntyList = contactEntyList;
        this.onGroupClickListener = onGroupClickListener;
        this.type = type;
        studentContactAdapter = new StudentContactAdapter();
    }

    public void setData(ArrayList<StudentInfoEnty> contactEntyList) {
        this.contactEntyList = contactEntyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.contact_expdlistview, null);
        ContactExpandableListView expandableListView = (ContactExpandableListView) view.findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(studentContactAdapter);
        expandableListView.setOnChildClickListener(childClickListener);
        expandableListView.setOnGroupClickListener(onGroupClickListener);
        // 第一组有联系人时默认展开
        if (contactEntyList != null && contactEntyList.size() > 0 && getChildList(0).size() > 0) {
            expandableListView.expandGroup(0);
        }
        return view;
    }

    /**
     * 组内的联系人：家长或老师
     */
    List<?> getChildList(int groupPosition) {
        StudentInfoEnty enty = contactEntyList.get(groupPosition);
        List<?> list = type == ContactConstant.PARENTCONTACTTECHER ? enty.getTecherInfoEntyList() : enty.getStudentParentInfoEntyList();
        return list == null ? new ArrayList<Object>() : list;
    }

    String getChildName(Object child) {
        if (child instanceof TecherInfoEnty) {
            return ((TecherInfoEnty) child).getName();
        }
        return ((StudentParentInfoEnty) child).getParentname();
    }

    class StudentContactAdapter extends BaseExpandableListAdapter {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();

        @Override
        public int getGroupCount() {
            return contactEntyList == null ? 0 : contactEntyList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getChildList(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return contactEntyList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildList(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            StudentInfoEnty enty = (StudentInfoEnty) getGroup(groupPosition);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.contact_group_item, null, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView personalDesc = (TextView) convertView.findViewById(R.id.tv_personaldesc);
            CheckBox stateCheckBox = (CheckBox) convertView.findViewById(R.id.stateCheckBox);
            TextView textview_nubs_all = (TextView) convertView.findViewById(R.id.textview_nubs_all);
            // 班级名称，孩子姓名
            name.setText(StringCompat.toString(enty.getGradename(), enty.getClassname()));
            personalDesc.setText(enty.getChildname());
            textview_nubs_all.setText(getChildrenCount(groupPosition) + "人");
            stateCheckBox.setChecked(isExpanded);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Object child = getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.contact_child_item, null, false);
            }
            CircularImage pic = (CircularImage) convertView.findViewById(R.id.iv_pic);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView personalDesc = (TextView) convertView.findViewById(R.id.tv_personaldesc);
            TextView topHead = (TextView) convertView.findViewById(R.id.tv_catalog);
            ImageView smsBtn = (ImageView) convertView.findViewById(R.id.smsBtn);
            ImageView callBtn = (ImageView) convertView.findViewById(R.id.callBtn);

            String avatorFile;
            String phoneNamber = null;
            if (child instanceof TecherInfoEnty) {
                TecherInfoEnty techer = (TecherInfoEnty) child;
                name.setText(techer.getName());
                // 任课课程
                personalDesc.setText(techer.getKcname());
                avatorFile = techer.getImg();
                // 老师没有手机信息，不显示短信、电话
                smsBtn.setVisibility(View.GONE);
                callBtn.setVisibility(View.GONE);
            } else {
                StudentParentInfoEnty parentEnty = (StudentParentInfoEnty) child;
                name.setText(parentEnty.getParentname());
                personalDesc.setText(parentEnty.getChildname());
                avatorFile = parentEnty.getParentnimg();
                phoneNamber = parentEnty.getParentmobile();
                smsBtn.setVisibility(View.VISIBLE);
                callBtn.setVisibility(View.VISIBLE);
            }

            // 首字母标题：与上一个联系人首字母不同时显示
            try {
                String catalog = PinYinCompat.getFirstLetter(getChildName(child)).toUpperCase();
                if (childPosition == 0) {
                    topHead.setVisibility(View.VISIBLE);
                    topHead.setText(PinYinCompat.betweemAandZ(catalog) ? catalog : "#");
                } else {
                    String tag = PinYinCompat.getFirstLetter(getChildName(getChild(groupPosition, childPosition - 1))).toUpperCase();
                    if (!PinYinCompat.betweemAandZ(catalog) || catalog.equals(tag)) {
                        topHead.setVisibility(View.GONE);
                    } else {
                        topHead.setVisibility(View.VISIBLE);
                        topHead.setText(catalog);
                    }
                }
            } catch (Exception e) {
                topHead.setVisibility(View.GONE);
            }

            if (StringCompat.isNull(avatorFile)) {
                avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
            }
            imageLoader.displayImage(avatorFile, pic, options);

            smsBtn.setTag(phoneNamber);
            smsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = (String) v.getTag();
                    if (StringCompat.isNull(phone)) {
                        ToastUtils.showToast(context, "联系未填写手机信息！");
                    } else {
                        ContactTools.sendSms(context, phone);
                    }
                }
            });
            callBtn.setTag(phoneNamber);
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = (String) v.getTag();
                    if (StringCompat.isNull(phone)) {
                        ToastUtils.showToast(context, "联系未填写手机信息！");
                    } else {
                        ContactTools.callActivity(context, phone);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // 子项可点，才能收到 onChildClick
            return true;
        }
    }
}
