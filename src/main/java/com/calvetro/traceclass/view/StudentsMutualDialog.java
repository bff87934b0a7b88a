/*
 * Shows a grid of students through MutualAdapter and reports the tapped student to the callback
 * registered with setOnMutualstudnetcallback. The student list is given at construction and handed
 * to the adapter in onCreate; the dialog stays open after a pick.
 */
package com.calvetro.traceclass.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.adapter.MutualAdapter;
import com.calvetro.traceclass.db.Student;

import java.util.ArrayList;

public class StudentsMutualDialog extends AlertDialog {

    GridView mutualgridview;
    Context context;
    ArrayList<Student> students;
    MutualAdapter mutualAdapter;
    Mutualstudnetcallback mutualstudnetcallback;

    public void setOnMutualstudnetcallback(Mutualstudnetcallback mutualstudnetcallback) {
        this.mutualstudnetcallback = mutualstudnetcallback;
    }

    public StudentsMutualDialog(Context context,ArrayList<Student> students) {
        super(context);
        this.context = context;
        this.students = students;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutuallayout);
        mutualgridview = (GridView) findViewById(R.id.mutualgridview);

        // The adapter is created once and reused if onCreate runs again, so the list given to the
        // constructor remains the adapter's data.
        if (mutualAdapter == null){
            mutualAdapter = new MutualAdapter(context,students);
        }
        mutualgridview.setAdapter(mutualAdapter);
        mutualgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter by position; the callback must already be set,
                // and the dialog is not dismissed here.
                mutualstudnetcallback.setMutualSelcteStudent((Student) mutualAdapter.getItem(position));
            }
        });
    }

    public interface Mutualstudnetcallback{
        public void setMutualSelcteStudent(Student student);
    }

}
