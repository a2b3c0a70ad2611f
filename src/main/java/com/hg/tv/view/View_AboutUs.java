/*
 * Shows the about screen and fills its version label with the version name read for this app's own
 * package.
 */
package com.hg.tv.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hg.tv.util.PackageUtils;
import com.wta.NewCloudApp.jiuwei66271.R;

public class View_AboutUs extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_aboutus);
        setVersion();
    }
    
    /**
     * Back handler bound from the layout; it behaves like the system back key.
     */
    public void back(View v) {
        onBackPressed();
    }

    private void setVersion() {
        TextView tv_version = findViewById(R.id.tv_aboutus_version);
        tv_version.setText(PackageUtils.getVersionName(this,getPackageName()));
    }
}
