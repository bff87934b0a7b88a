/*
 * Caches content items per club as rows holding a base64-serialized S2CAppGetContentBean, keyed by
 * a unique contentid and tagged with a creation timestamp and a source type. DataBaseHelper builds
 * the table from getCreateTableSQL and runs the raw SQL strings built here through select and
 * updateSql, while insert() takes its row from getInsertData. Callers turn a server content bean
 * into a row bean with changeBean(String, S2CAppGetContentBean), then insert it or update it.
 * Reads come back as ClubCirleCacheBean objects mapped column by column from the cursor, and the
 * values field is shared between insertData and getInsertData.
 */
package com.calvetro.iischool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.base.DataBaseHelper;
import com.calvetro.im.model.bean.S2CAppGetContentBean;

import java.util.ArrayList;

/**
 * 课程详情缓存表
 */
@Deprecated
public class ClubCirleCacheDB extends DataBaseHelper {

    private static final String TABLE_NAME = "table_clubcirlecache";
    /**
     * Column names in table order; changeBean(Cursor) maps by position, so this order must match
     * both the CREATE TABLE order and what select * returns.
     */
    public static final String[] COLS = {

            "id",//主键
            "clubid",//社团ID(课程id\班级id)
            "beanvalue",//内容对象base64值
            "contentid",//内容id(课程id)
            "createtime",//时间戳
            "sourceType",//数据来源

    };

    /**
     * Schema version handed to DataBaseHelper along with the table name and columns.
     */
    private static final int TABLE_VERSION = 4;

    /**
     * Type codes, one per entry of COLS and in the same order, passed with LENGTH to getTypeStr to
     * build each column definition.
     */
    private static final int[] TYPES = {
            100,//主键
            103,//社团ID(课程id\班级id)
            103,//内容对象base64值
            103,//内容id(课程id)
            104,//时间戳
            100,//数据来源

    };

    /**
     * Size values index-aligned with COLS and TYPES; the primary key gets 0.
     */
    private static final int[] LENGTH = {
            0,//主键
            30,//社团ID(课程id\班级id)
            1024 * 100,//内容对象base64值
            50,//内容id(课程id)
            20,//时间戳
            1,//数据来源

    };

    /**
     * Reused by every insert: insertData clears and refills it, and getInsertData returns this
     * same object to insert().
     */
    private ContentValues values;
    /**
     * Needed by getObjectBase64 in changeBean(String, S2CAppGetContentBean) and by readObject in
     * the bean's toString.
     */
    private Context context;

    public ClubCirleCacheDB(Context context) {
        super(context, TABLE_NAME, COLS, TYPES, TABLE_VERSION);
        this.context = context;
    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, e.g. it's
        // becomes it''s. Null passes through, and appending it then writes the text null between
        // the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sb.append(COLS[0]).append(" ").append(getTypeStr(TYPES[0], LENGTH[0])).append(" PRIMARY KEY AUTOINCREMENT,");
        sb.append(COLS[1]).append(" ").append(getTypeStr(TYPES[1], LENGTH[1])).append(",");
        sb.append(COLS[2]).append(" ").append(getTypeStr(TYPES[2], LENGTH[2])).append(",");
        // The unique constraint allows at most one row per contentid, which is why selectBean and
        // exist read only the first match.
        sb.append(COLS[3]).append(" ").append(getTypeStr(TYPES[3], LENGTH[3])).append(" unique ,");
        sb.append(COLS[4]).append(" ").append(getTypeStr(TYPES[4], LENGTH[4])).append(",");
        sb.append(COLS[5]).append(" ").append(getTypeStr(TYPES[5], LENGTH[5]));
        sb.append(");");
        return sb.toString();
    }

    /**
     * Returns every row for one clubid, highest id first. Ids are unique, so the outer order by id
     * desc fixes the final order and the inner order by createtime never shows. Returns null only
     * when select gives no cursor; if reading throws, the rows mapped so far are returned.
     */
    public ArrayList<ClubCirleCacheBean> selectAllList(String clubid) {
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[1]).append(" = ").append("'").append(escapeSql(clubid)).append("'");
        sb.append(" order by ").append(COLS[4]);

        sb.insert(0, "select * from (");
        sb.append(") order by id desc");
        Cursor cur = select(sb.toString());
        ArrayList<ClubCirleCacheBean> sendList = null;
        if (cur == null) {
            return null;
        }
        try {
            sendList = new ArrayList<>();
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                sendList.add(changeBean(cur));
            }
        } catch (Exception e) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return sendList;
    }

    /**
     * Runs the same query as selectAllList and returns the cursor's row count; it returns 0 when
     * there is no cursor or counting throws.
     */
    public int getCount(String clubid) {
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[1]).append(" = ").append("'").append(escapeSql(clubid)).append("'");
        sb.append(" order by ").append(COLS[4]);

        sb.insert(0, "select * from (");
        sb.append(") order by id desc");
        Cursor cur = select(sb.toString());
        if (cur == null) {
            return 0;
        }
        try {
            return cur.getCount();
        } catch (Exception e) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    //selectlist
    public ArrayList<ClubCirleCacheBean> selectList(String cludid, int offset, int limit, boolean isDesc) {
        // Pages through a club's rows, highest id first. Limit and offset apply after the outer
        // sort, so offset 20 with limit 10 yields the 21st to 30th rows. Null and partial-list
        // results follow selectAllList.
        StringBuffer sb = new StringBuffer();

        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[1]).append("=");
        sb.append("'").append(escapeSql(cludid)).append("'");
        sb.append(" order by ").append(COLS[4]).append(" asc ");

        sb.insert(0, "select * from (");
        sb.append(") order by id desc");
        sb.append(" limit ").append(limit);
        sb.append(" offset ").append(offset);
        Cursor cur = select(sb.toString());
        ArrayList<ClubCirleCacheBean> sendList = null;
        if (cur == null) {
            return null;
        }
        try {
            sendList = new ArrayList<>();
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                sendList.add(changeBean(cur));
            }
        } catch (Exception e) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return sendList;
    }

    /**
     * Returns the single row for a contentid, or null when there is no cursor, no match, or
     * mapping throws.
     */
    public ClubCirleCacheBean selectBean(String contentId) {
        ClubCirleCacheBean listBean = null;
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[3]);
        sb.append(" =").append("'").append(escapeSql(contentId)).append("'");
        Cursor cur = select(sb.toString());
        if (cur != null) {
            try {
                cur.moveToFirst();
                // On an empty cursor isAfterLast is already true after moveToFirst, which is how
                // "no match" is detected.
                if (!cur.isAfterLast()) {
                    listBean = changeBean(cur);
                }
            } catch (Exception e) {

            } finally {
                cur.close();
            }
        }
        return listBean;
    }

    /**
     * True when a row with this contentid exists; false on no match or when reading the cursor
     * throws.
     */
    public boolean exist(String contentId) {
        StringBuffer sb = new StringBuffer();
        sb.append("select * ");
        sb.append(" from ").append(TABLE_NAME);
        sb.append(" where ").append(COLS[3]);
        sb.append(" =").append("'").append(escapeSql(contentId)).append("'");
        Cursor cur = select(sb.toString());
        try {
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Maps the current cursor row by column position 0 to 5, following COLS; any further column
     * falls through the switch. haspublished is not a column, so it keeps its default true.
     */
    private ClubCirleCacheBean changeBean(Cursor cur) {
        ClubCirleCacheBean listBean = null;
        if (cur == null) {
            return listBean;
        }
        int cols = cur.getColumnCount();
        listBean = new ClubCirleCacheBean();
        for (int i = 0; i < cols; i++) {
            switch (i) {
                case 0:
                    listBean.setId(cur.getLong(i));
                    break;
                case 1:
                    listBean.setClubid(cur.getString(i));
                    break;
                case 2:
                    listBean.setBeanvalue(cur.getString(i));
                    break;
                case 3:
                    listBean.setContentid(cur.getString(i));
                    break;
                case 4:
                    listBean.setCreatetime(cur.getLong(i));
                    break;
                case 5:
                    listBean.setSourceType(cur.getInt(i));
                    break;
            }
        }
        return listBean;
    }

    /**
     * Fills the shared values and inserts them, returning insert()'s result, or -1 for a null
     * bean. createtime and sourceType are always put, while null strings are left out of the row
     * instead of being written.
     */
    public long insertData(ClubCirleCacheBean sendData) {
        long ge = -1;
        if (sendData == null) {
            return ge;
        }
        if (values == null) {
            values = new ContentValues();
        }
        // Without clearing, a field that is null now would carry over the previous insert's value.
        values.clear();
        values.put(COLS[4], sendData.getCreatetime());
        if (sendData.getContentid() != null) {
            values.put(COLS[3], sendData.getContentid());
        }
        if (sendData.getBeanvalue() != null) {
            values.put(COLS[2], sendData.getBeanvalue());
        }
        if (sendData.getClubid() != null) {
            values.put(COLS[1], sendData.getClubid());
        }
        values.put(COLS[5], sendData.getSourceType());
        ge = insert();
        return ge;
    }

    public void updateData(ClubCirleCacheBean sendData,int sourceType) {
        // Overwrites only beanvalue and sourceType on the row whose contentid matches sendData's;
        // an unknown contentid matches no row.
        String sql = "update " + TABLE_NAME + " set " + COLS[2] + "=" + "'"+escapeSql(sendData.getBeanvalue())+"'"+ "," + COLS[5] + "=" + sourceType + " where " + COLS[3] + "=" +"'"+  escapeSql(sendData.getContentid()) +"'";
        updateSql(sql);
    }

    public void updateData(String cludid, S2CAppGetContentBean sendData) {
        // Re-serializes the server bean and replaces only beanvalue on the row with its cid. The
        // clubid only fills the temporary bean, and createtime and sourceType stay as stored.
        ClubCirleCacheBean sourceBean = changeBean(cludid, sendData);
        String sql = "update " + TABLE_NAME + " set " + COLS[2] + "=" + "'" + escapeSql(sourceBean.getBeanvalue()) + "'" + " where " + COLS[3] + "=" + "'" + escapeSql(sourceBean.getContentid()) + "'";
        updateSql(sql);
    }

    public void updateData(String localuuid, String remoteuuid) {
        // Changes contentid from localuuid to remoteuuid on the matching row. Because contentid is
        // unique, remoteuuid must not already belong to another row.
        String sql = "update " + TABLE_NAME + " set " + COLS[3] + "=" + "'" + escapeSql(remoteuuid) + "'" + " where " + COLS[3] + "=" + "'" + escapeSql(localuuid) + "'";
        updateSql(sql);
    }

    /**
     * The bean is serialized to base64 with the stored context, and contentid is taken from
     * getCid. createtime is parsed from getCtime with the pattern yyyy-MM-dd HH:mm:ss, while id
     * and sourceType are not set and stay 0.
     */
    public ClubCirleCacheBean changeBean(String cludid, S2CAppGetContentBean contentBean) {
        ClubCirleCacheBean tempBean = new ClubCirleCacheBean();
        tempBean.setClubid(cludid);
        tempBean.setBeanvalue(getObjectBase64(context, contentBean));
        tempBean.setContentid(contentBean.getCid());
        tempBean.setCreatetime(StringCompat.date2TimeStamp(contentBean.getCtime(), "yyyy-MM-dd HH:mm:ss"));
        return tempBean;
    }
    public ClubCirleCacheBean tempBean = new ClubCirleCacheBean();

    //删除数据
    public void deleteDataById(long id) {
        // id is numeric, so it goes into the SQL unquoted and needs no escaping.
        String sql = "delete from " + TABLE_NAME + " where " + COLS[0] + " = " + id;
        updateSql(sql);
    }

    //删除数据
    public void deleteDataByContentId(String contentId) {
        String sql = "delete from " + TABLE_NAME + " where " + COLS[3] + " = " + "'" + escapeSql(contentId) + "'";
        updateSql(sql);
    }

    /**
     * Row bean for this table. It is an inner class, so each instance holds its enclosing
     * ClubCirleCacheDB, whose context toString uses to decode beanvalue.
     */
    public class ClubCirleCacheBean {

        private long id;
        private String clubid;
        private String beanvalue;
        private String contentid;
        private long createtime;
        private int sourceType;
        /**
         * Not stored in the table; beans built from a cursor start with true.
         */
        private boolean haspublished=true;

        public boolean isHaspublished() {
            return haspublished;
        }

        public void setHaspublished(boolean haspublished) {
            this.haspublished = haspublished;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public long getId() {
            return id;
        }

        public String getClubid() {
            return clubid;
        }

        public void setClubid(String clubid) {
            this.clubid = clubid;
        }

        public String getBeanvalue() {
            return beanvalue;
        }

        public void setBeanvalue(String beanvalue) {
            this.beanvalue = beanvalue;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Two beans are equal when their ids match; no other field is compared.
         */
        @Override
        public boolean equals(Object bean) {
            return id == ((ClubCirleCacheBean) bean).getId();
        }

        @Override
        public String toString() {
            // Decodes beanvalue back into an S2CAppGetContentBean and shows createtime followed by
            // its getCtt value.
            S2CAppGetContentBean contentBean = (S2CAppGetContentBean) (readObject(context, beanvalue));
            return createtime + "--" + contentBean.getCtt();
        }

    }

    /**
     * Hands the row built by insertData to insert().
     */
    @Override
    public ContentValues getInsertData() {
        return values;
    }


}
