/*
 * Fetches the subjects that hold winter homework for the student's current class. The request is
 * sent as JSON, the reply is logged and parsed, and getSubjectList hands out a copy of the parsed
 * subjects.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.StudentSend;
import com.welridex.model.winterwork.bean.SubjectBean;
import com.welridex.model.winterwork.bean.WinterBeanResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
  *获取用户当前登录班级的寒假作业包
 */
public class StudentWinterWorkPacket extends BodyPacket {


    private String TAG="StudentWinterWorkPacket";
    
    private StudentSend STU_SEN;

    public StudentWinterWorkPacket(StudentSend stu_sen) {
        this.STU_SEN = stu_sen;
    }
	@Override
	public String sendPacket() {
        return JSON.toJSONString(STU_SEN);
	}
	
	/**
	 * Null until a reply with at least one subject arrives.
	 */
	private List<SubjectBean> WinterWork;

	@Override
	public void resultPacket(byte[] bytes) {
	    if(bytes != null) {
	        try {
	            String s = new String(bytes,"UTF-8");
                Lite.logger.d(TAG, "resultPacket=="+s);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
	        
	        try{
	        	WinterBeanResult result =   (WinterBeanResult) JSON.parseObject(bytes, WinterBeanResult.class);
	        	// Only a non-empty data list is kept, so an empty reply leaves any earlier list in
	        	// place. A null data list throws and is caught below.
	        	if (result!=null&&result.getData().size()>0) {
	        		WinterWork = result.getData();
				}
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	    }
	      
	}
	
	public List<SubjectBean> getSubjectList(){
		// Copies into a fresh list, so the result is never null and changes to it do not touch the
		// stored list.
		List<SubjectBean> _List = new ArrayList<>();
		if(WinterWork!=null) {
			_List.addAll(WinterWork);
		}
		return _List;
	}
	
    
   

}
