/*
 * Single instance of SharedPreferencesTool working on the examcontent_data preferences file, built
 * on the first getInstance call and reused; getValueType returns null whatever key is passed.
 */
package com.calvetro.traceclass.data;

public class ExamContentData extends SharedPreferencesTool {

	private final static String SHAREPREFERENCES_NAME = "examcontent_data";

	private static ExamContentData singleton;

	protected ExamContentData() {
		super(SHAREPREFERENCES_NAME);
	}

	public static ExamContentData getInstance() {
		if (singleton == null) {
			singleton = new ExamContentData();
		}
		return singleton;
	}

	@Override
	public ValueType getValueType(int key) {
		return null;
	}

}
