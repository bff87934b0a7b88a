/*
 * Binds Datalist rows to a member list item that shows an avatar, a name, an optional selection
 * checkbox and a letter header. Each row's header comes from the first letter of the user name, as
 * returned by PinYinCompat, compared with the previous row's letter, so rows that share a letter
 * form one visual block. Checkbox clicks write the selection back into the row object and forward
 * it to CreateGroupActivity.Instance when that activity exists.
 */
package com.calvetro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.Datalist;
import com.calvetro.previewwork.R;
import com.calvetro.lib_tools.LibViewHolder;

import java.util.List;

public class CreateGroupUserListViewAdapter extends ArrayAdapter<Datalist> {
    public static final String TAG = "ContactListViewAdapter";
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Chosen once in the constructor; when false, every row hides its checkbox and no click
     * listener is attached.
     */
    private boolean isVISIBLE;


    public CreateGroupUserListViewAdapter(List<Datalist> list, Context context, boolean isVISIBLE) {
        super(context, 0, list);

        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderCompat.getAvatorOptions();
        this.isVISIBLE = isVISIBLE;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Datalist ontc = getItem(position);
        // Rows are recycled, so every branch below sets visibility, checked state and text
        // explicitly to overwrite what the previous row left on the reused view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.libpwk_user_member_item, null);
        }
        CircularImage pic = LibViewHolder.get(convertView, R.id.iv_pic);
        CheckBox checkBox = LibViewHolder.get(convertView, R.id.checkBox1);
        TextView name = LibViewHolder.get(convertView, R.id.tv_name);
        TextView view = LibViewHolder.get(convertView, R.id.tv_personaldesc);
        TextView topHead = LibViewHolder.get(convertView, R.id.tv_catalog);

        if (isVISIBLE) {
            checkBox.setVisibility(View.VISIBLE);
            if (ontc.isSelect()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);

            }
            // A new listener is set on each bind so it captures the current row's Datalist rather
            // than the one this view showed before.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isselect = ((CheckBox) v).isChecked();
                    ontc.setSelect(isselect);
                    if (CreateGroupActivity.Instance != null) {
                        CreateGroupActivity.Instance.changeChickBox(ontc);
                    }
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }

        name.setText(ontc.getUsername());

        // Position 0 always shows a header, using "#" when the letter is not A to Z; later rows
        // show one only for an A to Z letter that differs from the previous row's. For first
        // letters A, A, B, the header reads A at row 0, is hidden at row 1 and reads B at row 2.
        // Any exception while deriving the letters hides the header.
        try { // 设置通讯录列表分类
            String catalog = PinYinCompat
                    .getFirstLetter(ontc.getUsername())
                    .toUpperCase();
            if (position == 0) {
                topHead.setVisibility(View.VISIBLE);
                if (PinYinCompat.betweemAandZ(catalog)) {// 是字母则设置为分类内容
                    topHead.setText(catalog);
                } else {// 不是字母则设置为“#”
                    topHead.setText("#");
                }
            } else {
                Datalist lastOntc = getItem(position - 1);
                String lastcatalog = PinYinCompat.getFirstLetter(
                        lastOntc.getUsername()).toUpperCase();
                if (!PinYinCompat.betweemAandZ(catalog)) {
                    topHead.setVisibility(View.GONE);
                } else if (catalog.equals(lastcatalog)) {
                    topHead.setVisibility(View.GONE);
                } else {
                    topHead.setVisibility(View.VISIBLE);
                    topHead.setText(catalog);
                }
            }
        } catch (Exception e) {
            topHead.setVisibility(View.GONE);
        }
        PlatfromItem data = PlatfromCompat.data();
        // The avatar URL joins the platform's download base with the row's image path; when
        // StringCompat reports it empty, the bundled default icon is loaded instead.
        String imgstr = StringCompat.formatURL(data.getRes_download(), ontc.getImg());
        if (StringCompat.isNull(imgstr)) {
            imgstr = UriForamt.formatUriDrawable(R.drawable.icon_default);
        }
        imageLoader.displayImage(imgstr, pic, options);
        return convertView;
    }

}
