/*
 * Shows the push messages cached under "000jpush" in a list. onCreate loads the last page, and a
 * swipe-to-refresh pulls in earlier cache positions three at a time. messageCount is read once in
 * onCreate and stays fixed. addData compares it with the number of rows the adapter already holds
 * to find the next earlier range, then prepends that range to arrayMessage, the same list the
 * adapter displays. Tapping a row starts com.calvetro.iischool.ui.WebviewActivty in this app's
 * package, passing the message's file path as "url".
 */
package com.calvetro.jpush.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.ChatMessage;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.R;

import java.util.ArrayList;
import java.util.List;

public class JPushMessageActivity extends ToolsBaseActivity implements AdapterView.OnItemClickListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private JPushAdapter adapter;
    private int messageCount = 0;
    /**
     * Page size: how many messages the first load and each refresh request.
     */
    private static final int mLoadDataCount = 3;
    private int startPos;
    private List<ChatMessage> arrayMessage = new ArrayList<ChatMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jpush_message);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.jpush_swipe_layout);
        this.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The count is taken only here, so messages cached after this point are not seen by later
        // refreshes.
        messageCount = LiteChat.chatclient.getChatManger().getCacheMessaegCount("000jpush",false);
        // With 3 or fewer cached messages, all are loaded from position 0; with more, only the
        // last three. For example, 10 messages give startPos 7 and a request of (7, 10).
        if (messageCount <= mLoadDataCount) {
            List<ChatMessage> _copy = LiteChat.chatclient.getChatManger().getCacheMessages("000jpush",0,messageCount,false);
            if (_copy != null ) {
                arrayMessage.clear();
                arrayMessage.addAll(_copy);
            }
        } else {
            startPos = messageCount - mLoadDataCount;
            List<ChatMessage> _copy = LiteChat.chatclient.getChatManger().getCacheMessages("000jpush",startPos,messageCount,false);
            if (_copy != null) {
                arrayMessage.addAll(_copy);
            }
        }
        listView = (ListView) this.findViewById(R.id.listview_jpushmessage);
        listView.setOnItemClickListener(this);
        // The adapter wraps arrayMessage itself, so inserts made by addData appear after
        // notifyDataSetChanged.
        adapter = new JPushAdapter(this, 0, arrayMessage);
        listView.setAdapter(adapter);
        listView.setSelection(0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                int isload = addData();
                // Only a positive result means rows were prepended; in either case the refresh
                // spinner is stopped.
                if (isload >0) {
                    adapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(isload, 104);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Prepends older cached messages; returns the new list size, or 0 if nothing was loaded.
     */
    private int addData() {
        if (adapter == null) {return 0;}
        // The rows already shown are taken as the last uiMessageCount cache positions, so endPos
        // marks where the unseen earlier part ends.
        int uiMessageCount = adapter.getCount();
        List<ChatMessage> loadList = new ArrayList<ChatMessage>();
        if (messageCount <= mLoadDataCount) { return 0; }
        int endPos = messageCount - uiMessageCount;
        // Trace with 10 cached messages: 3 shown gives endPos 7, startPos 4, request (4, 3); 6
        // shown gives endPos 4, startPos 1, request (1, 3); 9 shown gives endPos 1, startPos 0,
        // request (0, 1).
        if (endPos <= mLoadDataCount) {
            startPos = 0;
        } else {
            startPos = endPos - mLoadDataCount;
        }
        loadList.clear();
        // Once every cached message is shown, endPos is 0 and nothing is loaded; a negative endPos
        // also ends with 0.
        if (endPos == 0) { return 0; }
        if (endPos > 0) {
            if (endPos < mLoadDataCount) {
                loadList = LiteChat.chatclient.getChatManger().getCacheMessages("000jpush",startPos,endPos,false);
            } else {
                loadList = LiteChat.chatclient.getChatManger().getCacheMessages("000jpush",startPos,mLoadDataCount,false);
            }
            if (loadList != null && loadList.size() > 0) {
                // The loaded range goes to the front, ahead of the rows from later cache
                // positions.
                arrayMessage.addAll(0, loadList);
                return arrayMessage.size();
            }
        }
        return 0;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageNames = null;
        try {
            // Reads this app's own package name. On any failure the stack trace is printed and
            // packageNames stays null.
            packageNames = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arrayMessage!=null && StringCompat.isNotNull(packageNames)) {
            // position indexes arrayMessage directly, which matches the adapter's rows because
            // both use one list.
            ChatMessage chatMessage = arrayMessage.get(position);
            Intent intent = new Intent();
            // This is an explicit component, so the target class must exist in this package or
            // startActivity throws.
            ComponentName cn = new ComponentName(packageNames, "com.calvetro.iischool.ui.WebviewActivty");
            intent.setComponent(cn);
            intent.putExtra("000jpush",true);
            intent.putExtra("学酷七点半","学酷七点半");
            intent.putExtra("url",chatMessage.getFile_path());
            intent.putExtra("islogin",true);
            intent.putExtra("message",chatMessage.getMsg());
            startActivity(intent);
        }
    }


}
