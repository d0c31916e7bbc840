/*
 * Saves, lists and removes login accounts of one fixed account type through Android's
 * AccountManager, using a lazily created singleton. saveUserInfo adds the account and attaches
 * name, uid, token and a login counter as user data. deleteAccountData lists accounts through
 * getAccount and removes those whose stored token matches. Every method catches exceptions and
 * only logs them, so callers get no error signal.
 */
package com.letv.loginsdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

public class ConductAccountInfo {
	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private volatile static ConductAccountInfo mSaveAccountInfo = null;

	private ConductAccountInfo() {}

	public static ConductAccountInfo getInstance() {
		if (mSaveAccountInfo == null) { 
			synchronized (ConductAccountInfo.class) {
				if (mSaveAccountInfo == null) { 
					mSaveAccountInfo = new ConductAccountInfo();
				}
			}
		}
		return mSaveAccountInfo;
	}
	
	/**
	 * 保存用户信息至AccountManager
	 * @param context 上下文
	 * @param accountName 用户名
	 * @param uid 用户名ID
	 * @param ssotk 全局SsoToken标识
	 */
	public void saveUserInfo(Context context,String accountName, String uid, String ssotk) {
		try {
			AccountManager am = AccountManager.get(context);
			// Uses the same account type string that getAccount filters on, so accounts saved here
			// are the ones later listed and deleted.
			Account account = new Account(accountName, "com.letv.LoginSDKAccount");
			am.addAccountExplicitly(account, null, null);
			am.setUserData(account, "LoginName", accountName);
			am.setUserData(account, "UID", uid);
			am.setUserData(account, "SsoToken", ssotk);
			am.setUserData(account, "Login_num", "1");
			LogInfo.log("YDD==","Saveuserinfo成功插入");
		} catch (Exception e) {
			LogInfo.log("YDD  AccountManager","saveUserInfo Exception : " + e.toString());
		}
	}

	/**
	 * 删除AccountManager中SsoToken匹配的用户信息
	 * @param mContext 上下文
	 * @param ssotoken 全局SsoToken标识
	 */
	public void deleteAccountData(Context mContext,String ssotoken) {
		try {
			 AccountManager am = AccountManager.get(mContext);
			 Account[] account = getAccount(mContext);
			 if(account != null) {
				 for (int i = 0; i < account.length; i++) {
					 // Removal is asynchronous and the callback is empty, so this method can
					 // return before the account is actually gone.
					 if(am.getUserData(account[i], "SsoToken").equals(ssotoken)) {
						 am.removeAccount(account[i],new AccountManagerCallback<Boolean>() {						
							 @Override
							 public void run(AccountManagerFuture<Boolean> future) {					
							}
						}, null);
					}
				}
			 }		 
		} catch (Exception e) {
			LogInfo.log("YDD  AccountManager","deletedata Exception: " + e.toString());
		}
	}
	
	/**
	 * 获取指定AccountManager保存的账户信息  
	 * @return 账户信息
	 */
	public Account[] getAccount(final Context context) {
		Account[] accountsByType = null;
		try {
			AccountManager accountManager = AccountManager.get(context);
			accountsByType = accountManager.getAccountsByType("com.letv.LoginSDKAccount");
			// An empty result is turned into null, so callers test for null rather than for
			// length.
			if (accountsByType.length==0||accountsByType==null) {
				accountsByType = null;
			}
		} catch (Exception e) {
			LogInfo.log("YDD  AccountManager","getaccount Exception: " + e.toString());
			accountsByType = null;
		}
		return accountsByType;
	}
	
}
