/*
 * Writes and updates StudentEvent rows through the shared DbUtils from DbUtilCompat. saveData
 * inserts a full row. The two update methods load the first row with a matching eventId and write
 * back only the named columns. Each method does nothing when ctx is null; ctx is used only for
 * that check. A DbException is printed and swallowed, so callers never learn that a write failed.
 */
package com.calvetro.traceclass.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.calvetro.traceclass.db.StudentEvent;
import com.calvetro.traceclass.tool.DbUtilCompat;

public class StudentEventDataManager {
	private StudentEventDataManager() {

	}

	private static StudentEventDataManager instance;

	public static StudentEventDataManager getstudentEventManager() {

		if (instance == null) {
			instance = new StudentEventDataManager();
		}
		return instance;
	}

	/**
	 * No uniqueness check is made on eventId, so calling this twice with the same id stores two
	 * rows.
	 */
	public void saveData(Context ctx, String eventId, int eventType, String eventname, String starttime, String endTime, String eventresults) {
		if (ctx != null) {
			DbUtils dbUtils = DbUtilCompat.getDbUtils();
			StudentEvent studentEvent = new StudentEvent();
			studentEvent.setEventId(eventId);
			studentEvent.setEventType(eventType);
			studentEvent.setEventName(eventname);
			studentEvent.setStartTime(starttime);
			studentEvent.setEndTime(endTime);
			studentEvent.setEventresults(eventresults);

			try {
				dbUtils.save(studentEvent);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 只保存结束时间
	 *
	 * @param ctx
	 * @param endtime
	 */
	public void updateStudentPractic(Context ctx, String eventid, String endtime) {
		if (ctx == null) {
			return;
		}
		DbUtils dbUtils = DbUtilCompat.getDbUtils();
		try {
			// If no row has this eventId, findFirst returns null and nothing is updated. If
			// several rows share the id, the update below sets endTime on all of them.
			StudentEvent studentEvent = dbUtils.findFirst(Selector.from(StudentEvent.class).where("eventId", "=", eventid));
			if (studentEvent != null) {
				studentEvent.setEndTime(endtime);
				dbUtils.update(studentEvent, WhereBuilder.b("eventId", "=", eventid), "endTime");
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 保存结束时间和事件结果
	 *
	 * @param ctx
	 * @param endtime
	 */
	public void updataStudentMaterial(Context ctx, String eventid, String endtime,String eventresult) {
		if (ctx == null) {
			return;
		}
		DbUtils dbUtils = DbUtilCompat.getDbUtils();
		try {
			StudentEvent studentEvent = dbUtils.findFirst(Selector.from(StudentEvent.class).where("eventId", "=", eventid));
			if (studentEvent != null) {
				studentEvent.setEndTime(endtime);
				studentEvent.setEventresults(eventresult);
				// Only endTime and eventresults are written. The other columns of the matching
				// rows keep their stored values.
				dbUtils.update(studentEvent, WhereBuilder.b("eventId", "=", eventid), "endTime","eventresults");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
