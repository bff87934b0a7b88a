package com.calvetro.app.activity;

public class FragmentOnActivityResultBean {
}
