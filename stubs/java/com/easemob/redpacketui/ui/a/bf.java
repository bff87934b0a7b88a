/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

/** The transfer form: the service is not available, so it only says so. */
public class bf extends Fragment {

    public static bf b(RedPacketInfo redPacketInfo) {
        bf fragment = new bf();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", redPacketInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 64, 32, 64);
        view.setText(RedPacket.MESSAGE_NOT_AVAILABLE);
        return view;
    }
}
