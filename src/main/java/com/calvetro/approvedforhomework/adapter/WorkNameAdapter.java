/*
 * Shows a list of students with an avatar and a name, and puts a first-letter heading above each
 * run of names that share the same upper-cased initial from PinYinCompat. A heading appears on the
 * first row and on any row whose initial differs from the row above. The list must therefore
 * already be ordered by initial, or the same letter will head more than one group.
 */
package com.calvetro.approvedforhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.call.OKCall;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.enty.work.StudictataworkEnty;
import com.calvetro.lib_tools.ImageLongdingIco;
import com.calvetro.previewwork.R;

import java.util.ArrayList;

public class WorkNameAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    /**
     * Starts empty but is replaced by the constructor argument; rows index straight into it.
     */
    ArrayList<StudictataworkEnty> studentUeseInfoEntyArrayList = new ArrayList<>();

    ImageLongdingIco imageLongdingIco;

    OKCall call;

    /**
     * Swaps the list reference only. Nothing redraws until the caller calls notifyDataSetChanged.
     */
    public void setStudentUeseInfoEntyArrayList(ArrayList<StudictataworkEnty> studentUeseInfoEntyArrayList) {
        this.studentUeseInfoEntyArrayList = studentUeseInfoEntyArrayList;
    }

    public WorkNameAdapter(Context context, ArrayList<StudictataworkEnty> studentUeseInfoEntyArrayList, OKCall call) {

        this.call = call;
        layoutInflater = LayoutInflater.from(context);
        this.studentUeseInfoEntyArrayList = studentUeseInfoEntyArrayList;


        imageLongdingIco = new ImageLongdingIco(context);
    }

    @Override
    public int getCount() {
        return studentUeseInfoEntyArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call works out both this row's initial and the previous row's initial from their names
     * again; nothing is cached between calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StudictataworkEnty studictataworkEnty = studentUeseInfoEntyArrayList.get(position);
        ViewHolde viewHolde;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.work_name_item, null);
            viewHolde = new ViewHolde();
            viewHolde.name_tag = (TextView) convertView.findViewById(R.id.name_tag);
            viewHolde.ico_img = (ImageView) convertView.findViewById(R.id.ico_img);
            viewHolde.name = (TextView) convertView.findViewById(R.id.name);
            viewHolde.content_lout = (LinearLayout) convertView.findViewById(R.id.content_lout);
            convertView.setTag(viewHolde);
        } else {
            viewHolde = (ViewHolde) convertView.getTag();
        }
        imageLongdingIco.setIcoImage(studictataworkEnty.getImg(), viewHolde.ico_img);
        viewHolde.name.setText(studictataworkEnty.getUsername());

        String name = studictataworkEnty.getUsername();

        String tag = PinYinCompat.getFirstLetter(name).toUpperCase();
        // Row 0 always gets a heading, since there is no row above it to compare with.
        if (position == 0) {
            viewHolde.name_tag.setText(tag);
            viewHolde.name_tag.setVisibility(View.VISIBLE);
        } else {
            // Hidden first so that a recycled row loses any old heading. It is shown again only
            // when the initial changes: initials A, A, B put headings on rows 0 and 2.
            viewHolde.name_tag.setVisibility(View.GONE);
            final StudictataworkEnty studictataworkEntyup = studentUeseInfoEntyArrayList.get(position - 1);

            String nameup = studictataworkEntyup.getUsername();

            String tagup = PinYinCompat.getFirstLetter(nameup).toUpperCase();
            if (!tagup.equals(tag)) {
                viewHolde.name_tag.setText(tag);
                viewHolde.name_tag.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolde {
        ImageView ico_img;
        TextView name;
        TextView name_tag;
        LinearLayout content_lout;
    }

}
