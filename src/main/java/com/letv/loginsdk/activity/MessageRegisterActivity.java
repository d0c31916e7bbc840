/*
 * Shows the number to text for SMS registration and opens the messaging app addressed to it.
 * initUI binds the views and at once fetches the number from the message channel endpoint. The
 * send button builds an SMSTO intent from whatever the number view holds, and onResume restores
 * the button when the user comes back. The agreement link fetches its URL the same way as on the
 * SMS login screen.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AgreementBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.MessageChannelBean;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;
import com.letv.loginsdk.parser.MessageChannelParser;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;

public class MessageRegisterActivity extends Activity implements View.OnClickListener{
	private ImageView mBackBtn;
	private TextView mPhoneNumber;
	private Button mSendSoonBtn;
	private TextView mServiceAgreementText;
	private RelativeLayout mLayout;
	
	/** 启动消息注册界面 */
	public static void lunch(Activity activity) {
		Intent intent = new Intent(activity, MessageRegisterActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_regist_activity);
		initUI();
	}

	private void initUI() {
		
		mServiceAgreementText = (TextView) findViewById(R.id.click_service_agreement);
		mServiceAgreementText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
				| mServiceAgreementText.getPaintFlags());
		
		mSendSoonBtn = (Button) findViewById(R.id.find_password_send_soon_btn);
		mPhoneNumber = (TextView) findViewById(R.id.find_password_message_number_tv);
		mBackBtn = (ImageView) findViewById(R.id.btn_back);
		mLayout = (RelativeLayout) findViewById(R.id.button_loading_layout);
		
		mServiceAgreementText.setOnClickListener(this);
		mSendSoonBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		
		getPhoneNumber();
	}

	/**
	 * NETWORK_ONLY with VolleyNoCache means each screen start fetches the number again rather than
	 * reusing a stored one. On SUCCESS the reg value fills the number view, network failures show
	 * a toast, and other states leave the view as laid out.
	 */
	private void getPhoneNumber(){
		new LetvRequest<MessageChannelBean>(MessageChannelBean.class)
		.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setUrl(
				LoginSdkApi.getInstance().getMessageChannel())
		.setCache(new VolleyNoCache()).setParser(
					new MessageChannelParser()).setCallback(
						new SimpleResponse<MessageChannelBean>() {
						@Override
						public void onNetworkResponse(
								VolleyRequest<MessageChannelBean> request,
								MessageChannelBean result,
								DataHull hull, VolleyResponse.NetworkResponseState state) {
							LogInfo.log("ZSM", "getPhoneNumber onNetworkResponse == " + state);
							switch (state) {
							case SUCCESS:
								mPhoneNumber.setText(result.getReg());
								LogInfo.log("ZSM", "getPhoneNumber result == " + result.getReg());
								break;
							case NETWORK_NOT_AVAILABLE:
							case NETWORK_ERROR:
								UITools.showToast(MessageRegisterActivity.this, R.string.net_no);
								break;
							default:
								break;
							}
						}
					}).add();
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == mServiceAgreementText) {
			if (!NetworkUtils.isNetworkAvailable()) {
				UITools.showToast(this, R.string.hot_play_error_net_null);
			} else {
				GetResponseTask.getGetResponseTaskInstance()
						.getServiceAgreementAddress(
								new SimpleResponse<AgreementBean>() {
									@Override
									public void onNetworkResponse(
											VolleyRequest<AgreementBean> request,
											AgreementBean result,
											DataHull hull,
											VolleyResponse.NetworkResponseState state) {
										// Only a status of 1 opens the agreement page; other
										// responses are ignored without a message.
										if (result != null
												&& result.getStatus() == 1) {
											LogInfo.log("YDD",
													"service agreement URL"
															+ result.getUrl());
											String url = result.getUrl();
											WebViewActivity
													.lunch(MessageRegisterActivity.this,
															url);
										}
									}
								});

			}
		} else {
			// Back and send are checked independently in this branch, and a click can match at
			// most one of them.
			if (v == mBackBtn) {
				this.finish();
			}
			if (v == mSendSoonBtn) {
				// The button text is cleared and the loading layout shown before leaving for the
				// SMS app; if the number view is still empty, the URI has no recipient.
				mSendSoonBtn.setText("");
				mLayout.setVisibility(View.VISIBLE);
				Uri smsToUri = Uri.parse("smsto:"
						+ mPhoneNumber.getText().toString().trim());
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(mIntent);
			}

		}
	}
	
	@Override
	protected void onResume() {
		// Runs on first show and again on return from the SMS app, so the button label and loading
		// layout are reset each time.
		super.onResume();
		mSendSoonBtn.setText(R.string.find_password_send_soom);
		mLayout.setVisibility(View.GONE);
	}
}
