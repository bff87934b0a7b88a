/*
 * Shows the names of users who gave praise, each as a tappable text that opens PersonHomeActivty
 * for that user. Display names come from nameMap, which is built from the chat client's VCard
 * manager: the user's own card plus the other known cards. The map is filled in the constructor
 * and refreshed in notifyDataSetChanged, and a pfrn with no entry is shown raw. New items go to
 * the head of the list, removal goes by equality, and the separator after the last name is hidden.
 */
package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.im.model.bean.S2CAppGetMyPraiseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PraiseAdapter extends CustomAdapter {

	private List<S2CAppGetMyPraiseBean> praiseList;
	/**
	 * Each card is stored under its iinum and under the iinum prefixed with W and with S. For
	 * example, iinum 123 gives keys 123, W123 and S123, all mapped to the same una. Entries are
	 * only added or overwritten, never removed.
	 */
	Map<String, String> nameMap = new HashMap<String, String>();
	private Context con;
	private LayoutInflater inflater;

	public PraiseAdapter(Context context, List<S2CAppGetMyPraiseBean> praiseList) {
		super();
		con = context;
		this.praiseList = praiseList;
		inflater = LayoutInflater.from(con);
		
		// LiteChat.chatclient must already be set up when this adapter is built, since its VCard
		// manager is read at once.
		VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
		List<VCard> _copy = new ArrayList<VCard>();
		
		VCard _userVCard = _vcardManager.getUserVCard();
		if (_userVCard != null) {
			_copy.add(_userVCard);
		}
		
		List<VCard> _vcars = _vcardManager.getVCards();
		if (_vcars != null) {
			_copy.addAll(_vcars);
		}
		
		for (VCard _vcard : _copy) {
			nameMap.put(_vcard.getIinum(), _vcard.getUna());
			nameMap.put("W" + _vcard.getIinum(), _vcard.getUna());
			nameMap.put("S" + _vcard.getIinum(), _vcard.getUna());
		}
	}

	@Override
	public int getCount() {
		return praiseList == null ? 0 : praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<S2CAppGetMyPraiseBean> getPraiseList() {
		return praiseList;
	}

	public void addItem(S2CAppGetMyPraiseBean bean) {
		// New praise goes to index 0 so it shows first; the caller still has to call
		// notifyDataSetChanged to redraw.
		praiseList.add(0, bean);
	}

	public void removeItem(S2CAppGetMyPraiseBean bean) {
		// indexOf is repeated until it returns -1, so every element equal to bean is removed, not
		// only the first. Equality comes from the bean's equals method.
		for (;;) {
			int index = praiseList.indexOf(bean);
			if (index >= 0) {
				praiseList.remove(index);
			}else{
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_praise, null);
			vh.tv = (TextView) convertView.findViewById(R.id.nameText);
			vh.tvsplit = (TextView) convertView.findViewById(R.id.splitText);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final S2CAppGetMyPraiseBean bean = praiseList.get(position);
		vh.praiseBean = bean;
		
		String pfrn = nameMap.get(bean.getPfrn());
		// When no card matched, the raw pfrn is shown.
		pfrn= pfrn ==null ? bean.getPfrn() :pfrn;
		vh.tv.setText(pfrn);

		vh.tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(con, PersonHomeActivty.class);
				// The extras carry the raw pfrn, not the resolved display name.
				intent.putExtra("userid", bean.getPuid());
				intent.putExtra("userName",bean.getPfrn());
				con.startActivity(intent);
			}
		});

		// 如果是最后一项就隐藏
		if (position == this.getCount() - 1) {
			vh.tvsplit.setVisibility(View.GONE);
		} else {
			vh.tvsplit.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The name map is rebuilt before redrawing so that cards loaded since construction also
		// resolve.
		VCardManger<VCard> _vcardManager = LiteChat.chatclient.getVCardManager();
		List<VCard> _copy = new ArrayList<VCard>();
		
		VCard _userVCard = _vcardManager.getUserVCard();
		if (_userVCard != null) {
			_copy.add(_userVCard);
		}
		
		List<VCard> _vcars = _vcardManager.getVCards();
		if (_vcars != null) {
			_copy.addAll(_vcars);
		}
		
		for (VCard _vcard : _copy) {
			nameMap.put(_vcard.getIinum(), _vcard.getUna());
			nameMap.put("W" + _vcard.getIinum(), _vcard.getUna());
			nameMap.put("S" + _vcard.getIinum(), _vcard.getUna());
		}
		super.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView tv;
		public TextView tvsplit;
		public S2CAppGetMyPraiseBean praiseBean;
	}
}
