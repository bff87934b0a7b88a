/*
 * Keeps a database cache of pending send requests in table_sendcache, built on DataBaseHelper,
 * which is given the table name, column names, type codes and version. Rows are inserted with
 * status and issendok set to 0 and later marked sent by updateSendStatus. getAllList lists unsent
 * rows newest first, and selectData looks rows up by content id and type. Rows are deleted by id,
 * by content id and type, or all sent rows at once. Queries are built as SQL strings with quotes
 * doubled, and each cursor row is mapped to a SendCacheBean by column position.
 */
package com.calvetro.iischool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvetro.iischool.base.DataBaseHelper;

import java.util.ArrayList;

/**发送缓存表
 * @className CirleSendCacheDB.java
 */
@Deprecated
public class CirleSendCacheDB extends DataBaseHelper {
    private static final String TABLE_NAME = "table_sendcache";
    private static final int TABLE_VERSION = 5;
    /**
     * The order of COLS matters: changeBean reads columns by index, and this order must match the
     * table created below.
     */
    public static final String[] COLS = { "id", "interfaceurl","msg","status","contentid","type","ctime","beanvalue","issendok" };
    /**
     * One type code per column, in COLS order, passed with LENGTH to getTypeStr to build each
     * column definition.
     */
    private  static final int[] TYPES = {
        100, 103, 103,
        100, 103, 100,
        103, 103, 100
    };
    /**
     * Lengths in COLS order; the id column gets 0 and relies on PRIMARY KEY AUTOINCREMENT instead.
     */
    private  static final int[] LENGTH = {0, 50, 50*1024,1,50,1,20,100*1024,1};
    /**
     * One buffer reused for every insertData call and read back by the superclass through
     * getInsertData, so two overlapping inserts on one instance would share it.
     */
    private ContentValues values;
    public CirleSendCacheDB(Context context) {
        super(context, TABLE_NAME, COLS, TYPES, TABLE_VERSION);
    }
    @Override
    public String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);
        sb.append("(");
        // id is the autoincrement key, so insertData never sets it and the database assigns it.
        sb.append(COLS[0]).append(" ").append(getTypeStr(TYPES[0], LENGTH[0])).append(" PRIMARY KEY AUTOINCREMENT,");
        sb.append(COLS[1]).append(" ").append(getTypeStr(TYPES[1], LENGTH[1])).append(",");
        sb.append(COLS[2]).append(" ").append(getTypeStr(TYPES[2], LENGTH[2])).append(",");
        sb.append(COLS[3]).append(" ").append(getTypeStr(TYPES[3], LENGTH[3])).append(",");
        sb.append(COLS[4]).append(" ").append(getTypeStr(TYPES[4], LENGTH[4])).append(",");
        sb.append(COLS[5]).append(" ").append(getTypeStr(TYPES[5], LENGTH[5])).append(",");
        sb.append(COLS[6]).append(" ").append(getTypeStr(TYPES[6], LENGTH[6])).append(",");
        sb.append(COLS[7]).append(" ").append(getTypeStr(TYPES[7], LENGTH[7])).append(",");
        // The last column has no trailing comma before the closing parenthesis.
        sb.append(COLS[8]).append(" ").append(getTypeStr(TYPES[8], LENGTH[8]));
        sb.append(");");
        return sb.toString();
    }

    public ArrayList<SendCacheBean> getAllList() {
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ");
        sb.append(TABLE_NAME);
        sb.append(" where ");
        // Rows inserted here start with issendok at 0, so they are listed until updateSendStatus
        // sets it to 1.
        sb.append(COLS[8]).append("!=1");
        sb.append(" order by id desc ");
        Cursor cur = select(sb.toString());
        // A null cursor returns null, which callers must handle separately from an empty list.
        if (cur == null) {
            return null;
        }
        ArrayList<SendCacheBean> sendList = new ArrayList<SendCacheBean>();
        try {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list comes back. A mapping exception ends the loop silently and returns
            // the rows read so far.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                sendList.add(changeBean(cur));
                cur.moveToNext();
            }
        }
        catch (Exception exception) {
        }
        finally {
            cur.close();
        }
        return sendList;
    }


    public ArrayList<SendCacheBean> selectData(String contentId,int type){
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ");
        sb.append(TABLE_NAME);
        sb.append(" where ");
        // Example: contentId "a'b" with type 2 gives "contentid='a''b' and type=2". Matches are
        // ordered by id ascending, oldest first.
        sb.append(COLS[4]).append("='").append(escapeSql(contentId)).append("' and ");
        sb.append(COLS[5]).append("=").append(type);
        sb.append(" order by id asc ");
        Cursor cur = select(sb.toString());
        if (cur == null) {
            return null;
        }
        ArrayList<SendCacheBean> sendList = new ArrayList<SendCacheBean>();
        try {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                sendList.add(changeBean(cur));
                cur.moveToNext();
            }
        }
        catch (Exception exception) {
        }
        finally {
            cur.close();
        }
        return sendList;
    }

    private SendCacheBean changeBean(Cursor cur) {
        if (cur == null) {
            return null;
        }
        int columnCount = cur.getColumnCount();
        SendCacheBean listBean = new SendCacheBean();
        // Maps columns by position, so this switch must follow COLS; any column past index 8 is
        // ignored.
        for (int i = 0; i < columnCount; i++) {
            switch (i) {
            case 0:
                listBean.setId(cur.getLong(i));
                break;
            case 1:
                listBean.setInterfaceUrl(cur.getString(i));
                break;
            case 2:
                listBean.setMsg(cur.getString(i));
                break;
            case 3:
                listBean.setStatus(cur.getInt(i));
                break;
            case 4:
                listBean.setContentid(cur.getString(i));
                break;
            case 5:
                listBean.setType(cur.getInt(i));
                break;
            case 6:
                listBean.setCtime(cur.getString(i));
                break;
            case 7:
                listBean.setBeanValue(cur.getString(i));
                break;
            case 8:
                listBean.setIsSendOk(cur.getInt(i));
                break;
            default:
                break;
            }
        }
        return listBean;
    }
    /**
     * 首次保存数据，先保存到数据库
     * @param sendData
     * @return
     */
    public long insertData(SendCacheBean sendData) {
        // A null bean returns -1 without touching the database.
        if(sendData==null)
            return -1;
        if (values == null) {
            values = new ContentValues();
        }
        // Clears the previous insert's values so that fields from the last bean do not leak into
        // this row.
        values.clear();
        // Null fields are left out, so those columns get NULL because the table defines no
        // defaults.
        if(sendData.getInterfaceUrl()!=null)
            values.put(COLS[1],sendData.getInterfaceUrl());
        if(sendData.getMsg()!=null)
            values.put(COLS[2], sendData.getMsg());
        // status and issendok are forced to 0, whatever the bean holds.
        values.put(COLS[3], 0);
        if(sendData.getContentid()!=null)
            values.put(COLS[4], sendData.getContentid());
        values.put(COLS[5], sendData.getType());
        if(sendData.getCtime()!=null)
            values.put(COLS[6], sendData.getCtime());
        if(sendData.getBeanValue()!=null)
            values.put(COLS[7], sendData.getBeanValue());
        values.put(COLS[8], 0);
        return insert();
    }

    public void deleteDataById(long id){
        // The id is numeric, so it is concatenated without quoting or escaping.
        String sql = "delete from "+TABLE_NAME+" where "+COLS[0]+" = "+id;
        updateSql(sql);
    }

    public void deleteByContentId(String contentid,int type){
        String sql = "delete from "+TABLE_NAME+" where "+COLS[4]+" = '"+escapeSql(contentid)+"' and "+
                    COLS[5]+"="+type;
        updateSql(sql);
    }

    public void deleteAllSendOk(){
        // Bulk cleanup of every row already marked sent by updateSendStatus.
        String sql = "delete from "+TABLE_NAME+" where "+COLS[8]+" = 1";
        updateSql(sql);
    }

    public void updateSendStatus(long id ){
        String sql ="update "+TABLE_NAME+" set "+COLS[8]+"=1 where "+COLS[0]+" = "+id;
        updateSql(sql);
    }
    @Override
    public ContentValues getInsertData() {
        return values;
    }

    /** 转义SQL字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien. A null input returns null, and string concatenation
        // then writes it as 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    public SendCacheBean tempBean = new SendCacheBean();

    /**
     * A non-static inner class, so code outside this class needs a CirleSendCacheDB instance to
     * create one, for example db.new SendCacheBean().
     */
    public class SendCacheBean{
        private long id;
        private String interfaceUrl;
        private String msg;
        private int status;
        private String contentid;
        private int type;
        private String ctime;
        private String beanValue;
        private int isSendOk;

        public int getIsSendOk() {
            return isSendOk;
        }
        public void setIsSendOk(int isSendOk) {
            this.isSendOk = isSendOk;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getContentid() {
            return contentid;
        }
        public void setContentid(String contentid) {
            this.contentid = contentid;
        }
        public String getCtime() {
            return ctime;
        }
        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
        public String getBeanValue() {
            return beanValue;
        }
        public void setBeanValue(String beanValue) {
            this.beanValue = beanValue;
        }
        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public String getInterfaceUrl() {
            return interfaceUrl;
        }
        public void setInterfaceUrl(String interfaceUrl) {
            this.interfaceUrl = interfaceUrl;
        }
        @Override
        public boolean equals(Object o) {
            // Beans are equal when their ids match, whatever their other fields hold. The argument
            // is cast without a check, so it must be a SendCacheBean.
            SendCacheBean bean = (SendCacheBean)o;
            return id == bean.getId();
        }
    }
}
