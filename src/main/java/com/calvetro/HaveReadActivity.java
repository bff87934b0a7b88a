/*
 * Shows the activity_have_read layout and holds no state or logic of its own.
 */
package com.calvetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvetro.previewwork.R;

public class HaveReadActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_read);
    }
}
