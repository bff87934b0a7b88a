/*
 * An empty support-library Fragment with no members of its own.
 */
package com.calvetro.iischool.ui.officesms;

import android.support.v4.app.Fragment;

public class OfficeSmsRecordFragment extends Fragment {
}
