/*
 * Shows a trip booking for the user to check and then pay for. initData reads the trip, the payer
 * and the partners from Intent extras, fills the views found in findViews, and builds the
 * OrderInfo that is submitted later. A tap on the confirm button runs a chain of calls:
 * confirmOrder sends the order, payOrder fetches trade info for the returned order id, the LePay
 * SDK takes payment, and the user is sent to the order detail screen. The select-item toggle in
 * isSelected decides whether the confirm button does anything.
 */
package com.ralreren.app.bike.ui.biu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BiuOrder;
import com.ralreren.app.bike.bean.OrderInfo;
import com.ralreren.app.bike.bean.Partner;
import com.ralreren.app.bike.bean.Payer;
import com.ralreren.app.bike.bean.TradeInfo;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.mine.activity.BiuOrderDetailActivity;
import com.ralreren.app.bike.ui.view.BlockDialog;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.UIUtils;
import com.letv.lepaysdk.ELePayState;
import com.letv.lepaysdk.LePay;
import com.letv.lepaysdk.LePayApi;

import java.util.ArrayList;
import java.util.List;

public class BiuConfirmActivity extends BaseActivity {
	private TextView mTitle, mDate, mTotalPerson, mPayerName, mPayerPhone,
			mPayerEmail, mPayerIdcard, mDay, mCity, mTotalCost;
	private LinearLayout mPartners;
	private Button mSure;
	private TextView mSelectItem;
	/**
	 * Starts true, so confirm works before the user touches the toggle; setOnclick checks it
	 * before submitting.
	 */
	private boolean isSelected = true;
	private View mButtonBack;
	/**
	 * The list is replaced by the "partners" extra in initData, so the empty list created here is
	 * only a placeholder until then.
	 */
	private List<Partner> partners = new ArrayList<Partner>(); // 同行者
	private OrderInfo orderInfo;
	private BlockDialog blockDialog;

	@Override
	protected int setView() {
		return R.layout.activity_biu_confirm;
	}

	@Override
	protected int setTitle() {
		return R.string.biu_confirm_application;
	}

	@Override
	protected void findViews(View view) {
		mTitle = (TextView) view.findViewById(R.id.biu_confirm_title);
		mDate = (TextView) view.findViewById(R.id.biu_confirm_date);
		mTotalPerson = (TextView) view
				.findViewById(R.id.biu_confirm_person_total);
		mPayerName = (TextView) view.findViewById(R.id.biu_confirm_payer_name);
		mPayerPhone = (TextView) view
				.findViewById(R.id.biu_confirm_payer_phone);
		mPayerEmail = (TextView) view
				.findViewById(R.id.biu_confirm_payer_email);
		mPayerIdcard = (TextView) view
				.findViewById(R.id.biu_confirm_payer_idcard);
		mDay = (TextView) view.findViewById(R.id.biu_confirm_day);
		mCity = (TextView) view.findViewById(R.id.biu_confirm_city);
		mPartners = (LinearLayout) view.findViewById(R.id.biu_confirm_partners);
		mTotalCost = (TextView) view.findViewById(R.id.biu_confirm_total_cost);
		mSure = (Button) view.findViewById(R.id.biu_confirm_sure);
		mSelectItem = (TextView) view.findViewById(R.id.biu_confirm_select_item);
		mButtonBack = view.findViewById(R.id.biu_confirm_sure_back);
	}

	@Override
	protected void setListeners() {
		mSure.setOnClickListener(this);
		mSelectItem.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		blockDialog = new BlockDialog(this);
		Intent intent = getIntent();
		String cityName = intent.getStringExtra("cityName");
		int journeyDay = intent.getIntExtra("journeyDay", 0);
		String date = intent.getStringExtra("date");
		String title = intent.getStringExtra("title");
		String actId = intent.getStringExtra("actId");
		double totalCost = intent.getDoubleExtra("totalCost", 0);
		String cityId = intent.getStringExtra("cityId");
		// A missing "total" extra counts as one person.
		int totalPeople = intent.getIntExtra("total", 1);
		// The payer and the partners are used below without null checks, so the launching screen
		// must always supply both extras.
		Payer payer = (Payer) intent.getSerializableExtra("payer");
		partners = (List<Partner>) intent.getSerializableExtra("partners");
		// Dots in the date become colons before TimeUtils.getTime parses it, but mDate still shows
		// the original dotted text.
		String newDate = date.replace(".", ":");
		long departureDate = TimeUtils.getTime(newDate);
		// Built once here and reused on every confirm tap, so the order sent always reflects the
		// launch extras.
		orderInfo = new OrderInfo(cityId, actId, departureDate, totalPeople,
				payer, partners);

		mDay.setTypeface(TypefaceManager.fromApplication()
				.getAvenirNextDemiBold());
		mDay.setText(journeyDay + "");
		mCity.setText(cityName);
		mTitle.setText(title);
		mDate.setText(date);
		mTotalPerson.setText(totalPeople + UIUtils.getString(R.string.order_person));
		mTotalCost.setText(NumberFormatUtils.moneyFormat(totalCost));
		mPayerName.setText(payer.getName());
		mPayerPhone.setText(payer.getPhone());
		mPayerEmail.setText(payer.getEmail());
		mPayerIdcard.setText(payer.getIdCard());
		addPartners(partners);
	}

	@Override
	protected void setOnclick(View v) {
		super.setOnclick(v);
		switch (v.getId()) {
		case R.id.biu_confirm_sure:
			// The blocking dialog goes up before the request and is dismissed in confirmOrder's
			// success callback.
			if (isSelected) {
				blockDialog.show();
				confirmOrder();
			}
			break;
		case R.id.biu_confirm_select_item:
			// Turning the toggle off shows mButtonBack and makes mSure unclickable; turning it on
			// hides mButtonBack and restores the button.
			isSelected = !isSelected;
			mSelectItem.setSelected(isSelected);
			mButtonBack.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
			mSure.setClickable(isSelected);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the activity resumes, the back view is hidden and the button is clickable
		// again, while the toggle keeps its current state.
		mSelectItem.setSelected(isSelected);
		mButtonBack.setVisibility(View.INVISIBLE);
		mSure.setClickable(true);
	}

	@SuppressLint("RtlHardcoded")
	private void addPartners(List<Partner> partners) {
		// Adds one full-width row per partner, with a fixed height of y100, showing the name and
		// ID card. Rows are appended without clearing the container, so this must run only once.
		for (int i = 0; i < partners.size(); i++) {
			View view = View.inflate(UIUtils.getContext(),
					R.layout.item_biu_confirm_partner, null);
			TextView showName = (TextView) view
					.findViewById(R.id.biu_partner_name);
			TextView showNumber = (TextView) view
					.findViewById(R.id.biu_partner_number);
			showName.setText(partners.get(i).getName());
			showNumber.setText(partners.get(i).getIdCard());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					UIUtils.getDimens(R.dimen.y100));
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			view.setLayoutParams(params);
			mPartners.addView(view);
		}
	}

	private void confirmOrder() {
		HttpHelper.confirmOrder(orderInfo, new HttpCallback<BiuOrder>() {

			@Override
			protected void onSuccess(final BiuOrder order) {
				blockDialog.dismiss();
				// 支付
				HttpHelper.payOrder(order.biuOrderId,
						new HttpCallback<TradeInfo>() {

							@Override
							protected void onSuccess(TradeInfo data) {
								String info = data.getTradeInfo();
								LePayApi.doPay(BiuConfirmActivity.this, info,
										new LePay.ILePayCallback() {

											@Override
											public void payResult(
													ELePayState state,
													String msg) {
												// The order detail page is shown whatever the payment result
												goToOrderDetail(order.biuOrderId);
											}
										});
							}

						});
			}
		});
	}

	/**
	 * finish comes first, so pressing back on the detail screen does not return to this
	 * confirmation. The detail screen reads the id under the key "OrderId".
	 */
	private void goToOrderDetail(String orderId) {
		finish();
		Intent intent = new Intent(rootContext, BiuOrderDetailActivity.class);
		intent.putExtra("OrderId", orderId);
		startActivity(intent);
	}
}
