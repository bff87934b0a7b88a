/*
 * Lets a teacher pick one subject and then classes of a single grade for publishing work, starting
 * from class entries cached under "ClassArray". onCreate clones the cached entries into
 * selectClass, the working copy, and copies those marked selectable into canClassArray. It then
 * builds one de-duplicated subject item per course code and binds the two grids. A subject click
 * rebuilds canClassArray for that code, and a class click toggles selection and mirrors it onto
 * the matching entries in selectClass. Save writes selectClass to the cache only when a class is
 * selected, back writes arrayClass instead, and both finish with result code 20.
 */
package com.calvetro.newwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.entity.SeleterItem;
import com.welridex.view.widget.LibGridView;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.tearchsendwork.model.Teachermebers;

import java.util.ArrayList;
import java.util.List;

public class NewSelectClassActivity extends ToolsBaseActivity {
	LibGridView work_gridview_subject;
	LibGridView work_gridview_class;
	TextView title_tv;
	TextView save_tv;
	Toast toast;
	/**
	 * Working copy made of clones of the cached entries; every selection edit lands here, and this
	 * is the list Save writes back.
	 */
	private List<Teachermebers> selectClass = new ArrayList<Teachermebers>();
	/**
	 * Replaced in onCreate by the list read from the cache; its entries are never modified here,
	 * which lets back write the cache as it was read.
	 */
	private List<Teachermebers> arrayClass = new ArrayList<Teachermebers>();
	/**
	 * Entries shown in the class grid. After onCreate these are separate clones; after any subject
	 * click they are the same objects held in selectClass.
	 */
	private List<Teachermebers> canClassArray = new ArrayList<>();
	/**
	 * Course code of the chosen subject; it stays 0 when no cached entry is selected.
	 */
	private int select_subjectId;
	private ClassAdapter classAdapter;
	private SubjectAdapter subjectAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libpwk_newwork_activity_selectclass);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("发布设置");
        save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickSave(v);
            }
        });
        findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickback(v);
            }
        });
        Lite.tasks.postRunnable(new Runnable() {

            @Override
            public void run() {
                try {

                    LiteChat.chatclient.activityStatistics("发作业");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        work_gridview_subject = (LibGridView) findViewById(R.id.work_gridview_subject);
        // On a 1080-pixel-wide screen the subject columns are 360 pixels wide and the class
        // columns are 540.
        work_gridview_subject.setColumnWidth(screenWidth / 3); // 设置列表项宽
        work_gridview_subject.setNumColumns(3); // 设置列数量
        work_gridview_class = (LibGridView) findViewById(R.id.work_gridview_class);
        work_gridview_class.setColumnWidth(screenWidth / 2); // 设置列表项宽
        work_gridview_class.setNumColumns(2); // 设置列数量

        WorkCache.getInstance(WorkCacheEntry.class);
        // If the cache holds null or an empty list, no adapter is set and both grids stay empty.
        arrayClass = (List<Teachermebers>) WorkCache.workCache.readObject("ClassArray");
        if (arrayClass != null && arrayClass.size() > 0) {
            //遍历出老师能教的班级
            for (Teachermebers arrayclas : arrayClass) {
                // Cloning keeps grid edits off the objects in arrayClass.
                selectClass.add((Teachermebers)arrayclas.clone());
                if (arrayclas.isCanSelect()) {
                    canClassArray.add((Teachermebers)arrayclas.clone());
                }
                if (arrayclas.isSelect()) {
                    // If several cached entries are selected, the course code of the last one
                    // wins.
                    select_subjectId = arrayclas.getKccode();
                }
            }
            List<SeleterItem>_list = new ArrayList<>();
            // One item is made per entry, so a subject taught in several classes appears several
            // times until the next loop removes the repeats.
            for(int i=0;i<selectClass.size();i++)
            {
                Teachermebers _subject = selectClass.get(i);
                SeleterItem _item = new SeleterItem();
                _item.setName(_subject.getKcname());
                _item.setCode(String.valueOf(_subject.getKccode()));
                _list.add(_item);
            }
            //剔除重复数据CODE
            for(int i=0;i<_list.size();i++)
            {
                // Keeps the first item for each code. The inner loop walks backward from the end,
                // so a removal never shifts an index it has yet to check; for example, codes
                // [3,5,3,3] become [3,5].
                for (int j = _list.size() - 1; j > i; j--) {
                    if (_list.get(i).getCode().equals(_list.get(j).getCode())) {
                        _list.remove(j);
                    }
                }
            }

            for(SeleterItem item:_list)
            {
                // Each code was made from an int with String.valueOf, so parseInt cannot fail
                // here; the matching subject starts highlighted.
                if(Integer.parseInt(item.getCode())==select_subjectId)
                {
                    item.setSelect(true);
                }
            }

            subjectAdapter = new SubjectAdapter(this,_list.size(),_list);
            work_gridview_subject.setAdapter(subjectAdapter);

            classAdapter = new ClassAdapter(this, canClassArray.size(), canClassArray);
            work_gridview_class.setAdapter(classAdapter);
        }
    }

    /**
     * Counts selected entries in selectClass. Only with at least one does it save and finish;
     * otherwise it shows a toast, reusing one Toast instance. An empty selectClass makes the
     * method do nothing.
     */
    void OnClickSave(View view) {
        if (selectClass != null && selectClass.size() > 0) {
            int isSelectNum = 0;
            for (Teachermebers arrayClas : selectClass) {
                if (arrayClas.isSelect()) {
                    isSelectNum ++;
                }
            }
            if (isSelectNum > 0) {
                Intent intent = new Intent();
                WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", selectClass);
                arrayClass.clear();
                setResult(20,intent);
                finish();
            } else {
                if (toast!=null) {
                    toast.setText("还未选择班级");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    toast =  Toast.makeText(this, "还未选择班级", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        }
    }
    /**
     * Writes back arrayClass, whose objects no edit has touched because the grids only modify
     * clones, so any selection changes are discarded.
     */
    void OnClickback(View view)
    {
        Intent intent = new Intent();
        WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", arrayClass);
        canClassArray.clear();
        setResult(20,intent);
        finish();
    }

    /**
     * Renders canClassArray; a selected class shows the blue background, the class colour and the
     * delete marker, and an unselected one shows the grey style.
     */
    class ClassAdapter extends ArrayAdapter<Teachermebers>
    {
        private LayoutInflater inflater;
        private Toast toast;
        public ClassAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Teachermebers> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final Teachermebers teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
            }
            TextView delete_tv = LibViewHolder.get(convertView,R.id.delete_tv);
            TextView textView = LibViewHolder.get(convertView, R.id.select_class_tv);
            textView.setText(teachermebers.getGradename()+teachermebers.getClassname());
            if (teachermebers.isSelect()) {
                textView.setBackgroundResource(R.drawable.libpwk_btn_point_blue);
                delete_tv.setVisibility(View.VISIBLE);
                textView.setTextColor(textView.getResources().getColor(R.color.newwork_class));
            } else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                delete_tv.setVisibility(View.GONE);
                textView.setTextColor(textView.getResources().getColor(R.color.black));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teachermebers!=null) {
                        if (!teachermebers.isSelect()) {
                            // gnum is the grade of the first selected entry in selectClass, or -1
                            // if none is selected. A class can be selected only when nothing is
                            // selected or its grade matches; for example, with a grade-3 class
                            // selected, clicking a grade-4 class leaves it unselected and shows a
                            // toast.
                            int gnum =-1;
                            for (Teachermebers teachermebersArray : selectClass) {
                                if (teachermebersArray.isSelect()) {
                                    gnum =teachermebersArray.getGradenum();
                                    break;
                                }
                            }
                            if (gnum ==-1||gnum == teachermebers.getGradenum()) {
                                teachermebers.setSelect(true);

                            }else{
                                teachermebers.setSelect(false);
                                if (toast != null) {
                                    toast.setText("请选择年级相同的班级");
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                } else {
                                    toast = Toast.makeText(NewSelectClassActivity.this, "请选择年级相同的班级", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        } else {
                            teachermebers.setSelect(false);
                        }
                    }
                    // Copies the clicked entry's state to every selectClass entry with the same
                    // class id and course code. This matters while canClassArray still holds
                    // onCreate's clones, because Save reads selectClass.
                    for (Teachermebers teachermebersArray : selectClass) {
                        if (teachermebers.getClassid().equals(teachermebersArray.getClassid())
                                && teachermebers.getKccode() == teachermebersArray.getKccode()) {
                            if (teachermebers.isSelect()) {
                                teachermebersArray.setSelect(true);
                            }else {
                                teachermebersArray.setSelect(false);
                            }
                        }
                    }
                    // Redraws the grid so the background and delete marker follow the new state.
                    ClassAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Renders the de-duplicated subject items; clicking one switches the current subject and
     * rebuilds the class grid.
     */
    class SubjectAdapter extends ArrayAdapter<SeleterItem>
    {
        private LayoutInflater inflater;
        List<SeleterItem>_list;
        public SubjectAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<SeleterItem> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _list = objects;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final SeleterItem teachermebers = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.libpwk_newwork_gridview_item, null);
            }
            TextView textView = LibViewHolder.get(convertView, R.id.select_class_tv);
            textView.setText(teachermebers.getName());
            if (teachermebers.isSelect()) {
                textView.setBackgroundResource(R.drawable.libpwk_btn_point_blue);
                textView.setTextColor(textView.getResources().getColor(R.color.newwork_class));
            } else {
                textView.setBackgroundResource(R.drawable.libpwk_btn_grad);
                textView.setTextColor(textView.getResources().getColor(R.color.black));
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the subject that is already current does nothing.
                    if (select_subjectId != Integer.parseInt(teachermebers.getCode())) {
                        // The class grid is emptied and then refilled with entries from
                        // selectClass, so from here on both lists share the same objects.
                        canClassArray.clear();
                        classAdapter.notifyDataSetChanged();
                        select_subjectId = Integer.parseInt(teachermebers.getCode());
                        for(SeleterItem item:_list)
                        {
                            if(Integer.parseInt(item.getCode())==select_subjectId)
                            {
                                item.setSelect(true);
                            }else {
                                item.setSelect(false);
                            }
                        }
                        // Only the first entry with the new code is preselected, and later ones
                        // are cleared; entries for other subjects become unselectable and
                        // unselected. For example, a code with three classes ends with the first
                        // class selected and the other two not.
                        int oneclass =0;
                        for (Teachermebers teachermebersArray : selectClass) {
                            int codes =teachermebersArray.getKccode();
                            if (codes == select_subjectId) {
                                teachermebersArray.setCanSelect(true);
                                canClassArray.add(teachermebersArray);
                                oneclass++;
                                if(oneclass>1)
                                {
                                    teachermebersArray.setSelect(false);
                                }else {
                                    teachermebersArray.setSelect(true);
                                }
                            } else {
                                teachermebersArray.setCanSelect(false);
                                teachermebersArray.setSelect(false);
                            }
                        }
                        SubjectAdapter.this.notifyDataSetChanged();
                        classAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }
}
