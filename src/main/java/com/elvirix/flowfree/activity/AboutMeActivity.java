/*
 * Shows the app's display name and version name on an about screen whose top bar has a working
 * back button and a hidden right button. BaseActivity.onCreate sets the layout through layoutView
 * first, and only then does this onCreate find the two text views and fill them from the package
 * manager.
 */
package com.elvirix.flowfree.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvirix.flowfree.R;

public class AboutMeActivity extends BaseActivity {
    private PackageManager packageManager;
    private TextView mName;
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because that is where layoutView sets the content view
        // that findViewById searches.
        initView();
        setUpView();
    }

    private void setUpView() {
        try {
            setTopBar(R.string.about, R.drawable.back_bg,
                    R.drawable.back_bg, View.VISIBLE, View.INVISIBLE);
            packageManager = getPackageManager();
            // If the package lookup throws NameNotFoundException, the two lines that set text are
            // skipped and both views keep their layout text.
            String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            String appName = packageManager.getApplicationLabel(getApplicationInfo()).toString();
            mName.setText(appName);
            mVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        mName = (TextView) findViewById(R.id.tv_name);
        mVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left button is handled, because setUpView makes the right one invisible.
            case R.id.tv_topbar_left:
                finish();
                break;
        }
    }

    @Override
    public void layoutView() {
        setContentView(R.layout.activity_aboutme);
    }
}
