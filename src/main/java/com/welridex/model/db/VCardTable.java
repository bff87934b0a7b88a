/*
 * Stores contact cards (VCard) per account and keeps each card's file list apart, in a key-value
 * table reached through FileItemTable. The file list is stored under the card's uid as Base64 text
 * of its JSON form. save and update write the card row first and then its file entry. query reads
 * a card and restores its file list from that entry. delete removes the file entries before the
 * cards. Apart from the duplicate check in save, reads, counts and deletes use only the caller's
 * conditions, with no account filter.
 */
package com.welridex.model.db;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.FileItem;
import com.welridex.model.chat.entity.KeyValue;
import com.welridex.model.chat.entity.VCard;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class VCardTable implements DataBaseTable<VCard> {

	/**
	 * Shared with mFileItemTable, so cards and their file entries live in the same database.
	 */
	DbUtils dbUtils;
	/**
	 * Written into the account column when a card is inserted through save or update, and used in
	 * save's duplicate lookup.
	 */
	private String mUserId;
	private FileItemTable mFileItemTable;
	public VCardTable(DbUtils _dbutils, String userId) {
		dbUtils = _dbutils;
		this.mUserId = userId;
		mFileItemTable = new FileItemTable(_dbutils);
	}

	
	@Override
	public void save(VCard _vcard) {
		try {
			// A card counts as already stored when a row with the same uid exists for this
			// account.
			VCard _tabItem = dbUtils.findFirst(Selector.from(VCard.class).where(
					"uid", "=", _vcard.getUid()).and("account","=",mUserId));
			if (_tabItem == null) {
				_vcard.setAccount(mUserId);
				dbUtils.save(_vcard);
				// New card: a file entry keyed by the uid is created beside it.
				KeyValue _fileItems = new KeyValue();
				_fileItems.setKeys(_vcard.getUid());
				if(_vcard.getFiles() != null){
					// The list goes to JSON text, then to bytes in the platform default charset,
					// then to Base64. An empty list still becomes the JSON text [] and is encoded.
					String _json = JSON.toJSONString(_vcard.getFiles());
					byte[] bytes_json = _json.getBytes();
					String _base64 = Base64.encodeToString(bytes_json, Base64.DEFAULT);
					_fileItems.setValue(_base64);
				}else{
					// With no file list, an empty string is stored, so the entry exists in both
					// cases.
					_fileItems.setValue("");
				}
				mFileItemTable.save(_fileItems);
			} else {
				_vcard.setAccount(mUserId);
				// The existing row is overwritten where uid and account match the lookup.
				dbUtils.update(_vcard,WhereBuilder.b("uid", "=", _vcard.getUid()).and("account","=",mUserId));
				/* 更新文件*/
				KeyValue _fileItems = new KeyValue();
				_fileItems.setKeys(_vcard.getUid());
				if(_vcard.getFiles() != null){
					String _json = JSON.toJSONString(_vcard.getFiles());
					byte[] bytes_json = _json.getBytes();
					String _base64 = Base64.encodeToString(bytes_json, Base64.DEFAULT);
					_fileItems.setValue(_base64);
				}else{
					_fileItems.setValue("");
				}
				// The file entry is rewritten under the same uid key that was used when it was
				// first saved.
				mFileItemTable.update(_fileItems, new WhereBean("keys", "=", _vcard.getUid()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateList(List<VCard> _list) {
	}
	@Override
	public void saveList(List<VCard> _list) {
		try {
			// Inserts the cards as given: there is no duplicate check, the account is not set, and
			// no file entries are written.
			dbUtils.saveAll(_list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public VCard query(WhereBean... whereBeans) {
		VCard _vcard = null;
		try {
			Selector selector = Selector.from(VCard.class);
			WhereBuilder b = WhereBuilder.b();
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			_vcard = dbUtils.findFirst(selector.where(b));
			if(_vcard != null){
				// The file list is looked up by the card's uid, which save used as the key.
				KeyValue _kvalue = mFileItemTable.query(new WhereBean("keys", "=",_vcard.getUid()));
				if(_kvalue != null && _kvalue.getValue() != null){
					String base64 = _kvalue.getValue();
					// A separate try means a bad Base64 or JSON value still returns the card, only
					// without its files replaced.
					try{
						if(base64 != null){
							byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
							if(bytes != null){
								// Decoded with the default charset, matching getBytes in save.
								String jsonString = new String(bytes);
								List<FileItem> dejson = JSON.parseArray(jsonString,FileItem.class);
								if(dejson != null){
									_vcard.setFiles(dejson);
								}
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _vcard;
	}

	@Override
	public List<VCard> queryList(WhereBean... whereBeans) {
		List<VCard> _list = null;
		try {
			Selector selector = Selector.from(VCard.class);
			WhereBuilder b = WhereBuilder.b();
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// Cards in this list are returned without their file lists restored from the key-value
			// table.
			_list = dbUtils.findAll(selector.where(b));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _list;
	}

	@Override
	public List<VCard> queryListLimit(String orderBy, int offset,
			int limit, WhereBean... whereBeans) {
		List<VCard> _list = null;
		try {
			Selector selector = Selector.from(VCard.class);
			WhereBuilder b = WhereBuilder.b();
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// Rows are filtered, then ordered by the caller's orderBy, then paged with offset and
			// limit.
			_list = dbUtils.findAll(selector.where(b).orderBy(orderBy).offset(offset).limit(limit));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return _list;
	}
	@Override
	public long update(VCard vCard, WhereBean... whereBeans) {
		try {
			Selector selector = Selector.from(VCard.class);
			WhereBuilder b = WhereBuilder.b();
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					selector.where(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// A match leads to an update, and no match leads to an insert; the account is set only
			// on the insert path.
			VCard _tabItem = dbUtils.findFirst(selector.where(b));
			if (_tabItem == null) {
				vCard.setAccount(mUserId);
				dbUtils.save(vCard);
			} else {
				// With no conditions, the array is empty rather than null, so update still runs
				// with an empty builder.
				if (whereBeans != null) {
					dbUtils.update(vCard, b);
				}
			}
			// The file entry is rewritten after the card on both paths, keyed by the card's uid.
			KeyValue _fileItems = new KeyValue();
			_fileItems.setKeys(vCard.getUid());
			if(vCard.getFiles() != null){
				String _json = JSON.toJSONString(vCard.getFiles());
				byte[] bytes_json = _json.getBytes();
				String _base64 = Base64.encodeToString(bytes_json, Base64.DEFAULT);
				_fileItems.setValue(_base64);
			}else{
				_fileItems.setValue("");
			}
			mFileItemTable.update(_fileItems, new WhereBean("keys", "=", vCard.getUid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The result is always 0.
		return 0;
	}
@Override
	public void delete(WhereBean... whereBeans) {
		// Deletes the matching cards and, by their uid, their file lists.
		try {
			WhereBuilder b = WhereBuilder.b();
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// The matching cards are loaded first, because their uids are needed to find their
			// file entries before the card rows are removed.
			List<VCard> _list = dbUtils.findAll(Selector.from(VCard.class).where(b));
			if(_list != null)
				for(VCard _vcard : _list)
					dbUtils.delete(KeyValue.class, WhereBuilder.b("keys", "=", _vcard.getUid()));
			// The cards are deleted last, with the same builder used to find them.
			dbUtils.delete(VCard.class, b);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getCount(WhereBean... whereBeans) {
		long mCount = 0;
		try {
			Selector selector = Selector.from(VCard.class);
			WhereBuilder b = WhereBuilder.b();
			if(whereBeans != null){
				for(WhereBean whereBean:whereBeans){
					b.and(whereBean.getColumnName(), whereBean.getOp(), whereBean.getValue());
				}
			}
			// Counts only the caller's conditions; there is no account filter here.
			mCount = dbUtils.count(selector.where(b));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return mCount;
	}

}
