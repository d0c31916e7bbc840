/*
 * Shows a list of countries grouped under continent headers, fetched from the network, and hands
 * the chosen country's image link and code back to the calling activity. lunch stores the caller's
 * current image link in a static field and starts the activity for a result. onCreate builds the
 * page, wires the close button and requests the list. On success the list is given to the adapter
 * and a click listener. Rows with an empty continent are country rows and the rest are headers;
 * clicking a country row finishes with result code 8192 and the extras IMAGEDATA and COUNTRYCODE.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.PublicLoadLayout;

import java.util.ArrayList;

public class ChooseCountryAreaActivity extends Activity{

	/**
	 * Static so lunch can set it before any instance exists. It is shared by every instance, read
	 * by the static adapter class, and keeps the value from the last lunch call.
	 */
	private static String mCountryImageURL;
	private ListView mListView;
	private CountryAreaAdapter mCountryAreaAdapter;
	/**
	 * Replaced by the fetched list in getCountryInfo, so click positions index the same list the
	 * adapter draws.
	 */
	private ArrayList<CountryAreaBeanList.CountryAreaBean> totallList = new ArrayList<CountryAreaBeanList.CountryAreaBean>();
	private ImageView mCloseImageView;
	private PublicLoadLayout mRootView;
	
	/**
	 * Uses request code 0, so the caller gets the choice in onActivityResult. The field is
	 * assigned before the start so the adapter can read it.
	 */
	public static void lunch(Activity activity, String countryImageURL) {
		mCountryImageURL = countryImageURL;
		Intent intent = new Intent(activity, ChooseCountryAreaActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // initCountryCityData later calls loading and finish on this wrapper.
	    mRootView = PublicLoadLayout.createPage(this, R.layout.choose_country_area_activity);
		setContentView(mRootView);
		
		// Must run before the request so mListView exists when the response callback sets the
		// adapter.
		initView();
		initCountryCityData();
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.MessageLoginActivity_listView);
		mCloseImageView = (ImageView)findViewById(R.id.imageView_choosecountryActivity_Close);
		mCloseImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initCountryCityData() {
		
		mRootView.loading(false);
		GetResponseTask.getGetResponseTaskInstance().getCountryAreaTask(new SimpleResponse<CountryAreaBeanList>() {
			@Override
			public void onNetworkResponse(VolleyRequest<CountryAreaBeanList> request,
					CountryAreaBeanList result, DataHull hull,
					VolleyResponse.NetworkResponseState state) {
				
				// Runs for every response state, so the loading state ends on failure as well as
				// on success.
				mRootView.finish();
				
				if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
					// A successful response with a null result leaves the list empty and shows no
					// toast.
					if(result != null){
						getCountryInfo(result);
					}
				} else {
					UITools.showToast(ChooseCountryAreaActivity.this, R.string.net_no);
				}
			}
		});
	}

	private void getCountryInfo(CountryAreaBeanList result) {
		// The adapter gets this same list object, so a row's position maps to the same bean in the
		// click handler.
		totallList = result.getCountryAreaBeanList();
		mCountryAreaAdapter = new CountryAreaAdapter(ChooseCountryAreaActivity.this, totallList);
		mListView.setAdapter(mCountryAreaAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CountryAreaBeanList.CountryAreaBean countryAreaBean = totallList.get(position);
				// Only country rows, whose continent is empty or null, return a result. Header
				// rows are disabled and the activity stays open.
				if(TextUtils.isEmpty(countryAreaBean.getCountryBelongContinent())){
					view.setEnabled(true);
					LogInfo.log("YDD", "国家图片链接" + countryAreaBean.getCountryAreaImage());
					String imagedata = countryAreaBean.getCountryAreaImage();
					String countrycode = countryAreaBean.getCountryAreaId();
					
					// Reuses the intent that started this activity to carry the result extras.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("IMAGEDATA", imagedata);
					bundle.putString("COUNTRYCODE", countrycode);
					intent.putExtras(bundle);
					// The result code is 8192, not RESULT_OK, so callers must compare against
					// 8192.
					setResult(8192,intent);
					finish();
				}else{
					view.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * Caches the child views of a row so findViewById runs only when the row is inflated.
	 * ViewHolder0 serves continent headers and ViewHolder1 serves country rows.
	 */
	static class ViewHolder0{
		private TextView mContinentText;
	}
	
	static class ViewHolder1{
		private ImageView mCountryImageView;
		private TextView mCountryNameText;
		private TextView mCountryCodeText;
	}
	
	/**
	 * getViewTypeCount returns 2, so ListView recycles a convertView only into a row of the same
	 * type. The tag casts in getView rely on this matching holder.
	 */
	private static class CountryAreaAdapter extends BaseAdapter{
		private Context mContext = null;
		private ArrayList<CountryAreaBeanList.CountryAreaBean> list = null;
		private LayoutInflater inflater = null;
		
		public CountryAreaAdapter(Context context,ArrayList<CountryAreaBeanList.CountryAreaBean> list) {
			mContext = context;
			this.list = list;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id because the beans expose no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type 0 is a continent header and type 1 is a country row, as decided by
			// getItemViewType.
			int type = getItemViewType(position);
			ViewHolder0 mHolder0 = null;
			ViewHolder1 mHolder1 = null;
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.choose_continent_area_item, parent, false);
					mHolder0 = new ViewHolder0();
					mHolder0.mContinentText = (TextView)convertView.findViewById(R.id.continent_textView);
					convertView.setTag(mHolder0);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.choose_country_area_item,parent, false);
					mHolder1 = new ViewHolder1();
					mHolder1.mCountryImageView = (ImageView)convertView.findViewById(R.id.country_imageView);
					mHolder1.mCountryNameText = (TextView)convertView.findViewById(R.id.country_name_textView);
					mHolder1.mCountryCodeText = (TextView)convertView.findViewById(R.id.country_code_textView);
					
					convertView.setTag(mHolder1);
					break;
				}

			} else {
				switch (type) {
				case 0:
					mHolder0 = (ViewHolder0) convertView.getTag();
					break;
				case 1:
					mHolder1 = (ViewHolder1) convertView.getTag();
					break;
				}

			}
			
			switch(type){
			case 0:
				mHolder0.mContinentText.setText(list.get(position).getCountryBelongContinent());
				break;
			case 1:
				
				// mCountryImageURL is set through lunch and may be null, in which case no row is
				// highlighted. The row whose image link equals it is drawn highlighted as the current
				// selection.
				if(mCountryImageURL != null && mCountryImageURL.equals(list.get(position).getCountryAreaImage())){//当前URL等于国家URL
					mHolder1.mCountryNameText.setTextColor(mContext.getResources().getColor(R.color.letv_color_333333));
					mHolder1.mCountryCodeText.setTextColor(mContext.getResources().getColor(R.color.letv_color_333333));
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.login_color_F3F3F3));
				}else{
					mHolder1.mCountryNameText.setTextColor(mContext.getResources().getColor(R.color.letv_color_999999));
					mHolder1.mCountryCodeText.setTextColor(mContext.getResources().getColor(R.color.letv_color_999999));
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.letv_color_fffafafa));
				}
				final ImageView img = mHolder1.mCountryImageView;
				final String imageUrl = list.get(position).getCountryAreaImage();
				// Tags the ImageView with the URL it is waiting for, so a late download can tell
				// whether the row was reused.
				img.setTag(imageUrl);
				ImageSDCardCacheHelper.getInstance().loadImage(imageUrl, new ImageSDCardCacheHelper.ImageDownloadCallBack() {
					@Override
					public void onImageDownload(Bitmap bitmap) {
                        // The bitmap is dropped when it is null or when the recycled row now wants
                        // another URL. The view is not cleared first, so a reused row keeps its
                        // old picture until its own image arrives.
                        if(bitmap != null && TextUtils.equals(imageUrl, (String) img.getTag()))
                        {
                            img.setImageBitmap(bitmap);
                        }

					}
				});
				mHolder1.mCountryNameText.setText(list.get(position).getCountryAreaName());
				// Drops the first two characters of the id and adds a plus sign, so an id of
				// "0086" shows "+86". An id shorter than two characters would make substring
				// throw.
				mHolder1.mCountryCodeText.setText("+" + list.get(position).getCountryAreaId().substring(2));
				break;
			}
			
			return convertView;
		}
		
		@Override
		public int getItemViewType(int position) {
			// An empty or null continent marks a country row (type 1); any other value marks a
			// header (type 0).
			return TextUtils.isEmpty(list.get(position).getCountryBelongContinent())?1:0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
	}

}
