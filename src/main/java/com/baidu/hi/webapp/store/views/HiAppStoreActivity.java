/*
 * Declares an empty activity whose layout is bound through the AndroidAnnotations EActivity
 * annotation.
 */
package com.baidu.hi.webapp.store.views;

import android.app.Activity;

import com.baidu.hi.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_hi_app_store)
public class HiAppStoreActivity extends Activity {
}
