/*
 * Gives one lazily created instance of a SharedPreferencesTool store opened under
 * SHAREPREFERENCES_NAME.
 */
package com.calvetro.iischool.db;

import com.calvetro.iischool.base.SharedPreferencesTool;

public class DigitalSchoolLastDTData extends SharedPreferencesTool {
    public static final String DSCHOOLLASTDT = "dschoollastdt";
    private static final String SHAREPREFERENCES_NAME = "DSchoolLastDT_data";
    private static DigitalSchoolLastDTData singleton;

    /**
     * 描述：获取instance实例
     */
    public static DigitalSchoolLastDTData getInstance() {
        if (singleton == null) {
            singleton = new DigitalSchoolLastDTData();
        }
        return singleton;
    }

    protected DigitalSchoolLastDTData() {
        super(SHAREPREFERENCES_NAME);
    }

    @Override
    public ValueType getValueType(int valueKey) {
        // No value type is declared for any key.
        return null;
    }
}
