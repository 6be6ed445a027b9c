/*
 * Activity base that keeps each instance in the application's activity list from onCreate to
 * onDestroy, forces portrait orientation and reports pause and resume to MobclickAgent. onCreate
 * sets the content from getContentLayout, then runs ViewHelp.inject, initListeners and initData in
 * that order, so the subclass hooks run after the content view exists.
 */
package net.dortalix.peace.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.peace.help.ViewHelp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.dortalix.peace.HappyApp;

public abstract class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Failures while registering are swallowed so onCreate always continues.
        try {
            HappyApp.getInstance().getActivities().add(this);
        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // requestWindowFeature has to run before any content view is set, so the title bar is
        // hidden here.
        hideTitleBar();
        // An Integer is used as a layout resource id and a View is set directly; any other type
        // sets no content, and null gets a transparent empty View.
        if (getContentLayout() != null) {
            if (getContentLayout() instanceof Integer) {
                this.setContentView(((Integer) getContentLayout()).intValue());
            } else if (getContentLayout() instanceof View) {
                this.setContentView((View) getContentLayout());
            }

        } else {
            View view = new View(this);
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            setContentView(view);
        }

        ViewHelp.inject(this);
        initListeners();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        try {
            HappyApp.getInstance().getActivities().remove(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume, and only when a different orientation is
        // set.
        if (this.getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected abstract Object getContentLayout();

    protected void hideTitleBar() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void initListeners() {

    }

    protected void initData() {

    }
}
