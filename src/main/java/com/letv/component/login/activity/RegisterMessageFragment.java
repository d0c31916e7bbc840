/*
 * Shows a page whose button opens an SMS composer addressed to the number held in the
 * register_phonenum string resource. onCreateView inflates the layout, and onViewCreated then
 * binds the views and registers this fragment as the button's click listener.
 */
package com.letv.component.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.letv.component.login.R;

public class RegisterMessageFragment extends Fragment implements View.OnClickListener {
	private TextView	textPart1;
	private Button		sendMsgNow;
	private View		mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.login_register_message, null, false);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView();
	}

	private void findView() {
		textPart1 = (TextView) mainView.findViewById(R.id.text_1);
		sendMsgNow = (Button) mainView.findViewById(R.id.register_send_msg_now);
		sendMsgNow.setOnClickListener(this);
	}

	/**
	 * 按钮点击响应
	 * 
	 * @param v 响应事件的View
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_send_msg_now) {
			// The smsto URI carries only the recipient and no message body. ACTION_SENDTO hands it
			// to whichever app handles that scheme, and startActivity fails if none is installed.
			Uri uri = Uri.parse("smsto:" + getActivity().getResources().getString(R.string.register_phonenum));
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			getActivity().startActivity(it);
		}
	}
}
