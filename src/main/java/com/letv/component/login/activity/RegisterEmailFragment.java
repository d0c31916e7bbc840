/*
 * Lets a user register with an email and password and reports the server's answer. onCreateView
 * inflates the layout into mainView, and onViewCreated then calls findView, which binds the fields
 * and makes this fragment the click handler of the register button. A click runs doRegister, which
 * sends nothing unless checkEmailFormat passes. It then builds a parameter map and executes an
 * HttpLoginUrlResult whose callback shows a toast for known error codes, or a success dialog that
 * closes the hosting activity.
 */
package com.letv.component.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.letv.component.login.LoginContants;
import com.letv.component.login.R;
import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.http.requeset.HttpLoginUrlResult;
import com.letv.component.login.utils.GetUrlResultCallback;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.utils.UITools;
import com.letv.component.login.view.DeleteButtonEditText;
import com.letv.component.login.view.EmailAutoCompleteTextView;

import java.util.HashMap;
import java.util.Map;

public class RegisterEmailFragment extends Fragment implements View.OnClickListener {

	/*********** 邮箱注册 *************/
	private LinearLayout					mRegist_success_by_email;
	private LinearLayout					mRegist_bodyMail;
	private Button							mRegisterEmail;

	private DeleteButtonEditText			psdViewEmail;
	private EmailAutoCompleteTextView		emailView;
	private View							lineEmail;
	private View							linePwd;
	/**
	 * Root of the inflated layout; findView looks up every child from it, so it must be set in
	 * onCreateView before onViewCreated runs.
	 */
	private View							mainView;

	private boolean							isAgreeProtol	= true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent and attachToRoot false, so the returned root is detached and
		// the fragment framework adds it to the container itself.
		mainView = inflater.inflate(R.layout.login_register_email, null, false);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs only once the view exists, because findView reads from mainView, which onCreateView
		// has just assigned.
		findView();
	}

	private void findView() {
		emailView = (EmailAutoCompleteTextView) mainView.findViewById(R.id.regist_mail_edit);
		psdViewEmail = (DeleteButtonEditText) mainView.findViewById(R.id.regist_mail_password_edit);
		lineEmail = (View) mainView.findViewById(R.id.line_email);
		linePwd = (View) mainView.findViewById(R.id.line_pwd);
		// Each input gets a RegisterMobileFragment listener bound to its own underline view, the
		// email line for the email field and the password line for the password field.
		emailView.addTextChangedListener(new RegisterMobileFragment.RegisterOnTextChangeListener(lineEmail));
		psdViewEmail.addTextChangedListener(new RegisterMobileFragment.RegisterOnTextChangeListener(linePwd));
		mRegist_success_by_email = (LinearLayout) mainView.findViewById(R.id.regist_success_by_email);
		mRegist_bodyMail = (LinearLayout) mainView.findViewById(R.id.regist_bodyMail);
		mRegisterEmail = (Button) mainView.findViewById(R.id.to_email_active);
		// Only this button is given this fragment as listener, so onClick only ever receives
		// clicks from it.
		mRegisterEmail.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.to_email_active) {
			doRegister();
		}
	}

	private void gotoLetvProtocol() {
		LetvWebViewActivity.launch(getActivity(), "http://sso.login.example/user/protocol", getResources().getString(R.string.letv_protol_name));
	}

	private void doRegister() {
		if (checkEmailFormat()) {
			// Read only after validation passes, so both values are non-empty and have passed the
			// LoginUtil format checks.
			String email = emailView.getText().toString();
			String password = psdViewEmail.getText().toString();
			// Request parameters: the raw email and password, the platform constant and the client
			// IP taken from the activity.
			Map<String, Object> datas = new HashMap<String, Object>();
			datas.put("email", email);
			datas.put("password", password);
			datas.put("plat", LoginContants.PLAT);
			datas.put("clientip", LoginContants.getIpAddress(getActivity()));
			new HttpLoginUrlResult(getActivity(), LoginContants.USER_REG_URL, new GetUrlResultCallback() {

				@Override
				public void response(Object res) {
					// A null result is treated as a general failure and only shows the regist_fail
					// toast.
					if (res == null) {
						UITools.showToast(getActivity(), R.string.regist_fail);
					} else {
						LoginResultData datas = (LoginResultData) res;
						// Every code is compared separately, so a code outside this list shows no
						// toast at all, for example "9999". The block does not return, so the bean
						// check below still runs even when an error code is present.
						if (datas.getErrorCode() != null) {//有错误
							if (datas.getErrorCode().equals("1000"))
								UITools.showToast(getActivity(), R.string.param_error);
							if (datas.getErrorCode().equals("1020"))
								UITools.showToast(getActivity(), R.string.username_error);
							if (datas.getErrorCode().equals("1021"))
								UITools.showToast(getActivity(), R.string.username_exist);
							if (datas.getErrorCode().equals("1005"))
								UITools.showToast(getActivity(), R.string.email_styleerror);
							if (datas.getErrorCode().equals("1010"))
								UITools.showToast(getActivity(), R.string.email_exist);
							if (datas.getErrorCode().equals("1011"))
								UITools.showToast(getActivity(), R.string.login_errorcode_1011);
							if (datas.getErrorCode().equals("1012"))
								UITools.showToast(getActivity(), R.string.mobile_exist);
							if (datas.getErrorCode().equals("1013"))
								UITools.showToast(getActivity(), R.string.usernickname_exist);
							if (datas.getErrorCode().equals("1023"))
								UITools.showToast(getActivity(), R.string.code_mobile_error);
							if (datas.getErrorCode().equals("1022"))
								UITools.showToast(getActivity(), R.string.mobile_code_error);
							if (datas.getErrorCode().equals("1031"))
								UITools.showToast(getActivity(), R.string.ip_reg_exist);
							if (datas.getErrorCode().equals("500"))
								UITools.showToast(getActivity(), R.string.reg_filied);
						}
						// A non-null bean is taken as success. The dialog cannot be cancelled, so
						// the user has to press OK, which dismisses it and finishes the hosting
						// activity.
						if (datas.getBean() != null) {
							AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.regist_success)
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											getActivity().finish();
										}
									}).create();
							dialog.setCancelable(false);
							dialog.show();
						}
					}
				}
			}, datas).execute();
		}
	}

	private boolean checkEmailFormat() {
		boolean result = false;
		if (TextUtils.isEmpty(emailView.getText().toString())) {
			UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.input_email));
			emailView.requestFocus();
		} else if (!LoginUtil.emailFormats(emailView.getText().toString())) {
			UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.input_right_email));
			emailView.requestFocus();
		} else if (TextUtils.isEmpty(psdViewEmail.getText().toString())) {
			UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.input_pwd));
			psdViewEmail.requestFocus();
		} else if (!LoginUtil.passwordFormat(psdViewEmail.getText().toString())) {
			UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.pwd_alert));
			psdViewEmail.requestFocus();
			// Only on a password format failure is the field cleared; the email text is always
			// kept.
			psdViewEmail.setText("");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * The color argument is a resource id, not an ARGB value, because it goes to
	 * setBackgroundResource.
	 */
	private void changeLineColor(View line, int color) {
		line.setBackgroundResource(color);
	}

	private void redEmailLine() {
		changeLineColor(lineEmail, R.color.login_color_ffff0000);
	}

	private void redPwdLine() {
		changeLineColor(linePwd, R.color.login_color_ffff0000);
	}
}
