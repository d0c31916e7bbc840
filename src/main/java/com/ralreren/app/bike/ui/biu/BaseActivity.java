/*
 * Builds each screen's content from the layout id a subclass returns, so subclasses fill in hooks
 * instead of writing onCreate. onCreate inflates that layout, sets it as content, shows or hides
 * the title bar, then calls findViews, setListeners and initData in that order. Clicks on views
 * that use this activity as listener pass through onClick to setOnclick, where the base finishes
 * on the back button. It also offers a blocking loading dialog and a delayed end to
 * pull-to-refresh.
 */
package com.ralreren.app.bike.ui.biu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.BlockDialog;
import com.ralreren.app.bike.utils.UIUtils;

/**
 * @desc 父Activity，其他Activity继承该类,不用重写onCreate方法。
 *       子类可通过showOrHideTitleBar()决定是否显示标题栏。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context rootContext; // 该根容器的窗口

    protected LayoutInflater inflater;// 布局装载器

    private View rootView;// 加载的布局

    protected ImageButton rootBack;// 标题栏返回按钮

    private TextView rootTitile;// 标题栏标题

    private RelativeLayout rootTitleBar;// 标题栏

    public BlockDialog blockDialog;// 加载Dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootContext == null) {
            rootContext = UIUtils.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        if(rootView==null) {
            rootView = inflater.inflate(setView(), null);
        }
        setContentView(rootView);
        // Every subclass layout needs a view with id biu_title_bar, because both showTitleBar and
        // hideTitleBar call setVisibility on it without a null check.
        rootTitleBar = (RelativeLayout) rootView.findViewById(R.id.biu_title_bar);
        if(showOrHideTitleBar()) {
            showTitleBar();
            initTitleBar();
        }else {
            hideTitleBar();
        }
        // These hooks run after setContentView and the title bar setup, so findViews can look
        // views up in rootView before setListeners and initData use them.
        findViews(rootView);
        setListeners();
        initData();
    }

    /**
     * 加载布局文件
     *
     * @return 布局资源id
     */
    protected abstract int setView();

    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        // The title text and back button are looked up only here, so they stay null when
        // showOrHideTitleBar returns false; the null checks also allow either id to be absent from
        // the layout.
        rootTitile = (TextView) rootView.findViewById(R.id.base_title);
        rootBack = (ImageButton) rootView.findViewById(R.id.base_back);
        if (rootBack != null) {
            rootBack.setOnClickListener(this);
        }
        // A setTitle() of 0 means no title resource and leaves the text as the layout has it; any
        // other value is read as a string resource id.
        if (rootTitile != null && setTitle() != 0) {
            String title = getResources().getString(setTitle());
            rootTitile.setText(title);
        }
    }
    
    protected void hideTitleBar(){
        rootTitleBar.setVisibility(View.GONE);
    }
    
    protected void showTitleBar(){
        rootTitleBar.setVisibility(View.VISIBLE);
    }
    
    protected boolean showOrHideTitleBar(){
        return true;
    }

    

    @Override
    public void onClick(View v) {
        setOnclick(v);
    }

    /**
     * 初始化控件
     */
    protected void findViews(View rootView) {
    }

    /**
     * 初始化监听器
     */
    protected void setListeners() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    };

    /**
     * 监听器触发事件处理
     */
    protected void setOnclick(View v) {
        // Subclasses that override setOnclick and call super keep the back button closing the
        // screen; other ids do nothing here.
        if (v.getId() == R.id.base_back) {
            finish();
        }
    };

    /**
     * 标题内容
     */
    protected int setTitle() {
        return 0;
    }

    /**
     * 设置标题
     * 
     * @param title
     *            标题文字
     */
    public void setTitle(String title) {
        // rootTitile is only assigned in initTitleBar, so this needs the title bar to be shown and
        // to contain base_title.
        rootTitile.setText(title);
    }

    /**
     * 显示加载dailog
     */
    public void showLoadingDialog() {
        // Cancelling first sets blockDialog to null, so each call builds and shows a new dialog
        // after dismissing any earlier one.
        cancleloadingDialog();
        if (blockDialog == null) {
            blockDialog = new BlockDialog(this);
            blockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        blockDialog.show();
    }

    /**
     * 取消加载dailog
     */
    public void cancleloadingDialog() {
        if (blockDialog != null) {
            if (blockDialog.isShowing()) {
                blockDialog.dismiss();
            }
            blockDialog = null;
        }
    }

    /**
     * 延迟1秒结束下拉刷新
     * 
     * @param mPullToRefresh
     *            ListView控件
     */
    public void cancleRefresh(final PullToRefreshListView mPullToRefresh) {
        if (mPullToRefresh != null) {
            // Posting on the list view runs onRefreshComplete on the UI thread after 1000 ms; a
            // null list is ignored.
            mPullToRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefresh.onRefreshComplete();
                }
            }, 1000);

        }

    }

}
