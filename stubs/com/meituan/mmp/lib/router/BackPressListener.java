// Stands in for the mini-program engine's router screen base: on start it forwards its intent (data and extras) to
// the page-host slot getHeraActivityClass() names and closes.
package com.meituan.mmp.lib.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.mmp.lib.AppBrandHeraActivity;

public abstract class BackPressListener extends Activity {
    public abstract Class<? extends AppBrandHeraActivity> getHeraActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, getHeraActivityClass());
        Intent from = getIntent();
        if (from != null) {
            intent.setData(from.getData());
            if (from.getExtras() != null) {
                intent.putExtras(from.getExtras());
            }
        }
        startActivity(intent);
        finish();
    }
}
