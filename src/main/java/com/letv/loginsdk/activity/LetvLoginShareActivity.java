/*
 * Shows the accounts stored on the device and lets the user sign in with one of them, sign in
 * another way, or drop an account whose token has expired. The list is read from AccountManager in
 * initUI and handed to the list view by getHasLoginAccount. A row click runs itemClickLogin, which
 * checks the stored token on the server and then calls getUserInfoTask with the returned uid. That
 * method puts the user data into mUserBean and returns it through setResult and the registered
 * login callback. The click-related fields hold the current row between a click and its network
 * responses.
 */
package com.letv.loginsdk.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.DataReportUtil;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.ShowAccountNumberAdapter;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.MyListView;
import com.letv.loginsdk.view.PromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LetvLoginShareActivity 使用手机同一个乐视账户的用户列表界面。可以点击账户快速登陆、新增乐视账户登陆、以及删除乐视账户的操作。
 * 快速登陆乐视账户首先要调用judgeLoginTask,用本地保存的token判断账户是否登录。如果当前token失效，弹出提示框。
 * 登录成功后调用getUserInfoByUid，来获得这个账户的用户信息，通过setResult和登录成功回调返回结果。
 */
public class LetvLoginShareActivity extends Activity implements View.OnClickListener {

	private TextView mOtherLoginTextView, mMoreAccountTextView, mServicePhone;

	private LinearLayout mServicePhoneLayout;

	private ImageView mBackImageView;

	// 两个箭头的向下图标
	private ImageView mImageView;

	// 缓存那些已经登陆的账户信息
	private List<Map<String, String>> mSelectList = new ArrayList<Map<String, String>>();

	/**
	 * Rebuilt on each getHasLoginAccount call, holding either the full list or only its first two
	 * entries.
	 */
	private ShowAccountNumberAdapter mAdapter;

	private MyListView mListView;

	/**
	 * These hold the token and name of the last clicked row and are read by the network callbacks.
	 * A second click before a response overwrites them; each response restores the values of its own click.
	 */
	private String mSsotk, mAccountName;

	// 更多账户下面的linearlayout
	private LinearLayout mLayoutMoreAccount;

	// 当前点击listview升起转圈圈的位置
	private View mLoadingView;

	private TextView mAccountTextView;

	/**
	 * False shows at most two rows; the more-account text and the pull-down arrow set it to true,
	 * and nothing here sets it back.
	 */
	private boolean mFlagMoreAccount = false;

	// 当前点击item的位置
	private int mItemClickPosition;

	/**
	 * Row view of the clicked item, kept so deleteCell can animate it out after the token-failure
	 * dialog.
	 */
	private View mView;

	/**
	 * Filled from the user-info response and returned as the serializable "userBean" extra.
	 */
	private UserBean mUserBean = new UserBean();

	/**
	 * 跳转到该activity
	 */
	public static void lunch(Activity activity) {
		// A null array sends the user to the normal login page; an empty array opens nothing.
		Account[] account = ConductAccountInfo.getInstance().getAccount(activity);
		if (account != null) {
			if (account.length > 0) {
				AccountManager am = AccountManager.get(activity);
				// 逐个检查账户数据是否可读，读取失败时转到普通登录
				for (int i = 0; i < account.length; i++) {
					try {
						// The value is thrown away; the call only tests that each account's data
						// can be read before the list page opens.
						am.getUserData(account[i], "LoginName");
					} catch (Exception e) {
						LogInfo.log("YDD", "==账户显示前catch：===" + e.toString());
						LetvLoginActivity.lunch(activity, true);
						return;
					}
				}
				LogInfo.log("YDD", "==账户显示：===" + account.length);
				Intent intent = new Intent(activity, LetvLoginShareActivity.class);
				// Started for a result, so the caller receives the 250 result that this page sets
				// or forwards.
				activity.startActivityForResult(intent, 0);
			}
		} else {
			LetvLoginActivity.lunch(activity, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letv_login_share);
		initUI();
		getHasLoginAccount();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mBackImageView = (ImageView) this.findViewById(R.id.imageView_loginShareActivity_Back);
		mOtherLoginTextView = (TextView) this.findViewById(R.id.otheraccount_textView);
		mMoreAccountTextView = (TextView) this.findViewById(R.id.moreaccount_textView);
		mImageView = (ImageView) this.findViewById(R.id.imageView_pulldown);
		mServicePhoneLayout = (LinearLayout) this.findViewById(R.id.service_phone_layout);
		// The customer-service phone row is shown only for the CN area.
		if ("CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
			mServicePhoneLayout.setVisibility(View.VISIBLE);
		}
		mServicePhone = (TextView) this.findViewById(R.id.service_phonenumber);
		// Adds the underline flag to the existing paint flags, so the number looks like a link.
		mServicePhone.setPaintFlags(mServicePhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mListView = (MyListView) findViewById(R.id.listView_show_account);
		// Both views stay hidden until the account list is known: the list view until
		// getHasLoginAccount runs, and the more-account row until the size check below.
		mListView.setVisibility(View.GONE);
		mLayoutMoreAccount = (LinearLayout) findViewById(R.id.linearlayout_moreaccount);
		mLayoutMoreAccount.setVisibility(View.GONE);
		mBackImageView.setOnClickListener(this);
		mOtherLoginTextView.setOnClickListener(this);
		mMoreAccountTextView.setOnClickListener(this);
		mServicePhone.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		try {
			AccountManager am = AccountManager.get(this);
			Account[] account = ConductAccountInfo.getInstance().getAccount(this);
			// A null array throws here, and the catch below leaves mSelectList empty, so no rows
			// are shown.
			if (account.length > 0) {
				int sum;
				LogInfo.log("YDD", "==账户显示：===" + account.length);
				sum = account.length;
				// Walks the array backwards, so the last account in it becomes row 0; with three
				// accounts the list order is account[2], account[1], account[0].
				for (int i = sum - 1; i >= 0; i--) {
					String username = am.getUserData(account[i], "LoginName");
					String uid = am.getUserData(account[i], "UID");
					String ssotoken = am.getUserData(account[i], "SsoToken");
					String loginNum = am.getUserData(account[i], "Login_num");
					LogInfo.log("YDD", "【" + i + "】账户名：" + username + "  LoginNum:" + loginNum);
					Map<String, String> map = new HashMap<String, String>();
					map.put("KEY_LOGIN_NAME", username);
					map.put("KEY_LOGIN_UID", uid);
					map.put("KEY_LOGIN_SSOTOKEN", ssotoken);
					map.put("KEY_LOGIN_NUM", loginNum);
					mSelectList.add(map);
				}
			}
		} catch (Exception e) {
			LogInfo.log("YDD  AccountManager", "changeList Exception: " + e.toString());
		}
		LogInfo.log("YDD===", "share listsize---" + mSelectList.size());
		// The more-account row appears only when there are more than two accounts, because the
		// collapsed view already shows two.
		if (mSelectList.size() > 2) {
			mLayoutMoreAccount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 调用此方法实现对listview的赋值，如果存在已登陆用户的话
	 */
	private void getHasLoginAccount() {
		if (mSelectList.size() >= 1) {
			mListView.setVisibility(View.VISIBLE);
			if (mFlagMoreAccount) {
				mAdapter = new ShowAccountNumberAdapter(mSelectList, this);
			} else {
				// The collapsed list holds the first one or two entries of mSelectList, in the
				// same order, so a row position is also an index into mSelectList.
				List<Map<String, String>> smallList = new ArrayList<Map<String, String>>();
				smallList.add(mSelectList.get(0));
				if (mSelectList.size() >= 2) {
					smallList.add(mSelectList.get(1));
				}
				mAdapter = new ShowAccountNumberAdapter(smallList, this);
			}
			mListView.setDividerHeight(0);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_share_click_login",
							LetvLoginSdkManager.platName + "_page_share_click_login");
					// The spinner and the blanked name show the request in progress;
					// itemClickLogin or its callback puts the name back.
					mLoadingView = view.findViewById(R.id.text_loading_layout);
					mAccountTextView = (TextView) view.findViewById(R.id.button_item_showaccount);
					mLoadingView.setVisibility(View.VISIBLE);
					mAccountTextView.setText("");
					mItemClickPosition = position;
					mView = view;

					// Relies on the row order matching mSelectList, which holds for both the full
					// list and the two-row list.
					mSsotk = mSelectList.get(position).get("KEY_LOGIN_SSOTOKEN");
					mAccountName = mSelectList.get(position).get("KEY_LOGIN_NAME");
					itemClickLogin();
				}
			});
		}
	}

	/**
	 * 点击item执行的操作
	 */
	private void itemClickLogin() {
		// Without a network no request is sent, and the row goes straight back to showing the
		// account name.
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(LetvLoginShareActivity.this, R.string.net_no);
			mLoadingView.setVisibility(View.GONE);
			mAccountTextView.setText(mAccountName);
		} else {
			// Copies this click's state into finals so the response can restore it, even if
			// another row was clicked before the response arrived.
			final String clickSsotk = mSsotk;
			final String clickAccountName = mAccountName;
			final View clickLoadingView = mLoadingView;
			final TextView clickAccountTextView = mAccountTextView;
			final int clickPosition = mItemClickPosition;
			final View clickView = mView;
			GetResponseTask.getGetResponseTaskInstance().judgeLoginTask(mSsotk, new SimpleResponse<JudgeLoginBean>() {

				@Override
				public void onNetworkResponse(VolleyRequest<JudgeLoginBean> request, JudgeLoginBean result,
						DataHull hull, VolleyResponse.NetworkResponseState state) {
					LogInfo.log("YDD判断账号是否登录 返回 == " + state);
					mSsotk = clickSsotk;
					mAccountName = clickAccountName;
					mLoadingView = clickLoadingView;
					mAccountTextView = clickAccountTextView;
					mItemClickPosition = clickPosition;
					mView = clickView;
					// The spinner is cleared on every response, success or failure, before the
					// result is checked.
					mLoadingView.setVisibility(View.GONE);
					mAccountTextView.setText(mAccountName);
					if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
						if (result != null) {
							DataReportUtil.getInstance().reportEvent(
									LetvLoginSdkManager.platName + "_page_share_result_LoginSucces",
									LetvLoginSdkManager.platName + "_page_share_result_LoginSucces");
							LogInfo.log("YDD判断账号是否登录 返回 == " + state + "  result ==" + result.uid);
							// 把ssotk存在本地
							PreferencesManager.getInstance().setSso_tk(mSsotk);
							result.setSsoTK(mSsotk);
							UITools.showToast(LetvLoginShareActivity.this, R.string.login_success,
									LetvLoginSdkManager.loginShowControl);
							// On a successful check with a null result nothing happens, and the
							// user stays on the list.
							getUserInfoTask(result.uid);
						}
					} else {
						// Other failures show the server message only when it is non-empty;
						// otherwise they fail silently.
						if (hull.errMsg == 1014) {
							// token失效
							accountTokenFailure(mItemClickPosition);
						} else {
							if (!TextUtils.isEmpty(hull.message)) {
								UITools.showToast(LetvLoginShareActivity.this, hull.message);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The dialog's confirm button reopens the login page with the expired account's name passed
	 * in. Its cancel button removes the account from the device and from the list.
	 */
	private void accountTokenFailure(final int position) {
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("title", this.getResources().getString(R.string.account_token_failure_dialog_title));
		textMap.put("content", this.getResources().getString(R.string.account_token_failure_dialog_content));
		textMap.put("YES", this.getResources().getString(R.string.account_token_failure_dialog_Yesbutton));
		PromptDialog mDialog = new PromptDialog(this, false, textMap, new PromptDialog.PromptDialogCallback() {

			@Override
			public void onclick() {
				// Reads the name through mItemClickPosition, which the response callback restored
				// to the clicked row.
				LetvLoginActivity.lunch(LetvLoginShareActivity.this, false, true,
						mSelectList.get(mItemClickPosition).get("KEY_LOGIN_NAME"), false);
			}
		}, new PromptDialog.PromptDialogCancelCallback() {

			@Override
			public void onclick() {
				// 删除该账户和列表中的对应项
				Account[] account = ConductAccountInfo.getInstance().getAccount(LetvLoginShareActivity.this);
				// With only one account left, the normal login page opens and this page finishes,
				// but the deletion below still runs.
				if (account.length == 1) {
					LogInfo.log("YDD", "account.length是1");
					LetvLoginActivity.lunch(LetvLoginShareActivity.this, false);
					LetvLoginShareActivity.this.finish();
				}
				// The account is found by the token of the clicked row, restored by the response
				// callback.
				ConductAccountInfo.getInstance().deleteAccountData(LetvLoginShareActivity.this, mSsotk);
				deleteCell(mView, position);
			}
		});
		mDialog.show();
	}

	/**
	 * 动画执行完毕后，删除cell
	 */
	private void deleteCell(View v, final int position) {
		// The list entry is removed only when the slide-out animation ends, so the row stays in
		// place while it moves.
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// position is the row index, which equals the mSelectList index, as noted at the
				// click handler.
				mSelectList.remove(position);
				// The expanded adapter already holds mSelectList, so a refresh is enough; the
				// collapsed view is rebuilt so the next account moves into the two visible rows.
				if (mFlagMoreAccount) {
					mAdapter.setList(mSelectList);
					mAdapter.notifyDataSetChanged();
				} else {
					getHasLoginAccount();
				}
				LogInfo.log("YDD", " mSelectList == " + mSelectList.size() + " mAdapter ==  " + mAdapter.getCount());
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		};

		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
		if (al != null) {
			anim1.setAnimationListener(al);
		}
		v.startAnimation(anim1);
	}

	/**
	 * 其他账户登陆，更多账户，客服电话和关闭
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back closes the page with no result set.
		if (id == R.id.imageView_loginShareActivity_Back) {
			this.finish();
		} else if (id == R.id.otheraccount_textView) {
			// Other-account login opens the login page but leaves this page open, so its 250
			// result comes back through onActivityResult.
			LetvLoginActivity.lunch(this, false);
		} else if (mLayoutMoreAccount.getVisibility() == View.VISIBLE && id == R.id.moreaccount_textView) {
			mLayoutMoreAccount.setVisibility(View.GONE);
			mFlagMoreAccount = true;
			getHasLoginAccount();
		} else if (id == R.id.imageView_pulldown) {
			mLayoutMoreAccount.setVisibility(View.GONE);
			mFlagMoreAccount = true;
			getHasLoginAccount();
		} else if (id == R.id.service_phonenumber) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:400 123 4567"));
			startActivity(intent);
		}

	}

	/**
	 * 根据uid获得用户信息
	 */
	private void getUserInfoTask(final String uId) {
		// Captures the token at request time, since a later click can change mSsotk before this
		// response arrives.
		final String ssotk = mSsotk;
		GetResponseTask.getGetResponseTaskInstance().getUserInfoByUid(uId, new SimpleResponse<PersonalInfoBean>() {

			@Override
			public void onCacheResponse(VolleyRequest<PersonalInfoBean> request, PersonalInfoBean result, DataHull hull,
					VolleyResponse.CacheResponseState state) {
				// Only a successful cache callback is handled; other callbacks and states change
				// nothing.
				if (state == VolleyResponse.CacheResponseState.SUCCESS) {
					if (result != null) {
						LogInfo.log("YDD", "username" + result.getUsername());
						mUserBean.setUsername(result.getUsername());
						mUserBean.setUid(result.getUid());
						mUserBean.setStatus(result.getStatus());
						mUserBean.setPicture(result.getPicture());
						mUserBean.setPicture200x200(result.getPicture200x200());
						mUserBean.setPicture70x70(result.getPicture70x70());
						mUserBean.setPicture50x50(result.getPicture50x50());
						mUserBean.setNickname(result.getNickname());
						mUserBean.setMobile(result.getMobile());
						mUserBean.setEmail(result.getEmail());
						mUserBean.setSsoTK(ssotk);
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						LogInfo.log("YDD", "username" + mUserBean.getUsername());
						mBundle.putSerializable("userBean", mUserBean);
						intent.putExtras(mBundle);
						// The result is set before the callback and finish, so the caller's
						// onActivityResult gets the "userBean" extra.
						setResult(250, intent);
						// The callback is optional; when none is registered, the setResult intent
						// is the only way the user data is returned.
						LoginSuccessCallBack callBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
						if (callBack != null) {
							callBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, mUserBean);
						}
						finish();
					} else {
						UITools.showToast(LetvLoginShareActivity.this, R.string.net_no);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login from the page opened here is passed on with the same code and data,
		// and this page closes, so the caller sees one result.
		if (resultCode == 250 && data != null) {
			setResult(250, data);
			finish();
		}
	}

}
