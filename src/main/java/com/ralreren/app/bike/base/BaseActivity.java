package com.ralreren.app.bike.base;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the fragmentation activities: the window style, then the content view, then the
 * subclass's views and fragments.
 */
public abstract class BaseActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucent();
        setContentView(getContentViewId());
        initAllMembersView(savedInstanceState);
    }

    protected abstract void setTranslucent();

    protected abstract int getContentViewId();

    protected abstract void initAllMembersView(Bundle savedInstanceState);
}
