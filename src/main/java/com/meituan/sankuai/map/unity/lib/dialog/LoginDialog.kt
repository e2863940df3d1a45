/*
 * Shows a two-button login prompt: cancel only closes it, while confirm starts the login screen
 * from the hosting activity and then closes the dialog.
 */
package com.meituan.sankuai.map.unity.lib.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import com.meituan.passport.UserCenter
import com.meituan.sankuai.map.unity.lib.R

class LoginDialog(val activity: Activity) : BaseDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_unity_login)
        findViewById<TextView>(R.id.login_cancel).setOnClickListener {
            this@LoginDialog.dismiss()
        }
        findViewById<TextView>(R.id.login_confirm).setOnClickListener {
            // The instance is looked up with the application context, but the activity itself is
            // passed to start the login screen.
            UserCenter.getInstance(activity.applicationContext).startLoginActivity(activity)
            this@LoginDialog.dismiss()
        }
    }
}
