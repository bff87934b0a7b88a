/*
 * Wraps one Android SharedPreferences file, named by the subclass constructor, with typed get and
 * set helpers for strings, ints, longs, booleans, string sets and serialized objects. Every
 * accessor reopens the file by that name in MODE_PRIVATE, so instances given the same name share
 * entries. Setters open an Editor, put one value and commit, reporting true unless an exception
 * was caught. The int-keyed getValue and setValue route through the subclass's getValueType, which
 * pairs a string key with a type code. Objects are saved as Base64 text of their Java
 * serialization and read back by reversing both steps.
 */
package com.calvetro.traceclass.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvetro.traceclass.tool.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
/**
 * 基本存储工具类
 *
 */
public abstract class SharedPreferencesTool {
	// These are the type codes a ValueType carries, and getValue and setValue dispatch on them.
	// Any other code makes getValue return null and setValue return false.
	protected static final byte VALUETYPE_STRING = 1;
	protected static final byte VALUETYPE_INTEGER = 2;
	protected static final byte VALUETYPE_BOOLEAN = 3;
	
	// The file name is fixed at construction, and every accessor reopens the file by it, so the
	// stored state lives in the file rather than in fields.
	private String SHAREDPREFERENCES_NAME;
	
	protected SharedPreferencesTool(String shareDataName){
		SHAREDPREFERENCES_NAME = shareDataName;
	}
	
	// Resolves the int key through getValueType, then reads ValueType.key with the matching typed
	// getter. Results come back boxed, and a missing key gives "", 0 or false.
	public Object getValue(Context context, int key){
		Object value;
		ValueType valueType = getValueType(key);
		if(valueType.valueType == VALUETYPE_STRING){
			value = getStringValue(context, valueType.key);
		}else if(valueType.valueType == VALUETYPE_INTEGER){
			value = getIntegerValue(context, valueType.key);
		}else if(valueType.valueType == VALUETYPE_BOOLEAN){
			value = getBooleanValue(context, valueType.key);
		}else{
			value = null;
		}
		return value ;
	}
	
	// Casts value to the type the mapping names, so an object of the wrong type throws
	// ClassCastException. A null Integer or Boolean throws NullPointerException when unboxed.
	public boolean setValue(Context context, int key, Object value){
		boolean isSuccess = false;
		ValueType valueType = getValueType(key);
		if(valueType.valueType == VALUETYPE_STRING){
			isSuccess = setStringValue(context, valueType.key, (String)value);
		}else if(valueType.valueType == VALUETYPE_INTEGER){
			isSuccess = setIntegerValue(context, valueType.key, (Integer) value);
		}else if(valueType.valueType == VALUETYPE_BOOLEAN){
			isSuccess = setBooleanValue(context, valueType.key, (Boolean)value);
		}
		return isSuccess;
	}
	
	// Ignores the type mapping and always stores the value as a string.
	public boolean setValue(Context context, String key, Object value){
		return setStringValue(context, key, (String)value);
	}
	
	//存放Integer类型
	public int getIntegerValue(Context context, String key){
		// A missing key reads as 0, the same as a stored 0; use contains to tell the two apart.
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}
	public boolean setIntegerValue(Context context, String key, int value){
		boolean isSuccess = false;
		try{
			SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putInt(key, value);
			// commit writes synchronously and its boolean result is ignored, so true here means
			// only that no exception was thrown.
			editor.commit();
			
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public Map getAll(Context context){
		SharedPreferences pre = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return pre.getAll();
	}
	
	/**
	 * 存放Object类型
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 * @return
	 */
	public synchronized boolean setObjectValue(Context context, String key, Object value){
		boolean isSuccess = false;
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			ByteArrayOutputStream toByte = new ByteArrayOutputStream();
			
			ObjectOutputStream oos=null;
			try{
				oos = new ObjectOutputStream(toByte);
			}catch(IOException e1){
				e1.printStackTrace();
			}
			
			try{
				// The value must be Serializable for getObjectValue to read it back. An
				// IOException here, such as NotSerializableException, is only logged, and the
				// bytes written so far are still encoded and saved.
				oos.writeObject(value);
			}catch(IOException e){
				e.printStackTrace();
			}
			// The bytes are Base64-encoded because preferences hold only text and primitives;
			// getObjectValue decodes them.
			String payCityMapBase64 = new String(Base64Coder.encode(toByte.toByteArray()));
			editor.putString(key, payCityMapBase64);
			editor.commit();
			isSuccess = true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	//存放String类型
	public String getStringValue(Context context, String key){
		String value = null;
		try{
			// A missing key yields ""; null is returned only when a NullPointerException is
			// caught.
			value = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
		}catch(NullPointerException nPE){
			nPE.printStackTrace();
		}
		return value;
			
	}
	public boolean setStringValue(Context context, String key, String value){
		boolean isSuccess = false;
		try{
			SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.commit();
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	//存放long类型
	public long getLongValue(Context context, String key){
		// A missing key reads as -1, unlike the 0 default of getIntegerValue.
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, -1);
	}
	public boolean setLongValue(Context context, String key, long value){
		boolean isSuccess = false;
		try{
			SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putLong(key, value);
			editor.commit();
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	//存放boolean类型
	public boolean getBooleanValue(Context context, String key){
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}
	public boolean setBooleanValue(Context context, String key, boolean value){
		boolean isSuccess = false;
		try{
			SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putBoolean(key, value);
			editor.commit();
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public void clearData(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// Removes every entry in this file, including keys used by any other class opened with the
		// same name.
		editor.clear();
		editor.commit();
	}
	
	public abstract ValueType getValueType(int key);
	
	public boolean contains(Context context, String key){
		SharedPreferences pre = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		
		return pre.contains(key);
	}

	public boolean setStringSet(Context context, String key, Set<String> value){
		boolean isSuccess = false;
		try{
			SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putStringSet(key, value);
			editor.commit();
			isSuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	public Set<String> getStringSet(Context context, String key){
		// Returns null when the key is absent.
		return context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(key, null);
	}
	
	/**
	 * 拿出缓存数据对象 不用判断类型  new对于的对象在存储
	 * @param context
	 * @param key
	 * @return
	 */
	public synchronized Object getObjectValue(Context context, String key){
		Object object = null;
		SharedPreferences pre = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// The null default marks an absent key, in which case nothing is decoded and null is
		// returned.
		String Base64Str = pre.getString(key, null);
		if(Base64Str != null){
			byte[] base64Bytes = Base64Coder.decode(Base64Str);
			ByteArrayInputStream bais = null;
			bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Returns null if the stream cannot be read; callers cast the result to the type
				// they stored.
				object = ois.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	
	

	
	/**
	 * 设置实现类的获取参数类型的列表
	 *
	 */
	public class ValueType{
		/**
		 * ValueType is a non-static inner class, so each one is created from a
		 * SharedPreferencesTool instance. key is the preference name and valueType is one of the
		 * VALUETYPE_ codes.
		 */
		public String key;
		public byte valueType;
	}
	
}
