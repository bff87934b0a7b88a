/*
 * Single instance of SharedPreferencesTool bound to the examanswer_data preferences file, created
 * on the first getInstance call; getValueType returns null for every key.
 */
package com.calvetro.traceclass.data;

public class ExamAnswerData extends SharedPreferencesTool {

	private final static String SHAREPREFERENCES_NAME = "examanswer_data";

	private static ExamAnswerData singleton;

	protected ExamAnswerData() {
		super(SHAREPREFERENCES_NAME);
	}

	public static ExamAnswerData getInstance() {
		if (singleton == null) {
			singleton = new ExamAnswerData();
		}
		return singleton;
	}

	@Override
	public ValueType getValueType(int key) {
		return null;
	}

}
