/*
 * Implements NewPreviewManager by building a request packet from the arguments, posting its JSON
 * body and reading the parsed result back from the same packet. Before posting, each list query
 * points its packet at a student or teacher work-list path joined onto the platform's Java
 * interface URL. Each list query turns a null result into a new empty list, so none of them
 * returns null. Network failures are swallowed, and the packet is then left to parse a null
 * response. The platform data is fetched once at construction and reused for every call.
 */
package com.calvetro.newwork.manager;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.mychild.model.JsonRootBean;
import com.calvetro.mychild.packet.GetMyChildInfoPacket;
import com.calvetro.newwork.packet.NewGetstuworklistPacket;
import com.calvetro.newwork.packet.NewTeacherGetworklistPacket;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewPreviewManagerIpm implements NewPreviewManager {
	/**
	 * Read only in the constructor; if it was null then, every list query on this instance leaves
	 * the packet's own URL in place.
	 */
	private PlatfromItem mPlatfromItem = null;

	public NewPreviewManagerIpm() {
		mPlatfromItem = PlatfromCompat.data();
	}

	/**
	 * 面向学生端，根据用户账号、时间段获取作业列表
	 */
	@Override
	public List<Stuworklistdatabean> netStudentData(String iinum, String startDate, String endDate) {
		NewGetstuworklistPacket pac = new NewGetstuworklistPacket(iinum, startDate, endDate);
		if (mPlatfromItem != null) {
			String appurl = mPlatfromItem.getInterfaceurl_java();
			String mOutTimeUrl = "/TSB_ISCHOOL_LCS_SERVER/newwork/getstudentworklist";
			String urls = StringCompat.formatURL(appurl, mOutTimeUrl);
			pac.setUrl(urls);
		}
		try {
			byte[] packet = null;
			// The response bytes must go through resultPacket before getResultList is read below,
			// because the list comes from the packet rather than from this call.
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendJSON());
			pac.resultPacket(packet);
		} catch (Exception e) {
			// Catches failures of both the post and the parse; resultPacket(null) then sets the
			// packet's state for no response, and a null list becomes empty below.
			pac.resultPacket(null);
		}
		List<Stuworklistdatabean> ob = pac.getResultList();
		// A fresh ArrayList per call lets callers iterate without a null check, and adding to it
		// affects nothing else.
		if (ob == null) {
			return new ArrayList<Stuworklistdatabean>();
		}
		return ob;
	}

	@Override
	public List<Stuworklistdatabean> netStudentData(String iinum, String startDate, String endDate, int type, int pagenum) {
		// Same flow as the date-only overload, except that the packet also carries type and page
		// number.
		NewGetstuworklistPacket pac = new NewGetstuworklistPacket(iinum, startDate, endDate, type, pagenum);
		if (mPlatfromItem != null) {
			String appurl = mPlatfromItem.getInterfaceurl_java();
			String mOutTimeUrl = "/TSB_ISCHOOL_LCS_SERVER/newwork/getstudentworklist";
			String urls = StringCompat.formatURL(appurl, mOutTimeUrl);
			pac.setUrl(urls);
		}
		try {
			byte[] packet = null;
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendJSON());
			pac.resultPacket(packet);
		} catch (Exception e) {
			pac.resultPacket(null);
		}
		List<Stuworklistdatabean> ob = pac.getResultList();
		if (ob == null) {
			return new ArrayList<Stuworklistdatabean>();
		}
		return ob;
	}

	@Override
	public List<Stuworklistdatabean> netStudentData(String iinum, int type, int pagenum) {
		// Queries by type and page alone, with no date range, against the same student endpoint.
		NewGetstuworklistPacket pac = new NewGetstuworklistPacket(iinum, type, pagenum);
		if (mPlatfromItem != null) {
			String appurl = mPlatfromItem.getInterfaceurl_java();
			String mOutTimeUrl = "/TSB_ISCHOOL_LCS_SERVER/newwork/getstudentworklist";
			String urls = StringCompat.formatURL(appurl, mOutTimeUrl);
			pac.setUrl(urls);
		}
		try {
			byte[] packet = null;
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendJSON());
			pac.resultPacket(packet);
		} catch (Exception e) {
			pac.resultPacket(null);
		}
		List<Stuworklistdatabean> ob = pac.getResultList();
		if (ob == null) {
			return new ArrayList<Stuworklistdatabean>();
		}
		return ob;
	}

	/**
	 * 面向教师端，根据用户账号、时间段获取作业列表
	 */
	@Override
	public List<Teacherworklistbean> netTearchData(String iinum, String issuedate, String classIds) {
		// The fixed values 1 and 1000 go to the packet after the class ids, and callers cannot
		// change them in this overload.
		NewTeacherGetworklistPacket pac = new NewTeacherGetworklistPacket(iinum, issuedate, classIds, 1, 1000);
		if (mPlatfromItem != null) {
			String appurl = mPlatfromItem.getInterfaceurl_java();
			String mOutTimeUrl = "/TSB_ISCHOOL_LCS_SERVER/newwork/getteacherworklist";
			String urls = StringCompat.formatURL(appurl, mOutTimeUrl);
			pac.setUrl(urls);
		}
		byte[] packet = null;
		// On any exception, such as a missing URL without platform data, the packet stays null and
		// is still parsed, which ends in an empty list.
		try {
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendJSON());
		} catch (Exception e) {

		}
		// Unlike the student queries, parsing runs outside the try, so an exception thrown by
		// resultPacket reaches the caller instead of becoming an empty list.
		pac.resultPacket(packet);
		List<Teacherworklistbean> ob = pac.getResultList();
		if (ob == null) {
			return new ArrayList<Teacherworklistbean>();
		}
		return ob;
	}

	@Override
	public List<Teacherworklistbean> netTearchData(String iinum, int type, int pagenum, String classid) {
		NewTeacherGetworklistPacket pac = new NewTeacherGetworklistPacket(iinum, type, pagenum, classid);
		if (mPlatfromItem != null) {
			pac.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getteacherworklist"));
		}
		byte[] packet = null;
		try {
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendJSON());
		} catch (Exception e) {

		}
		pac.resultPacket(packet);
		List<Teacherworklistbean> ob = pac.getResultList();
		if (ob == null) {
			return new ArrayList<Teacherworklistbean>();
		}
		return ob;
	}

	@Override
	public List<Teacherworklistbean> netTearchData(String iinum, String startDate, String endDate, int type, int pagenum, String classid) {
		// A fixed 10 is passed between type and page number, so every call through this overload
		// sends that value whatever the caller wants.
		NewTeacherGetworklistPacket pac = new NewTeacherGetworklistPacket(iinum, startDate, endDate, type, 10, pagenum, classid);
		if (mPlatfromItem != null) {
			pac.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getteacherworklist"));
		}
		byte[] packet = null;
		try {
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendJSON());
		} catch (Exception e) {

		}
		pac.resultPacket(packet);
		List<Teacherworklistbean> ob = pac.getResultList();
		if (ob == null) {
			return new ArrayList<Teacherworklistbean>();
		}
		return ob;
	}

	/**
	 * 查询孩子信息
	 */
	@Override
	public JsonRootBean netChildInfo(String iinum) {
		// No URL is set here, so the request goes to whatever address GetMyChildInfoPacket
		// supplies itself, independent of mPlatfromItem.
		GetMyChildInfoPacket pac = new GetMyChildInfoPacket(iinum);
		try {
			byte[] packet = null;
			// This request builds its body with sendPacket, not sendJSON.
			packet = Lite.http.postJSON2(pac.getUrl(), pac.sendPacket());
			pac.resultPacket(packet);
		} catch (IOException e) {
			pac.resultPacket(null);
			e.printStackTrace();
		}
		// Unlike the list queries, no default replaces a missing result, so callers get whatever
		// the packet holds after a failure.
		return pac.getResult();
	}
}
