/*
 * Shows the details of one transfer from the red_packet_info and token_data intent extras. The
 * direction sets the amount's sign and whether the change (零钱) row appears. SEND gets "-" with the
 * row hidden. RECEIVE gets "+" with the row shown and a click listener on the change text. An
 * empty direction hides the row, and any other value leaves the row and sign as the layout set
 * them. The amount and time are shown when present, and the title bar and token request are set up
 * last.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

public class RPTransferDetailActivity extends RPBaseActivity {

    @Override
    protected void a(Bundle savedInstanceState) {

    }

    @Override
    protected int b() {
        // This layout must hold every view id looked up below, including
        // title_bar_transfer_detail.
        return R.layout.rp_activity_transfer_detail;
    }

    @Override
    protected View c() {
        return null;
    }

    @Override
    protected void b(Bundle savedInstanceState) {
        RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        TokenData tokenData = getIntent().getParcelableExtra("token_data");

        LinearLayout llMoney = (LinearLayout) findViewById(R.id.ll_transfer_detail_money);
        LinearLayout llTime = (LinearLayout) findViewById(R.id.ll_transfer_detail_time);
        TextView tvAdd = (TextView) findViewById(R.id.tv_transfer_detail_add);
        TextView tvMoney = (TextView) findViewById(R.id.tv_transfer_detail_money);
        TextView tvChange = (TextView) findViewById(R.id.tv_transfer_detail_change);
        TextView tvTime = (TextView) findViewById(R.id.tv_transfer_detail_time);

        // should not be null
        if (redPacketInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }

        // Matching is exact and case-sensitive, so for example "send" falls into neither branch
        // and leaves both the row and the sign untouched.
        if (!TextUtils.isEmpty(redPacketInfo.moneyMsgDirect)) {
            if (redPacketInfo.moneyMsgDirect.equals("SEND")) {
                // 转出方没有“零钱”
                llMoney.setVisibility(View.GONE);
                // 转出钱-号
                tvAdd.setText("-");
            } else if (redPacketInfo.moneyMsgDirect.equals("RECEIVE")) {
                // 转入方有“零钱”
                llMoney.setVisibility(View.VISIBLE);
                // 转入钱+号
                tvAdd.setText("+");
                // The listener captures both extras; tokenData is never checked, so it may still
                // be null here.
                tvChange.setOnClickListener(new q(this, redPacketInfo, tokenData));

            }
        } else {
            llMoney.setVisibility(View.GONE);
        }

        // The amount string is shown as given, with no formatting; when empty, whatever text the
        // layout defines stays.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketAmount)) {
            tvMoney.setText(redPacketInfo.redPacketAmount);
        }

        if (!TextUtils.isEmpty(redPacketInfo.transferTime)) {
             // "0" counts as no time, like an empty value; any other string is shown verbatim in
             // the time row.
             if (redPacketInfo.transferTime.equals("0")) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
                 tvTime.setText(redPacketInfo.transferTime);
            }
        } else {
            llTime.setVisibility(View.GONE);
        }

        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.title_bar_transfer_detail);
        titleBar.setLeftLayoutClickListener(new r(this));
        updateSubTitle(titleBar);
        // Runs after the subtitle is set, so the callback receives a title bar that already
        // reflects the stored owner name.
        RedPacket.getInstance().initRPToken(tokenData, new s(this, titleBar));
    }

    /**
     * Hides the subtitle when no owner name is stored, and otherwise formats subtitle_content with
     * it; a null title bar is ignored.
     */
    private void updateSubTitle(RPTitleBar titleBar) {
        if (titleBar != null) {
            String ownerName = RPPreferenceManager.getInstance().getOwnerName();
            if (TextUtils.isEmpty(ownerName)) {
                titleBar.setSubTitleVisibility(View.GONE);
            } else {
                titleBar.setSubTitleVisibility(View.VISIBLE);
                titleBar.setSubTitle(String.format(getString(R
                        .string.subtitle_content), ownerName));
            }
        }
    }

    @Override
    protected void a(com.easemob.redpacketui.netstatus.b.a event) {

    }

    @Override
    protected void d() {

    }

    @Override
    protected boolean e() {
        return false;
    }
}
