/*
 * Shows the transfer screen. It first requires a RedPacketInfo extra and throws
 * IllegalArgumentException before any view work if it is missing. It then adds a fragment built
 * from that info to the transfer container and wires the title bar. Last, it hands the TokenData
 * extra to RedPacket's initRPToken along with a callback that holds the title bar.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.a.bf;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

public class RPTransferActivity extends RPBaseActivity {

    @Override
    protected void a(Bundle savedInstanceState) {

    }

    @Override
    protected int b() {
        // The layout must contain transfer_fragment_container and transfer_title_bar, because both
        // are looked up by id once it is set.
        return R.layout.rp_activity_transfer;
    }

    @Override
    protected View c() {
        return null;
    }

    @Override
    protected void b(Bundle savedInstanceState) {

        RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        // should not be null
        if (redPacketInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }

        // Unlike the info extra, a missing token_data is not rejected; whatever getParcelableExtra
        // returns goes straight to initRPToken.
        TokenData tokenData = getIntent().getParcelableExtra("token_data");

        getSupportFragmentManager().beginTransaction()
                .add(R.id.transfer_fragment_container, bf.b(redPacketInfo))
                .commit();

        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.transfer_title_bar);
        titleBar.setLeftLayoutClickListener(new o(this));
        // The subtitle comes from stored preferences before the token request starts, so it does
        // not wait on initRPToken.
        updateSubTitle(titleBar);
        RedPacket.getInstance().initRPToken(tokenData, new p(this, titleBar));
    }

    /**
     * Hides the subtitle when the stored owner name is null or empty. Otherwise it fills the
     * subtitle_content format with that name. A null title bar is ignored.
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
