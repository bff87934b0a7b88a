/*
 * Lists payment choices in a RecyclerView, binding each PayTypeInfo to one row whose label and
 * icon depend on payType. Type 0 is the change balance and type 1 a bank card shown with its
 * per-payment and per-day limits. Type 2 is the add-card row, and types 3 and 4 take the ali_pay
 * and wx_pay strings and icons. Rows of types 0 and 1 are greyed and made unclickable when their
 * availability flag is false. setPayTypes fills the list, and formatAmount renders the limit
 * amounts.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only through setPayTypes; the adapter keeps its own list object.
     */
    private ArrayList<PayTypeInfo> payTypes;
    private Context context;

    public PayTypeAdapter(Context context) {
        payTypes = new ArrayList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every pay type, so the cast in onBindViewHolder always holds.
        int listItemLayout = R.layout.rp_choose_pay_list_item;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(listItemLayout, parent, false);
        return new PayTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypeViewHolder payTypeViewHolder = (PayTypeViewHolder) holder;
        bindPayType(payTypeViewHolder, position);
    }

    private void bindPayType(PayTypeViewHolder payTypeViewHolder, int position) {
        PayTypeInfo payTypeInfo = payTypes.get(position);
        //零钱支付
        if (payTypeInfo.payType == 0) {
            // my_change is a format pattern filled with the change balance. The same label is used
            // whether or not change is available.
            String changeName = String.format(context.getResources().getString(R.string.my_change), payTypeInfo.changeBalance);
            if (payTypeInfo.changeAvailable) {
                int changeIcon = R.drawable.rp_change_icon;
                payTypeViewHolder.nameView.setText(changeName);
                payTypeViewHolder.iconView.setImageResource(changeIcon);
            } else {
                int changeIcon = R.drawable.rp_change_icon_grey;
                // When change is unavailable, the arrow is hidden, the label turns the unselected
                // color and the row stops responding to taps.
                payTypeViewHolder.arrowView.setVisibility(View.GONE);
                payTypeViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_unselected));
                payTypeViewHolder.itemView.setClickable(false);
                payTypeViewHolder.nameView.setText(changeName);
                payTypeViewHolder.iconView.setImageResource(changeIcon);
            }
            // The change row shows no divider.
            payTypeViewHolder.dividerView.setVisibility(View.GONE);
        } else if (payTypeInfo.payType == 1) {
            //京东支付
            if (payTypeInfo.jdAvailable) {
                String jdPayName = String.format(context.getResources().getString(R.string.jd_pay), payTypeInfo.bankName, payTypeInfo.cardSuffix);
                int jdIcon = R.drawable.rp_jd_icon;
                payTypeViewHolder.nameView.setText(jdPayName);
                payTypeViewHolder.iconView.setImageResource(jdIcon);
            } else {
                // The label is the same as in the available branch; only the text color, grey icon
                // and clickability mark the card as unavailable.
                String jdPayName = String.format(context.getResources().getString(R.string.jd_pay), payTypeInfo.bankName, payTypeInfo.cardSuffix);
                payTypeViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_unselected));
                payTypeViewHolder.nameView.setText(jdPayName);
                int jdIcon = R.drawable.rp_jd_grey_icon;
                payTypeViewHolder.itemView.setClickable(false);
                payTypeViewHolder.iconView.setImageResource(jdIcon);
            }
            // The pattern takes two amounts in order: the single-payment limit, then the per-day
            // limit. For example, 5000 and 20000 are filled in as "5000.00" and "20000.00".
            String jdLimit = context.getResources().getString(R.string.choose_pay_jd_limit);
            payTypeViewHolder.limitView.setText(String.format(jdLimit, formatAmount(payTypeInfo.singleLimit), formatAmount(payTypeInfo.singleDayLimit)));
        } else {
            //支付宝、微信支付或新增银行卡
            String payName = "";
            int iconId = 0;
            if (payTypeInfo.payType == 3) {
                payName = context.getString(R.string.ali_pay);
                iconId = R.drawable.rp_alipay_icon;
            }
            if (payTypeInfo.payType == 4) {
                payName = context.getString(R.string.wx_pay);
                iconId = R.drawable.rp_wxpay_icon;
            }
            if (payTypeInfo.payType ==2) {
                payName = context.getResources().getString(R.string.add_bankcard);
                iconId = R.drawable.rp_add_card_icon;
                // Among these types, only the add-card row hides its limit line.
                payTypeViewHolder.limitView.setVisibility(View.GONE);
            }
            payTypeViewHolder.nameView.setText(payName);
            payTypeViewHolder.iconView.setImageResource(iconId);
        }
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    public void setPayTypes(ArrayList<PayTypeInfo> infos) {
        // Adds the given entries after any already held, then redraws every row.
        payTypes.addAll(infos);
        notifyDataSetChanged();
    }

    public String formatAmount(double amount) {
        // The pattern forces two decimals and at least one integer digit, with no grouping:
        // 12345.6 gives "12345.60" and 0.5 gives "0.50". The decimal mark follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("###########0.00");
        return df.format(amount);
    }

    private static class PayTypeViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView nameView;
        TextView limitView;
        ImageView arrowView;
        View dividerView;
        /**
         * Hides the base class's itemView field. bindViews points it at the same row view, and
         * bindPayType uses this one.
         */
        private View itemView;

        PayTypeViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_pay_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_pay_type);
            limitView = (TextView) itemView.findViewById(R.id.tv_pay_type_limit);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow_icon);
            dividerView = itemView.findViewById(R.id.item_divider);
        }
    }
}
