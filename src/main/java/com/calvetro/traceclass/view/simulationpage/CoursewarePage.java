/*
 * Builds a page view by inflating the given XML resource parser straight into this LinearLayout,
 * so the parsed layout's views become its children; the context is kept in a field.
 */
package com.calvetro.traceclass.view.simulationpage;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class CoursewarePage extends LinearLayout {
    Context context;

    public CoursewarePage(Context context, XmlResourceParser resource) {
        super(context);
        this.context=context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(resource, this);
    }


}
