/*
 * Stores Contact rows through xUtils DbUtils for one signed-in user, whose id is given at
 * construction. save stamps account = currentUserId onto the contact before it inserts or updates,
 * and query, queryList and delete add that same account condition to the caller's WhereBean
 * conditions. getCount and queryListLimit use only the given conditions, joined with AND.
 * DbException failures are printed and turned into null, 0 or no write.
 */
package com.welridex.model.db;

import com.welridex.core.databases.DataBaseTable;
import com.welridex.core.databases.WhereBean;
import com.welridex.model.chat.entity.Contact;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ContactTable implements DataBaseTable<Contact>  {

	DbUtils dbUtils;
	
	private String currentUserId;
	
	public ContactTable(DbUtils dbUtils,String currentUserId){
		this.currentUserId =currentUserId;
		this.dbUtils =dbUtils;
	}
	
	/**
	 * Upserts by the pair chatUserid and account. If the current user has no row with this
	 * chatUserid, the contact is inserted; otherwise the matching rows are updated. Both branches
	 * set account on the passed object, so the caller's Contact is modified, and a null contact is
	 * ignored.
	 */
	@Override
	public void save(Contact contact){
		
		if(contact==null)return;
		try {
		    // The lookup includes account so that the same chat user, saved under a different
		    // signed-in user, is not counted as already present.
		    Contact c =dbUtils.findFirst(Selector.from(Contact.class).where("chatUserid", "=", contact.getChatUserid()).and("account", "=", currentUserId));
		    if(c==null){
		        contact.setAccount(currentUserId);
		        dbUtils.save(contact);
		        
		    }else{
		        contact.setAccount(currentUserId);
		        dbUtils.update(contact, WhereBuilder.b("chatUserid", "=", contact.getChatUserid()).and("account", "=", currentUserId));
		    }
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts each contact as given. It does not set account and does not check for existing rows,
	 * and if one insert throws, the remaining contacts are skipped and the error is only printed.
	 */
	@Override
    public void saveList(List<Contact> list) {
        try {
            for(Contact contact:list){
                this.dbUtils.save(contact);
            }
            
            
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns the first row that matches all args plus the current account. It returns null when
	 * nothing matches or the query throws.
	 */
	@Override
	public Contact query(WhereBean... args){
		
		Selector selector = getSelector(args);
		
		Contact contact =null;
		try {
			contact = dbUtils.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		
		return contact;
	}
	
	/**
	 * Returns all rows that match args plus the current account, or null if the query throws.
	 */
	@SuppressWarnings("unchecked")
    @Override
	public List<Contact> queryList(WhereBean... args){
	    Selector selector = getSelector(args);
	    List<Contact> contact =null;
	    try {
	        contact = dbUtils.findAll(selector);
	    } catch (DbException e) {
	        e.printStackTrace();
	    }
	    return contact;
	}

	@Override
	public void updateList(List<Contact> list){
		
	}

    /**
     * Counts rows that match args joined with AND; no account condition is added here. It returns
     * 0 on any exception.
     */
    @Override
    public long getCount(WhereBean... args) {
        long mCount = 0;
        try {
            Selector selector = Selector.from(Contact.class);
            // Calling with no arguments yields an empty array, not null, so this branch still runs
            // and passes an empty WhereBuilder.
            if(args!=null){
                WhereBuilder b = WhereBuilder.b();
                for(WhereBean wb:args){
                    b.and(wb.getColumnName(), wb.getOp(), wb.getValue());
                }
                selector.where(b);
            }
            mCount = dbUtils.count(selector);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCount;
    }

    /**
     * Sorts by column, then skips index rows and returns at most count rows. For example, index 20
     * with count 10 gives rows 21 to 30 in that order. No account condition is added, and the
     * result is null on failure.
     */
    @Override
    public List<Contact> queryListLimit(String column, int index,
            int count, WhereBean... args) {
        List<Contact> p=null;
        try {
            Selector selector = Selector.from(Contact.class);
            if(args!=null){
                WhereBuilder b = WhereBuilder.b();
                for(WhereBean wb:args){
                    b.and(wb.getColumnName(), wb.getOp(), wb.getValue());
                }
                selector.where(b);
            }
            selector.orderBy(column);
            p = dbUtils.findAll(selector.offset(index).limit(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    @Override
    public long update(Contact tab, WhereBean... args) {
        return 0;
    }

    /**
     * Deletes the rows that match all args and the current account. With no args, it deletes every
     * contact of the current account.
     */
    @Override
    public void delete(WhereBean... args) {
        
        WhereBuilder wb = getWhereBuilder(args);
        try {
            dbUtils.delete(Contact.class, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

	
	
	/**
	 * Joins each WhereBean with AND and then always appends account = currentUserId. A null args
	 * array throws in the loop.
	 */
	public WhereBuilder getWhereBuilder(WhereBean... args){
        Selector selector = Selector.from(Contact.class);
        
        WhereBuilder b=WhereBuilder.b();
        for(WhereBean wb:args){
            b.and(wb.getColumnName(), wb.getOp(), wb.getValue());
        }
        
        b.and("account", "=", currentUserId);
        
        return b;
    }
	
	/**
	 * xUtils needs the first condition added through where and each later one through and, so the
	 * counter i tracks the position. The account condition is then appended with and, or with
	 * where if args was empty. For example, two args give: a AND b AND account = currentUserId.
	 */
	public Selector getSelector(WhereBean... args){
	    Selector selector = Selector.from(Contact.class);
        
        int i = 0;
        for(WhereBean wb:args){
            if(i==0){
                selector.where(wb.getColumnName(), wb.getOp(), wb.getValue());
            }else{
                selector.and(wb.getColumnName(), wb.getOp(), wb.getValue());
            }
            i++;
        }
        if(i>0){
            selector.and("account", "=", currentUserId);
        }else{
            selector.where("account", "=", currentUserId);
        }
        return selector;
    }
}
