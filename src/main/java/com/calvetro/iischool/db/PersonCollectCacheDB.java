/*
 * Reuses every FriendCirleCacheDB column and query on its own table,
 * table_personCollectCirlecache, with version 2.
 */
package com.calvetro.iischool.db;

import android.content.Context;

public class PersonCollectCacheDB extends FriendCirleCacheDB{
	
	private final static int TABLE_VERSION = 2;
	
	private static final String TABLE_NAME = "table_personCollectCirlecache";

	public PersonCollectCacheDB(Context context) {
		super(context, TABLE_NAME, TABLE_VERSION);
	}

}
