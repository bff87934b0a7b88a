/*
 * Wraps one named Android SharedPreferences file, chosen at construction, with typed getters and
 * setters, key removal, clearing, and Java serialization of whole objects stored as Base64
 * strings. Subclasses map their own integer constants to a ValueType that holds a key and one of
 * the three VALUETYPE codes. getValue and setValue then dispatch on that code to the string, int
 * or boolean accessors. Every call reopens the file through the given Context in private mode, and
 * each write is applied with a synchronous commit. The typed setters and removeKey catch any
 * exception and return false, the object savers print IOExceptions, and clearData lets exceptions
 * through.
 */
package com.calvetro.iischool.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;

/**存数据工具类
 * SharedPreferencesTool.java
 *
 */
@Deprecated
public abstract class SharedPreferencesTool {
    /**
     * Name of the preferences file that every method opens; set once by the constructor and never
     * changed.
     */
    private String SHAREDPREFERENCES_NAME;
    /**
    *    定义 值的类型，子类中定义各数据存储的key后必须用此指定对应的类型
    */
    protected static final byte VALUETYPE_STRING = 1;
    protected static final byte VALUETYPE_INTEGER = 2;
    protected static final byte VALUETYPE_BOOLEAN = 3;

    /**
     * Subclasses that pass different names get separate stores; subclasses that pass the same name
     * share keys and are all affected by clearData.
     */
    protected SharedPreferencesTool(String sharedPreferences_name) {
        super();
        this.SHAREDPREFERENCES_NAME = sharedPreferences_name;
    }

    /**根据子类定义的常量获取对应的value
     * @param type    子类定义的key的常量值
     * @return
     */
    public Object getValue(Context context,int type){
        // getValueType is abstract, so the subclass alone decides which key and type a constant
        // resolves to.
        ValueType valueType = getValueType(type);
        // Example: if a subclass maps type 5 to key "name" with VALUETYPE_STRING, this returns
        // getStringValue(context, "name"), which is "" when the key is unset. Integer entries come
        // back boxed with -1 as the default, boolean entries with false, and any other type byte
        // yields null.
        return valueType.valueType == VALUETYPE_STRING?getStringValue(context,valueType.key):
            (valueType.valueType == VALUETYPE_INTEGER?
                    getIntegerValue(context,valueType.key):
                        (valueType.valueType == VALUETYPE_BOOLEAN?
                            getBooleanValue(context,valueType.key):null));
    }

    /**
     * The value is cast to the mapped type before the write, so it must be a String, Integer or
     * Boolean to match; the cast sits outside the setters' try blocks, so a ClassCastException
     * propagates. Any other type byte returns false without writing.
     */
    public boolean setValue(Context context,int type,Object value){
        ValueType valueType = getValueType(type);
        return valueType.valueType == VALUETYPE_STRING?
                    setStringValue(context,valueType.key, (String) value):
                    (valueType.valueType == VALUETYPE_INTEGER?
                        setIntegerValue(context,valueType.key, ((Integer)value).intValue()):
                        (valueType.valueType == VALUETYPE_BOOLEAN?
                            setBooleanValue(context,valueType.key, ((Boolean)value).booleanValue()):false));
    }

    /**
     * Bypasses the type mapping and always stores the value as a string under the raw key.
     */
    public boolean setValue(Context context,String key,Object value){
        return setStringValue(context, key, (String)value);
    }

    /**根据子类定义的常量 得到 对应的key及value类型
     * @param type    子类定义的key的常量值
     * @return
     */
    public abstract ValueType getValueType(int type);

    public int getIntegerValue(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // The -1 default is the same as a stored -1, so use contains when the two must be told
        // apart.
        return sp.getInt(key, -1);
    }
    public boolean setIntegerValue(Context context,String key,int value) {
        boolean success = true;
        SharedPreferences.Editor editor;
        try {
            editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            // The result of commit is not checked, so success only reports whether an exception
            // was thrown.
            editor.commit();
        } catch (Exception exception) {
            success = false;
            exception.printStackTrace();
        }
        return success;
    }
    /**
     * 获取存储的所有键值对
     * @param context
     * @return
     */
    public Map getAll(Context context) {
        SharedPreferences pre = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // Values come back boxed by their stored type, and this includes the Base64 strings
        // written by the object savers.
        return pre.getAll();
    }

    public String getStringValue(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key reads as "", the same as a stored empty string.
        return sp.getString(key, "");
    }
    public boolean setStringValue(Context context,String key,String value) {
        boolean success = true;
        SharedPreferences.Editor editor;
        try {
            editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception exception) {
            success = false;
            exception.printStackTrace();
        }
        return success;
    }

    public boolean removeKey(Context context,String key) {
        boolean success = true;
        SharedPreferences.Editor editor;
        try {
            editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            // Removing a key that does not exist still counts as success.
            editor.remove(key);
            editor.commit();
        } catch (Exception exception) {
            success = false;
            exception.printStackTrace();
        }
        return success;
    }

    public long getLongValue(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key reads as -1L.
        return sp.getLong(key, -1);
    }

    public boolean setLongValue(Context context,String key,long value) {
        boolean success = true;
        SharedPreferences.Editor editor;
        try {
            editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception exception) {

            success = false;
            exception.printStackTrace();
        }
        return success;
    }

    public boolean getBooleanValue(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public boolean setBooleanValue(Context context,String key,boolean value) {
        boolean success = true;
        SharedPreferences.Editor editor;
        try {
            editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception exception) {

            success = false;
            exception.printStackTrace();
        }
        return success;
    }

    public void clearData(Context context){
        SharedPreferences.Editor editor;
        editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();//获取编辑器
        // Removes every key in this preferences file, not only those this subclass defines.
        editor.clear();
        editor.commit();//提交修改
    }

    /**
     * 判断某数据是否存在
     * @param context
     * @param key
     * @return
     */
    public boolean contains(Context context,String key) {
        SharedPreferences pre = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        return pre.contains(key);
    }

    /**
     * 封装的默认保存对象方法
     * @param context xml文件位置的上下文
     * @param key xml文件保存的key
     * @param obj 需要保存的对象
     */
    public void saveObjectByDefault(Context context, String key, Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The object must be Serializable; otherwise writeObject throws an IOException, which
            // is caught and printed, and nothing is stored.
            oos.writeObject(obj);
            // Base64.DEFAULT may insert line breaks; the readers decode with the same flag, so the
            // round trip holds.
            String productBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // Writes through its own editor rather than setStringValue, so editor failures other
            // than IOException propagate to the caller.
            SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 封装的默认读取对象方法
     * @param context xml文件位置的上下文
     * @param key xml文件保存的key
     * @return
     */
    public Object readObjectByDefault(Context context, String key) {
        Object obj = null;
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        String productBase64 = preferences.getString(key, "");
        // A missing key returns the same "" default reference, so decoding is skipped and null is
        // returned.
        if(null != productBase64 && productBase64 != "") {
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                ObjectInputStream bis = new ObjectInputStream(bais);
                try {
                    // A stored class that cannot be found, or a corrupt stream, is printed and
                    // leaves obj as null.
                    obj = bis.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public void saveObject(Context context, String key, Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String productBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // Goes through setStringValue, so editor failures are swallowed there instead of
            // propagating.
            setStringValue(context, key, productBase64);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object readObject(Context context, String key) {
        Object obj = null;
        String productBase64 = getStringValue(context, key);
        // There is no empty check here: a missing key decodes to an empty array, and the
        // ObjectInputStream constructor then throws an IOException, which is caught below, so null
        // is returned.
        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                obj = bis.readObject();
                // The streams are closed only after a successful read.
                bais.close();
                bis.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**存储数据的key及其value类型
     */
    public class ValueType{
        /**
         * key is the preferences key, and valueType should be one of the VALUETYPE codes.
         * ValueType is a non-static inner class, so instances must be created from a
         * SharedPreferencesTool instance, such as inside a subclass's getValueType.
         */
        public String key;
        public byte valueType;
    }
}
