/*
 * Shows bank cards in a RecyclerView, where a tap expands a card to reveal its limits and a remove
 * button. Taps go through selectItem, which flips a card's itemType between 0 and 1, collapses a
 * previously expanded card, keeps selectedPosition in step and rebinds only the changed rows. User
 * actions leave through OnCardActionListener: action 0 for a tap on an expanded card that is not
 * the selected one, and 1 for the remove button. setCards and removeCard change the list from
 * outside and redraw every row.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;
import com.easemob.redpacketui.widget.RPRoundCard;

import java.util.ArrayList;

/**
 * Bank card list. itemType 1 marks an expanded card that shows its limits and a remove button.
 * selectedPosition holds the expanded card, or -1 when no card is expanded.
 */
public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list; setCards copies entries into it, so the caller's list object is
     * not kept.
     */
    ArrayList<BankInfo> cards;
    private Context context;
    private int selectedPosition = -1;// -1: no item selected
    OnCardActionListener listener;

    public BankCardAdapter(Context context) {
        cards = new ArrayList<>();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout regardless of viewType, so the cast in onBindViewHolder
        // always holds.
        int layout = R.layout.rp_card_list_item;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layout, parent, false);
        return new BankCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardViewHolder cardViewHolder = (BankCardViewHolder) holder;
        bindCardItem(cardViewHolder, position);
    }

    private void bindCardItem(BankCardViewHolder cardViewHolder, final int position) {
        // The listener captures the position at bind time. removeCard redraws all rows, so
        // captured positions are refreshed after a removal.
        cardViewHolder.roundCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with card 2 expanded: tapping card 2 collapses it, and tapping a
                // collapsed card 0 does nothing. A tap on some other card whose itemType is 1
                // reports action 0 instead of changing the selection.
                if(selectedPosition == -1){
                    selectItem(position);
                }else {
                    //取消选中
                    if(selectedPosition == position){
                        selectItem(position);
                    }else if(cards.get(position).itemType == 1){
                        if(listener != null){
                            listener.onCardAction(cards.get(position), 0);
                        }
                    }
                }
            }
        });
        // 设置银行名称
        cardViewHolder.bankNameView.setText(cards.get(position).bankName);
        // 提现至
        if(position == 0){
            cardViewHolder.withdrawLabel.setVisibility(View.VISIBLE);
        }else {
            cardViewHolder.withdrawLabel.setVisibility(View.GONE);
        }
        // bank card color
        String bgColor = cards.get(position).color;
        cardViewHolder.roundCard.setBGColor(bgColor);
        // 银行卡号
        cardViewHolder.cardNoView.setText(String.format("**** **** **** %s", cards.get(position).cardSuffix));
        // 单笔限额，单日限额，解绑按钮(Visible when item in edit-mode)
        if(cards.get(position).itemType == 0){
            cardViewHolder.removeLayout.setVisibility(View.GONE);
        }else {
            cardViewHolder.removeLayout.setVisibility(View.VISIBLE);
            // Both limits are formatted through the money unit string used as a pattern.
            cardViewHolder.singleQuotaView.setText(String.format(context.getString(R.string.money_detail_money_unit), cards.get(position).quotaSingleItem));
            cardViewHolder.singleDayQuotaView.setText(String.format(context.getString(R.string.money_detail_money_unit), cards.get(position).quotaSingleDay));
            // The remove listener is only set on expanded rows. The adapter does not remove
            // anything itself; the listener can call removeCard.
            cardViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCardAction(cards.get(position), 1);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * When no card or the same card is selected, only that card toggles. A different selection
     * first collapses the old card, if it is still in range and expanded, then toggles the new
     * one. Example: with card 2 expanded, selectItem(4) sets card 2 to 0 and card 4 to 1, leaving
     * selectedPosition at 4. Calling selectItem(4) again sets card 4 back to 0 and
     * selectedPosition to -1.
     */
    final void selectItem(int itemPosition){
        if(selectedPosition == -1 || selectedPosition == itemPosition){
            toggleItemType(itemPosition);
        }else {
            if(selectedPosition < cards.size() && cards.get(selectedPosition).itemType == 1){
                toggleItemType(selectedPosition);
            }
            toggleItemType(itemPosition);
        }
        // Derived from the card's final state, so collapsing the selected card also clears the
        // selection.
        selectedPosition = cards.get(itemPosition).itemType == 1 ? itemPosition : -1;
    }

    private void toggleItemType(int itemPosition) {
        if(cards.get(itemPosition).itemType == 0){
            cards.get(itemPosition).itemType = 1;
        }else {
            cards.get(itemPosition).itemType = 0;
        }
        // Rebinds just this row, which re-runs bindCardItem and shows or hides its expanded part.
        notifyItemChanged(itemPosition);
    }

    public void setCards(ArrayList<BankInfo> infos){
        if(cards.size() != 0){
            cards.clear();
        }
        cards.addAll(infos);
        notifyDataSetChanged();
    }

    public void removeCard(int position){
        cards.remove(position);
        // Keeps selectedPosition on the same card. With card 3 expanded, removing card 1 moves it
        // to 2, removing card 3 clears it, and removing card 5 leaves it at 3.
        if(position == selectedPosition){
            selectedPosition = -1;
        }else if(position < selectedPosition){
            selectedPosition--;
        }
        // A full redraw rebinds every row's click listeners with their shifted positions.
        notifyDataSetChanged();
    }

    public interface OnCardActionListener{
        /**
         * action:
         * 0:click card item itself
         * 1:click remove button
         */
        void onCardAction(BankInfo info, int action);
    }

    public void setOnCardActionListener(OnCardActionListener listener){
        this.listener = listener;
    }

    private static class BankCardViewHolder extends RecyclerView.ViewHolder{
        private TextView bankNameView, withdrawLabel, cardNoView;
        private TextView singleQuotaView, singleDayQuotaView;
        private LinearLayout removeLayout;
        private Button deleteButton;
        private RPRoundCard roundCard;

        BankCardViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemview) {
            bankNameView = (TextView) itemview.findViewById(R.id.tv_bank_name);
            withdrawLabel = (TextView) itemview.findViewById(R.id.tv_withdraw_bankcard);
            cardNoView = (TextView) itemview.findViewById(R.id.tv_bankcard_no);
            roundCard = (RPRoundCard) itemview.findViewById(R.id.roundCard);
            singleDayQuotaView = (TextView) itemview.findViewById(R.id.tv_single_day_quota);
            singleQuotaView = (TextView) itemview.findViewById(R.id.tv_single_quota);
            deleteButton = (Button) itemview.findViewById(R.id.btn_delete_card);
            removeLayout = (LinearLayout) itemview.findViewById(R.id.layout_remove_card);
        }
    }
}
