/*
 * An activity that adds nothing beyond BaseActivity; onCreate only calls super.
 */
package com.hg.tv.view;

import android.os.Bundle;

public class ViewFull extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
