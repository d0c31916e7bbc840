/*
 * Hosts the device area as a HostFragment whose child fragment manager holds the sub-screens in
 * device_view_content, starting with the control screen. It also shows a round head photo read
 * from a cache file in the app's files directory. The photo is reloaded on every onStart and
 * whenever a local broadcast with the update-head-image action arrives. That receiver is
 * registered in onActivityCreated and removed in onDestroyView. Back handling forwards to the
 * activity's shared header back button only while it is visible; the light settings screen shows
 * that button and uses it to return to the control screen.
 */
package com.ralreren.app.bike.ui.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.utils.ImageUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class DeviceViewFragment extends HostFragment {

	private View root;
	/**
	 * Request code the control screen passes when it opens the position screen.
	 */
	public static final int REQUEST_CODE_POSITION = 11;

	private ImageButton mBack;
	private ImageView mHead;

	LocalBroadcastManager lbm = null;
    /**
     * Other actions are ignored; only the head-image update action reloads the photo.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.ralreren.app.bike.ui.mine.action_update_head_image")) {
                Log.d("DeviceViewFragment", "ashwood onReceive");
                onUpdateHeaderView();
            }
        }
    };

	/**
	 * to update the head image from local cache file
	 * */
	public void onUpdateHeaderView() {
		// The path is the app's files directory plus "/HeadImageCache.png", so the same file is
		// read on start and on each broadcast.
		String sImagePath = getActivity().getFilesDir()
                + "/HeadImageCache.png";
		Bitmap mHeadImage = getHeadView(sImagePath);
        setHeadView(mHeadImage);
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
	}

	@Override
	public void onCreate(Bundle mSavedInstanceState) {
		super.onCreate(mSavedInstanceState);
		// The child fragment manager is handed to HostFragment before any sub-fragment is added
		// below.
		setHostChildFragmentManager(getChildFragmentManager());
		// The control screen is added only on a fresh creation. After recreation the child manager
		// restores the sub-fragment that was shown, so adding it again would stack a duplicate.
		if (mSavedInstanceState == null) {
			addSubFragment(R.id.device_view_content, new DeviceViewControlFragment(),
					DeviceViewControlFragment.TAG);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field by reflection, so the
			// fragment keeps no child manager from this attachment. A missing field or refused
			// access is rethrown as a RuntimeException, which makes detach fail.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_device_view, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The receiver is registered only here; the null check in onDestroyView covers a view
		// destroyed before this ran.
		lbm = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralreren.app.bike.ui.mine.action_update_head_image");
        lbm.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The photo is reloaded each time the fragment starts, in addition to the broadcast path.
		onUpdateHeaderView();
		Log.d("DeviceViewFragment", "ashwood onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		mHead = (ImageView) root.findViewById(R.id.personal_head_photo_dc);
		// mBack is the activity's shared header button, which the child screens show, hide and
		// give click listeners.
		mBack = (ImageButton)getActivity().findViewById(R.id.personal_mine_back_dc);
	}

    /**
	 * set the HeadImageView
	 *
	 * @param mBitmap
	 * */
	public void setHeadView(Bitmap mBitmap) {
		// A null bitmap or a failed circle conversion leaves the current image unchanged.
		if (mBitmap != null) {
			Bitmap mCircleHead = ImageUtils.createCircleImage(mBitmap);
			if (mCircleHead != null) {
				mHead.setImageBitmap(mCircleHead);
			}
		}
	}

    /**
	 * get the HeadImage
	 *
	 * @return Bitmap
	 * */
	public Bitmap getHeadView(String headImgPath) {
		Bitmap mHeadImage;
		// A null path or an IOException, such as a missing cache file, falls back to the bundled
		// head drawable. If the file opens but cannot be decoded, decodeStream gives null, and
		// setHeadView then keeps the previous image.
		if (headImgPath != null) {
			FileInputStream headImageStream = null;
			try {
				headImageStream = new FileInputStream(headImgPath);
				mHeadImage = BitmapFactory.decodeStream(headImageStream);
				headImageStream.close();
			} catch (IOException e) {
				mHeadImage = BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.head);
			}
		} else {
			mHeadImage = BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.head);
		}
		return mHeadImage;
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(lbm != null) {
			lbm.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// This returns true only for the back key while the header back button is visible. The
		// click runs whatever listener the current sub-screen set; for the light settings screen,
		// that goes back to the control screen. Otherwise it returns false so the caller handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager childFragmentManager = this.getChildFragmentManager();
			FragmentManager mFg = this.getFragmentManager();
			Activity mA = getActivity();
			Log.d("ashwood", "mfgcd=" + childFragmentManager + ",mFg=" + mFg + ",mA=" + mA
                    + ",root=" + root + ",this=" + this);
			if (mBack.getVisibility() == View.VISIBLE) {
				mBack.performClick();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Forwards the back key to the header back button of the given activity, if it is visible.
	 * */
	public boolean onKeyDown(Activity mA, int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageButton mBack1 = (ImageButton) mA.findViewById(R.id.personal_mine_back_dc);
			if (mBack1.getVisibility() == View.VISIBLE) {
				mBack1.performClick();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * The same check as onKeyDown, without a key code: it returns true only when the visible
	 * header back button was clicked.
	 */
	public boolean onBackPressed() {
		boolean flag = false;
		FragmentManager childFragmentManager = this.getChildFragmentManager();
		FragmentManager mFg = this.getFragmentManager();
		Activity mA = getActivity();
		Log.d("ashwood", "mfgcd=" + childFragmentManager + ",mFg=" + mFg + ",mA=" + mA
                + ",root=" + root + ",this=" + this);
		if (mBack.getVisibility() == View.VISIBLE) {
			mBack.performClick();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
	}
}
