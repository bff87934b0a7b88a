package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.calvetro.iischool.ui.cirle.friendcirle.Enty.CrileEnclosureEnty;
import com.calvetro.im.model.bean.S2CAppContentFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友圈动态的附件列表(在列表里全部展开，不滚动)：显示CrileEnclosureEnty附件的文件名
 */
public class FileGridView extends com.calvetro.iischool.view.FileGridView {

	public FileGridView(Context context) {
		super(context);
	}

	public FileGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示这些附件，位置与filelist一一对应
	 */
	public void refreshCrileData(List<CrileEnclosureEnty> filelist) {
		List<S2CAppContentFileBean> files = new ArrayList<S2CAppContentFileBean>();
		if (filelist != null) {
			for (CrileEnclosureEnty enty : filelist) {
				S2CAppContentFileBean bean = new S2CAppContentFileBean();
				String name = enty.getFilename();
				// 文件名以"/"开头(见CirleNetwork的拆分)，显示时去掉
				if (name != null && name.startsWith("/")) {
					name = name.substring(1);
				}
				bean.setFname(name);
				bean.setFpath(enty.getFilepath());
				bean.setFsix(enty.getFilesuffix());
				files.add(bean);
			}
		}
		refreshData(files);
	}
}
