/*
 * Posts a JSON string to a URL through Lite.http and decodes the byte reply as UTF-8. jsonData
 * then turns such a reply into a NetWorkDataBean. It copies the top-level code, errorCode and
 * errorMessage fields, and converts the data object into nested HashMap and ArrayList values
 * through two readData overloads that call each other recursively. A parse failure is printed and
 * leaves the bean holding whatever fields were set before it.
 */
package com.calvetro.im.util;

import com.welridex.core.Lite;
import com.calvetro.iischool.http.NetWorkDataBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkHttpPost {
	
	/**
	 * Returns null when the post throws or yields no bytes. Exceptions are printed, not rethrown.
	 */
	public static String sendData(String jsonParams, String urlServer) {
		String res = null;
		Lite.logger.i("NetWorkHttpPost", "sendData...-->" + urlServer+ "JSON: "+jsonParams);
		byte[] _result = null;
		try {
			_result = Lite.http.postJSON2(urlServer, jsonParams);
			if(_result==null) return res;
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e1){
			e1.printStackTrace();
		}
		if(_result!=null){
			res = null;
			try {
				// The reply bytes are always decoded as UTF-8, whatever charset the server
				// declares.
				res = new String(_result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Lite.logger.i("NetWorkHttpPost", "res: " + res.toString());
		}
		
		return res;
	}
	/**
	 * 封装JSON数据
	 * 解析网络上传过来的JSON数据,封装成bean
	 * @param info
	 */
	public static NetWorkDataBean jsonData(String info){
		// A bean is always returned. Null or malformed info makes the parse throw, which yields an
		// empty bean.
		NetWorkDataBean netWorkData = new NetWorkDataBean();
		try {
			
			JSONObject json = new JSONObject(info);
					

				// 获取值
				if (!json.isNull("code")) {
					int code = json.getInt("code");
					netWorkData.setCode(code);		
				}
				if (!json.isNull("errorCode")) {
					int errorcode = json.getInt("errorCode");
					netWorkData.setErrorcode(errorcode);		
				}
				if (!json.isNull("errorMessage")) {
					String errormessage = json.getString("errorMessage");
					if(errormessage!=null){
						netWorkData.setErrormessage(errormessage);	
					}
				}
				//解析Data数据
				if(!json.isNull("data")&&!json.get("data").equals("")){
	                HashMap<String, Object> paramsMap = new HashMap<String,Object>();
	                JSONObject pdata = json.getJSONObject("data");
	                JSONArray pdatanames = pdata.names();
	                if(pdatanames!=null&&pdatanames.length()>0){
	                
		                for (int j = 0; j < pdatanames.length(); j++) {
		                	Object data;
		                	String name = pdatanames.getString(j);
		                	data =  pdata.get(name);
		                	// data.equals(null) is true for JSONObject.NULL, so null members are
		                	// stored as "" here, e.g. {"a":null} gives {a=""}.
		                	if(data!=null&&!data.equals(null)){
		                		if(data instanceof JSONArray)	{
		                			JSONArray array = (JSONArray)data;
		                			paramsMap.put(name, readData(array));
		                		}else if(data instanceof JSONObject){
		                			JSONObject obj = (JSONObject)data;
		                			paramsMap.put(name, readData(obj));
		                		}else {
		                			paramsMap.put(name, data);
		                		}

		                	}else{
		                		paramsMap.put(name, "");
		                	}
						}
	                }

					// Set even when data has no keys, in which case params is an empty map.
					netWorkData.setParams(paramsMap);
				}
        
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return netWorkData;
	}
	
	
    /**
     * Converts one JSON object into a HashMap, recursing into nested values. Unlike jsonData, null
     * members are dropped rather than stored as "", e.g. {"a":1,"b":null} gives {a=1}.
     */
    private static HashMap<String,Object> readData(JSONObject obj) throws JSONException{
    	JSONArray names = obj.names();
    	HashMap<String,Object> map = new HashMap<String,Object>();
        for (int k = 0; names != null && k < names.length(); k++) {                   
        	String objname = (String)names.get(k);
        	Object obj2 =  obj.get(objname);
        	if(obj2!=null&&!obj2.equals(null)){
        		if(obj2 instanceof JSONArray){
        			map.put(objname, readData((JSONArray)obj2));
        	    }else if(obj2 instanceof JSONObject){
        	    	JSONObject obj1 = (JSONObject)obj2;
        			map.put(objname, readData(obj1));
        	    }else {
        	    	map.put(objname, obj2); 
        	    }
        	}
		}
    	
    	return map;
    }
    
    /**
     * Every element must be an object: for [1,2], getJSONObject throws JSONException and the whole
     * jsonData parse stops. For [{"x":1},{}] the result is [{x=1},{}], because an empty object has
     * null names and maps to an empty HashMap.
     */
    private static ArrayList readData(JSONArray array) throws JSONException{
    	
    	int length = array.length();
    	ArrayList<HashMap> list = new ArrayList<HashMap>();
    	
        for (int i = 0; i < length; i++) {
        	JSONObject obj = array.getJSONObject(i);
        	JSONArray names = obj.names();
        	HashMap<String,Object> map = new HashMap<String,Object>();
            for (int k = 0; names != null && k < names.length(); k++) {                   
            	String objname = (String)names.get(k);
            	Object obj2 =  obj.get(objname);
            	if(obj2!=null&&!obj2.equals(null)){
            		if(obj2 instanceof JSONArray){
            			map.put(objname, readData((JSONArray)obj2));
            	    }else if(obj2 instanceof JSONObject){
            	    	JSONObject obj1 = (JSONObject)obj2;
            			map.put(objname, readData(obj1));
            	    }else {
            	    	map.put(objname, obj2); 
            	    }
            	}
			}

			list.add(map);
		}
        
        return list;
    }
}
