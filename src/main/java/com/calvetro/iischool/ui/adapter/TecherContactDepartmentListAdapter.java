/*
 * Builds a single list row that holds an expandable tree of departments and their members. getView
 * adds one header row for each top-level department passed to setData. Tapping a department header
 * builds its member rows and sub-department headers the first time, then toggles whether they are
 * shown. Member rows are sorted by the first spelling of the name, show a letter heading where the
 * first letter changes, and keep the mobile number on their SMS and call buttons. Tapping a member
 * opens a user detail screen, in mode 0 or 1 depending on whether the chat contact manager already
 * lists that user as a friend.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.UserDetailAct_New;
import com.calvetro.iischool.ui.contact.ContactAddView;
import com.calvetro.iischool.ui.contact.ContactAddView.ViewHolder;
import com.calvetro.iischool.ui.contact.ContactTools;
import com.calvetro.im.util.CircularImage;
import com.calvetro.traceclass.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TecherContactDepartmentListAdapter extends BaseAdapter {
    /**
     * Holds the top-level departments that getView draws; setData replaces the whole list, and
     * each redraw rebuilds every header from it.
     */
    ArrayList<DepartmentBean> departmentBeanArrayList = new ArrayList<>();
    String TAG = "TecherContactDepartmentListAdapter";
    LayoutInflater layoutInflater;
    Context context;
    ContactAdapter contactAdapter;

    /**
     * The platform item, image loader and display options set here are later read by setImagIco
     * when member photos are loaded.
     */
    public TecherContactDepartmentListAdapter( Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        contactAdapter = new ContactAdapter(context);
        platfromItem = PlatfromCompat.data();
        loader = ImageLoader.getInstance();
        opt = ImageLoaderCompat.getOpt();
    }

    public void setData(ArrayList<DepartmentBean> departmentBeanArrayList) {
        this.departmentBeanArrayList = departmentBeanArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The whole tree sits inside one row, so the count is fixed at 1 whatever the data;
        // getItem and getItemId return fixed values.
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
        // convertView is ignored and a fresh layout is inflated on each call, so headers never
        // pile up across redraws, but any expanded department collapses again.
        View view = layoutInflater.inflate(R.layout.techer_contact_depart_listitem, null);
        LinearLayout contact_list_item_laout = (LinearLayout) view.findViewById(R.id.contact_list_item_laout);
        ContactAddView contactAddView = new ContactAddView();
        for (int i = 0; i < departmentBeanArrayList.size(); i++) {
            DepartmentBean departmentBean = departmentBeanArrayList.get(i);
            // Top-level headers use level 0 for their indent; each level below is counted up from
            // this base.
            View view1 = contactAddView.getOrganization(context, 0);
            view1.setOnClickListener(departmentOnClickListener);
            ViewHolder viewHolder = (ViewHolder) view1.getTag();
            viewHolder.tv_name.setText(departmentBean.getDepartmentname());
            viewHolder.textview_nubs_all.setText(departmentBean.getDepmembercount() + "人");
            // Keeps the bean on the holder so the click listener can tell which department was
            // tapped.
            viewHolder.departmentBean = departmentBean;
            contact_list_item_laout.addView(view1);
        }

        return view;
    }

    View.OnClickListener departmentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // A GONE content area means the department is collapsed, so the tap expands it;
            // otherwise the tap collapses it and clears the check box.
            if (viewHolder.content_lout.getVisibility() == View.GONE) {

                // isInitView makes the child rows get built only once; later expands only show the
                // views that already exist.
                if (!viewHolder.isInitView) {
                    viewHolder.isInitView = true;
                    ContactAddView contactAddView = new ContactAddView();
                    DepartmentBean departmentBean = viewHolder.departmentBean;
                    List<DepartmentBean3> contactList = departmentBean.getDepmemberlist();
                    // Sorts the department's own member list in place, and the heading logic below
                    // reads the previous member from this sorted list by index.
                    Collections.sort(contactList, new UserComparator());
                    int index = 0;
                    // Children sit one level deeper than their parent: a top-level department at
                    // level 0 gives members and sub-departments level 1, and their children level
                    // 2.
                    int leve = departmentBean.getLeve() + 1;
                    for (DepartmentBean3 departmentBean5 : contactList) {
                        View view = contactAddView.getPeopleView(context,leve);
                        view.setOnClickListener(onClickListener);
                        ViewHolder viewHolderContact = (ViewHolder) view.getTag();
                        viewHolderContact.departmentBean3 = departmentBean5;
                        viewHolderContact.tv_name.setText(departmentBean5.getUsername());
                        setImagIco(viewHolderContact.pic, departmentBean5.getUseridphoto());

                        // The mobile number is kept as the button tag, and the SMS and call
                        // listeners read it back from there.
                        viewHolderContact.smsBtn.setTag(departmentBean5.getMobile());
                        viewHolderContact.smsBtn.setOnClickListener(smsOnClickListener);

                        viewHolderContact.callBtn.setTag(departmentBean5.getMobile());
                        viewHolderContact.callBtn.setOnClickListener(callOnClickListener);

                        try {
                            // The first member always shows a heading, its letter or "#" when it
                            // is not A to Z. A later member hides its heading when its letter is
                            // not A to Z or matches the previous member's letter. For example,
                            // names starting A, A, B give headings A, hidden, B. Any exception,
                            // such as a failed letter lookup, hides the heading.
                            String catalog = PinYinCompat.getFirstLetter(departmentBean5.getUsername()).toUpperCase();
                            if (index == 0) {
                                viewHolderContact.tv_catalog.setVisibility(View.VISIBLE);
                                if (PinYinCompat.betweemAandZ(catalog)) {
                                    viewHolderContact.tv_catalog.setText(catalog);
                                } else {
                                    viewHolderContact.tv_catalog.setText("#");
                                }
                            } else {
                                DepartmentBean3 contactEntythem = contactList.get(index - 1);
                                String tag = PinYinCompat.getFirstLetter(contactEntythem.getUsername())
                                        .toUpperCase();
                                if (!PinYinCompat.betweemAandZ(catalog)) {
                                    viewHolderContact.tv_catalog.setVisibility(View.GONE);
                                } else {
                                    if (catalog.equals(tag)) {
                                        viewHolderContact.tv_catalog.setVisibility(View.GONE);
                                    } else {
                                        viewHolderContact.tv_catalog.setVisibility(View.VISIBLE);
                                        viewHolderContact.tv_catalog.setText(catalog);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            viewHolderContact.tv_catalog.setVisibility(View.GONE);
                        }
                        index++;
                        v.setTag(viewHolder);
                        viewHolder.content_lout.addView(view);
                    }


                    // Sub-department headers are added after all member rows and get the child
                    // level, so their own children go one level deeper when they are expanded.
                    List<DepartmentBean> departmentBeanList = departmentBean.getDepartmentlist();
                    for (DepartmentBean departmentBean4 : departmentBeanList) {
                        departmentBean4.setLeve(leve);
                        View view4 = contactAddView.getOrganization(context, leve);
                        // Reuses this same listener, so sub-departments expand the same way at any
                        // depth.
                        view4.setOnClickListener(departmentOnClickListener);
                        ViewHolder viewHolder4 = (ViewHolder) view4.getTag();
                        departmentBean4.setLeve(leve);
                        viewHolder4.tv_name.setText(departmentBean4.getDepartmentname());
                        viewHolder4.textview_nubs_all.setText(departmentBean4.getDepmembercount() + "人");
                        viewHolder4.departmentBean = departmentBean4;
                        view4.setTag(viewHolder4);
                        viewHolder.content_lout.addView(view4);
                    }

                }
                viewHolder.content_lout.setVisibility(View.VISIBLE);
                // The check box follows the expanded state: checked while the children are shown.
                viewHolder.stateCheckBox.setChecked(true);
            } else {
                viewHolder.stateCheckBox.setChecked(false);
                viewHolder.content_lout.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Builds a chat Contact from the tapped member, using the user id as both the chat user id and
     * the sid.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            final DepartmentBean3 contact = viewHolder.departmentBean3;

            Contact contact1 = new Contact();
            contact1.setName(contact.getUsername());
            contact1.setChatUserid(contact.getUserid());
            contact1.setHeadicon(contact.getUseridphoto());
            contact1.setSid(contact.getUserid());
            ContactManager contactManager = LiteChat.chatclient.getContactManager();
            boolean isFriend = contactManager.isFriendContact(contact1.getChatUserid());
            NewFriend newFriend = new NewFriend(contact1);
            Intent intent;
            // Friends open the detail screen in mode 0 and everyone else in mode 1.
            if (isFriend) {
                // context is cast to Activity here, so the adapter must be built with an Activity
                // or the tap throws ClassCastException.
                intent = UserDetailAct_New.buildIntent((Activity) context, 0, newFriend, contact1);
            } else {
                intent = UserDetailAct_New.buildIntent((Activity) context, 1, newFriend, contact1);
            }
            context.startActivity(intent);


        }
    };
    /**
     * Reads the mobile number from the button tag; a null or empty number shows a toast instead of
     * starting an SMS.
     */
    View.OnClickListener smsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneNamber = (String) v.getTag();
            if (StringCompat.isNull(phoneNamber)) {
                ToastUtils.showToast(context, "联系未填写手机信息！");
            } else {
                ContactTools.sendSms(context, phoneNamber);
            }
        }
    };
    /**
     * Same check as the SMS listener, but a valid number starts a call through ContactTools.
     */
    View.OnClickListener callOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String phoneNamber = (String) v.getTag();
            if (StringCompat.isNull(phoneNamber)) {
                ToastUtils.showToast(context, "联系未填写手机信息！");
            } else {
                ContactTools.callActivity(context, phoneNamber);
            }
        }
    };

    /**
     * Orders members by comparing the first spelling of their names as strings; the casts mean it
     * only works on lists of DepartmentBean3.
     */
    class UserComparator implements Comparator<Object> {
        public int compare(Object lhs, Object rhs) {
            DepartmentBean3 map1 = (DepartmentBean3) lhs;
            DepartmentBean3 map2 = (DepartmentBean3) rhs;
            return PinYinCompat.converterToFirstSpell(map1.getUsername()).compareTo(PinYinCompat.converterToFirstSpell(map2.getUsername()));
        }
    }

    PlatfromItem platfromItem;
    ImageLoader loader;
    DisplayImageOptions opt;

    /**
     * When the path is empty and the platform item is present, the default icon drawable is shown;
     * otherwise the path is joined with the platform's download base to form the image URL.
     */
    public void setImagIco(CircularImage img, String path) {
        if (StringCompat.empty(path)) {
            if (platfromItem != null) {
                loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), img, opt);
                return;
            }
        }
        loader.displayImage(StringCompat.formatURL(platfromItem.getRes_download(), path), img, opt);
    }

}
