package com.calvetro.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.db.NoteBean;

import java.util.List;

/**
 * 笔记的本地保存和读取（NoteBean表）
 */
public class NotebeanManager {
	private static NotebeanManager notebeanManager;

	public static synchronized NotebeanManager getNotebeanManager() {
		if (notebeanManager == null) {
			notebeanManager = new NotebeanManager();
		}
		return notebeanManager;
	}

	/**
	 * 读出保存的全部笔记（按保存顺序），加到list后面并返回list
	 */
	public List<NoteBean> ReadNotebean(Context context, List<NoteBean> list) {
		DbUtils _dbutils = DbUtils.create(context);
		try {
			List<NoteBean> _notes = _dbutils.findAll(Selector.from(NoteBean.class).orderBy("id"));
			if (_notes != null)
				list.addAll(_notes);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 保存一条笔记
	 */
	public void SaveNotbean(Context context, NoteBean noteBean) {
		DbUtils _dbutils = DbUtils.create(context);
		try {
			_dbutils.save(noteBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
