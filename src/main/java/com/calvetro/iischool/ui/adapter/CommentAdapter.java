/*
 * Builds rows for a list of comment replies, each shown in one TextView as the sender's name, a
 * full-width colon and the reply text, with the name made clickable. Display names come from
 * nameMap, which is filled from the chat client's own VCard and its contact VCards when the
 * adapter is built and again on each notifyDataSetChanged. A sender id with no entry is shown as
 * it is. Tapping the name passes the row's reply to the shared click listener, which opens
 * PersonHomeActivty for that sender.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.im.model.bean.S2CAppGetReplysBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CommentAdapter
 * @Description: 评论列表
 */
public class CommentAdapter extends SCAdapter {

	private List<S2CAppGetReplysBean> commentList;
	private LayoutInflater inflater;
	AvatarManager<VCard> mAvatorManaer = null; 
	public CommentAdapter(Context ctx, List<S2CAppGetReplysBean> commentList) {
		super(ctx, commentList.size());
		this.commentList = commentList;
		inflater = LayoutInflater.from(ctx);
		mAvatorManaer = LiteChat.chatclient.getAvatorManager();
		VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
		List<VCard> _copy = new ArrayList<VCard>();
		// A NullPointerException at any step of the lookup is swallowed, so nameMap keeps only the
		// names added before it.
		try {
			VCard _userVCard = _vcardManager.getUserVCard();
			if(_userVCard != null) {
				_copy.add(_userVCard);
			}
			List<VCard> _vcars = _vcardManager.getVCards();
			if(_vcars != null) {
				_copy.addAll(_vcars);
			}
			for(VCard _vcard : _copy) {
				// Each VCard is stored under three keys: the bare iinum, and the same value with a
				// "W" or an "S" prefix. A sender id in any of these forms then maps to the same
				// display name.
				nameMap.put(_vcard.getIinum(), _vcard.getUna());
				nameMap.put("W"+_vcard.getIinum(), _vcard.getUna());
				nameMap.put("S"+_vcard.getIinum(), _vcard.getUna());
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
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
	 * Appends to the list given to the constructor; rows change only after notifyDataSetChanged is
	 * called.
	 */
	public void addItem(S2CAppGetReplysBean bean) {
		commentList.add(bean);
	}
	public List<S2CAppGetReplysBean> getCommentList() {
		return commentList;
	}

	@Override
	public View getView(int position, View concertView, ViewGroup arg2) {
		ViewHolder vh = null;
		if (concertView == null) {
			vh = new ViewHolder();
			concertView = inflater.inflate(R.layout.item_comment, null);
			vh.tv = (TextView) concertView.findViewById(R.id.commentText);
			concertView.setTag(vh);
		} else {
			vh = (ViewHolder) concertView.getTag();
		}

		S2CAppGetReplysBean bean = commentList.get(position);
		vh.commentBean = bean;
		
		String cfrn = nameMap.get(bean.getCfrn());
		if(cfrn==null){
			cfrn = bean.getCfrn();
		}
		String comment = cfrn + "：" + bean.getCctt();

		SpannableString spanableInfo = new SpannableString(comment);

		int start = 0;

		// The span covers only the name. For the name "Li" and the text "hi" the row reads
		// "Li：hi", and only characters 0 to 2 are clickable; the colon and the text stay plain.
		int end = cfrn.length();
		spanableInfo.setSpan(new Clickable(click,bean), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the TextView draws the span but never passes taps to it.
		vh.tv.setMovementMethod(LinkMovementMethod.getInstance());

		vh.tv.setText(spanableInfo);

		return concertView;
	}

	public class ViewHolder {

		public TextView tv;
		public S2CAppGetReplysBean commentBean;

	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clickable.onClick puts the reply on the tapped TextView's tag just before this call.
			// The userName extra is the raw sender id, not the mapped name.
			S2CAppGetReplysBean bean = (S2CAppGetReplysBean) v.getTag();
			Intent i = new Intent(mContext, PersonHomeActivty.class);
			i.putExtra("userid",bean.getCuid());
			i.putExtra("userName", bean.getCfrn());
			mContext.startActivity(i);
		}
	};

	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		private S2CAppGetReplysBean bean;

		public Clickable(View.OnClickListener l,S2CAppGetReplysBean bean) {

			mListener = l;
			this.bean = bean;

		}

		@Override
		public void onClick(View v) {

			// The tag is set on the TextView rather than the row view, so the row's ViewHolder tag
			// is left in place.
			v.setTag(bean);

			mListener.onClick(v);

		}

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.setColor(0xFF314C82);

			ds.setUnderlineText(false);

		}

	}

	Map<String,String> nameMap = new HashMap<String,String>();
	@Override
	public void notifyDataSetChanged() {
		
		// Names are refreshed before the base refresh so that redrawn rows can use newly known
		// contacts. Entries are added or overwritten but never removed, and no exception is caught
		// here.
		VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
		List<VCard> _copy = new ArrayList<VCard>();
		VCard _userVCard = _vcardManager.getUserVCard();
		if(_userVCard != null) {
			_copy.add(_userVCard);
		}
		List<VCard> _vcars = _vcardManager.getVCards();
		if(_vcars != null) {
			_copy.addAll(_vcars);
		}
		for(VCard _vcard : _copy) {
			nameMap.put(_vcard.getIinum(), _vcard.getUna());
			nameMap.put("W"+_vcard.getIinum(), _vcard.getUna());
			nameMap.put("S"+_vcard.getIinum(), _vcard.getUna());
		}
		super.notifyDataSetChanged();
	}

}
