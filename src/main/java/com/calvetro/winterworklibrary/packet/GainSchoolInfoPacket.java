/*
 * Requests the school list for a grade. sendPacket builds a small JSON body, and resultPacket
 * parses the reply into SchoolEntry objects, which getList returns.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.SchoolEntry;
import com.welridex.model.winterwork.bean.GainSchoolInfoSend;
import com.welridex.model.winterwork.bean.WinterWorkSubjectResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校信息
 * */
public class GainSchoolInfoPacket extends BodyPacket {

	private GainSchoolInfoSend send;
	private List<SchoolEntry> list;
	public GainSchoolInfoPacket(GainSchoolInfoSend send){
		this.send = send;
	}
	@Override
	public String sendPacket() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The grade is sent as a string, with flag fixed at "1". A JSONException is only
			// printed, so the body may lack fields.
			jsonObject.put("gradenum", String.valueOf(send.getGradenum()));
			jsonObject.put("flag", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void resultPacket(byte[] bytes) {
		
		if (bytes!=null) {
			try {
				String json=new String(bytes,"UTF-8");
				// The TypeReference keeps the nested generic type so fastjson builds SchoolEntry
				// items. Any exception, including one from a null result, is printed and leaves
				// list as it was.
				WinterWorkSubjectResult<List<SchoolEntry>> result=	JSON.parseObject(bytes, new TypeReference<WinterWorkSubjectResult<List<SchoolEntry>>>(){}.getType());
				list=result.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Null until a reply is parsed successfully.
	 */
	public List<SchoolEntry> getList(){
		return list;
		
	}

}
