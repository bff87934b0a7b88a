/*
 * Shows a full-screen, dimmed popup that lists students' work entries by name, with a letter
 * sidebar for jumping through the list. The constructor inflates the layout and wraps the given
 * list in a WorkNameAdapter. Tapping the dimmed area closes the popup. Tapping a row sends its
 * position to the OKCall and then closes the popup. Touching a sidebar letter shows that letter in
 * an overlay and scrolls to a matching name, and the overlay is hidden one second after the last
 * letter change. setStudentUeseInfoEntyArrayList swaps new data into the same adapter.
 */
package com.calvetro.approvedforhomework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welridex.core.call.OKCall;
import com.calvetro.approvedforhomework.adapter.WorkNameAdapter;
import com.calvetro.compat.PinYinCompat;
import com.calvetro.enty.work.StudictataworkEnty;
import com.calvetro.lib_tools.ContactSidebar;
import com.calvetro.previewwork.R;

import java.util.ArrayList;
import java.util.List;

public class ReadWorkPopWindos extends PopupWindow {

    private LinearLayout contentView;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Screen size in pixels, filled by calWidthAndHeight from the default display's metrics.
     */
    int mWidth, mHeight;
    TextView text_title;
    TextView tvgravity;
    ContactSidebar indexBar;
    WorkNameAdapter workNameAdapter;
    /**
     * The same list object the adapter shows and the sidebar listener scans, so row positions and
     * scan indexes refer to the same entries.
     */
    ArrayList<StudictataworkEnty> studentUeseInfoEntyArrayList = new ArrayList<>();
    List<String> letters = new ArrayList<>();
    ListView name_listview;
    View dissmisView;
    LinearLayout name_lout;
    OKCall callback;

    public ReadWorkPopWindos(Context context, ArrayList<StudictataworkEnty> studentUeseInfoEntyArrayListtem, List<String> letterliat, OKCall call) {
        super(context);
        this.callback = call;
        this.letters = letterliat;
        this.studentUeseInfoEntyArrayList = studentUeseInfoEntyArrayListtem;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        contentView = (LinearLayout) inflater.inflate(R.layout.read_work_poowindos, null);
        setContentView(contentView);
        calWidthAndHeight(context);
        mWidth -= R.dimen.DIMEN_24DP;
        // Both dimensions are MATCH_PARENT, so the popup covers the window and the
        // semi-transparent black background dims everything outside the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#90000000"));
        setBackgroundDrawable(cd);
        // Focusable together with outside-touchable lets the popup take key input and close on
        // touches outside its content.
        setFocusable(true);
        setOutsideTouchable(true);
        text_title = (TextView) contentView.findViewById(R.id.text_title);
        tvgravity = (TextView) contentView.findViewById(R.id.tvgravity);
        name_listview = (ListView) contentView.findViewById(R.id.name_listview);
        name_lout = (LinearLayout) contentView.findViewById(R.id.name_lout);
        dissmisView = contentView.findViewById(R.id.dissmisView);
        dissmisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        workNameAdapter = new WorkNameAdapter(context, studentUeseInfoEntyArrayList, callback);
        name_listview.setAdapter(workNameAdapter);
        name_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into studentUeseInfoEntyArrayList, boxed to an Integer
                // for OKCall.ok, and the popup closes after reporting it.
                callback.ok(position);
                dismiss();
            }
        });
        workNameAdapter.notifyDataSetChanged();

        indexBar = (ContactSidebar) contentView.findViewById(R.id.contactsbar);
        // A fully transparent draw colour, given as ARGB with zero alpha.
        indexBar.setDrowCorle("#00000000");
        indexBar.setOnTouchingLetterChangedListener(new ContactSidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Log.v("ABCD", s);
                tvgravity.setText(s);
                tvgravity.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before posting a new one restarts the one-second
                // timer, so the overlay stays visible while the finger moves and disappears one
                // second after the last change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1000);

                // The arrow entry scrolls to the top instead of searching for a name.
                if (s.equals("↑")) {
                    name_listview.setSelection(0);
                } else {
                    // Each match calls setSelection and the loop does not stop, so if several
                    // names share a letter, the last matching index is the one selected.
                    for (int u = 0; u < studentUeseInfoEntyArrayList.size(); u++) {
                        StudictataworkEnty studictataworkEnty = studentUeseInfoEntyArrayList.get(u);
                        String tag = studictataworkEnty.getUsername();
                        // The first letter of the username comes from PinYinCompat and is
                        // upper-cased to compare with the sidebar letter; for example, a first
                        // letter of "z" matches the sidebar entry "Z".
                        String tagup = PinYinCompat.getFirstLetter(tag).toUpperCase();
                        if (s.equals(tagup)) {
                              name_listview.setSelection(u);
                        }
                    }

                }
            }
        });
    }

    /**
     * Replaces both lists and hands the new entries to the existing adapter, so later row clicks
     * and letter scans use the new list.
     */
    public void setStudentUeseInfoEntyArrayList( ArrayList<String> letterlist,ArrayList<StudictataworkEnty>  studentUeseInfoEntyArrayListTemp){
         this.letters = letterlist;
          this.studentUeseInfoEntyArrayList = studentUeseInfoEntyArrayListTemp;
          workNameAdapter.setStudentUeseInfoEntyArrayList(studentUeseInfoEntyArrayList);
          workNameAdapter.notifyDataSetChanged();
    }

    /**
     * 设置标题
     *
     * @param textContent
     */
    public void setText_title(String textContent) {
        text_title.setText(textContent);
    }

    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    /**
     * Hides the letter overlay; it is posted with a delay through handler.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            tvgravity.setVisibility(View.GONE);
        }

    }

    ;

    /**
     * A Handler created with no Looper argument is bound to the Looper of the thread that builds
     * the popup, so overlayThread runs on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    txtCurrentSelectedWord.setVisibility(View.GONE);
                break;
                default:break;
            }
        }
    };
    private TextView txtCurrentSelectedWord;
    ;
    /**
     * A single shared instance, so that removeCallbacks can cancel the hide that is already
     * pending.
     */
    private OverlayThread overlayThread = new OverlayThread();

    public int getFirstPositionInSrc(String firstLetter) {
        return 0;
    }
}
