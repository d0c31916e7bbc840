/*
 * Lets the user choose male or female with two check images and sends the choice, along with the
 * stored body data, to the server. Views are bound in onActivityCreated; defaultUI reads
 * User.get() and checks the male image only when gender is 0, so any other value shows female.
 * Clicks only change type, and save() writes it to the user, passes the user to User.add and then
 * sends a BicyUser through HttpHelper.
 */
package com.ralreren.app.bike.ui.loginmine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.MainActivity;

public class SexFragment extends Fragment implements OnClickListener{
	private ImageView mManImage;
	private ImageView mWomanImage;
	private Button mSave;
	/**
	 * Gender code kept in step with the images: 0 for male, 1 for female.
	 */
	private int  type = 0;
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mine_sex, container, false);
		root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return  true;
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		intiView();
	}
	
	private View root;
	@SuppressLint("HandlerLeak")
	private void intiView(){
		mManImage = (ImageView) root.findViewById(R.id.mine_sex_manCheckbox);
		mWomanImage = (ImageView) root.findViewById(R.id.mine_sex_womanCheckbox);
		mSave = (Button) root.findViewById(R.id.mine_save_btn);
		defaultUI();
		mSave.setVisibility(View.GONE);
	}
	
	private void defaultUI(){
		user = User.get();
		setImage(user.getGender() == 0);
	}
	
	/**
	 * The selected image loses its click listener and the other one gains it, so only a switch to
	 * the other option reacts to a click.
	 */
	private void setImage(boolean isMan){
		if (isMan) {
			//选择了男
			type = 0;
			mManImage.setImageResource(R.drawable.btn_check_yes);
			mWomanImage.setImageResource(R.drawable.btn_check_no);
			mManImage.setOnClickListener(null);
			mWomanImage.setOnClickListener(this);
		}else {
			//选择了女
			type = 1;
			mManImage.setImageResource(R.drawable.btn_check_no);
			mWomanImage.setImageResource(R.drawable.btn_check_yes);
			mManImage.setOnClickListener(this);
			mWomanImage.setOnClickListener(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_sex_manCheckbox:
			setImage(true);
			break;
		case R.id.mine_sex_womanCheckbox:
			setImage(false);
			break;
		}
	}
	
	public void save(){
		user.setGender(type);
		//保存用户
		User.add(user);
		
		//用给用户设置身体信息
		BicyUser bicyUser = new BicyUser();
		// This local shadows the field and re-reads the user after User.add, so the request is
		// built from what User.get() returns at this point rather than from the field.
		User user = User.get();
		bicyUser.setMeasureUnit(user.getMeasurementUnit());
		bicyUser.setAge(user.getAge());
		bicyUser.setGender(user.getGender());
		bicyUser.setHeight(user.getHeight());
		bicyUser.setWeight(user.getWeight());
		HttpHelper.setBicyUser(bicyUser, new HttpCallback<String>() {
			@Override
			protected void onSuccess(String data) {
				
			}
			
			// A failed request opens MainActivity and closes the current activity; a successful
			// one does nothing.
			@Override
			protected void onError() {
				MainActivity.launch(getActivity());
				getActivity().finish();
			}
		});
	}
}
