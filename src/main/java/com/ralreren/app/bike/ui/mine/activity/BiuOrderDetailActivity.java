/*
 * Shows the details of one order, fetched by the "OrderId" intent extra through
 * HttpHelper.getMyBiuOrderDetail and written into the views by setUI. The server status code, kept
 * in isPaid, decides what the bottom button does. An unpaid order gets a pay-again action (rePay)
 * and a per-second countdown, and a paid order gets a refund dialog showing the service phone.
 * When the countdown ends it sets showExpiredToast and reloads, so setUI can show the expired
 * state with a toast. Before the timer is replaced or ended (reload, new countdown, successful
 * payment, destroy), the running one is cancelled and the field is set to null.
 */
package com.ralreren.app.bike.ui.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.MyBiuOrderDetail;
import com.ralreren.app.bike.bean.Partner;
import com.ralreren.app.bike.bean.TradeInfo;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.biu.BaseActivity;
import com.ralreren.app.bike.ui.biu.BiuDetailActivity;
import com.ralreren.app.bike.utils.CountDownTimer;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.TimeUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.letv.lepaysdk.ELePayState;
import com.letv.lepaysdk.LePay;
import com.letv.lepaysdk.LePayApi;

import java.util.List;

/**
 * @ClassName: BiuOrderDetailActivity
 * @Description: BIU订单详情页面
 */
public class BiuOrderDetailActivity extends BaseActivity {

    private TextView mOrderState;
    private TextView mOrderTitle;
    private TextView mOrderDay;
    private TextView mOrderGoDate;
    private TextView mOrderPeople;
    private TextView mOrderPay;
    private TextView mOrderNum;
    private TextView mOrderDate;
    private TextView mOrderName;
    private TextView mOrderId;
    private TextView mOrderPhone;
    private TextView mOrderEmail;
    private ImageView mOrderBg;
    private ViewStub mOrderPro;
    private Button mService;
    private Button mRefound;
    private View mRefoundBg;
    private LinearLayout mPartnerLayout;
    private LinearLayout mPartnerContainer;
    private LinearLayout mErrorView;
    private Button mErrorButton;
    private ViewStub mLoad;
    private ScrollView mScroll;
    private RelativeLayout mOrderDetail;
    /**
     * Countdown for an unpaid order; null whenever no countdown is running.
     */
    private MessageCountTimer mMessageTimer;

    private String orderId;
    /**
     * Holds the numeric order status from the server (values of the TAG_ constants), not a yes/no
     * flag; it stays TAG_NOTPAID until setUI or a successful payment changes it.
     */
    private int isPaid = 1;
    /**
     * Milliseconds left to pay, parsed from the response's showTime.
     */
    private long restTime;
    /**
     * Set only by the countdown's onFinish and cleared after each status update, so the expired
     * toast appears when the countdown itself runs out, not when an already expired order is
     * opened.
     */
    private boolean showExpiredToast;
    /**
     * Filled from the response and used by the dial button and the refund dialog text.
     */
    private String servicePhone;
    /**
     * Together with cityId, taken from the response and passed on when the order header is tapped.
     */
    private String actId;
    private String cityId;
    /**
     * These values match the status codes the server sends in the order detail and in TradeInfo.
     */
    private static final int TAG_NOTPAID = 1; //未支付
    private static final int TAG_PAID = 2;  //已支付
    private static final int TAG_REFUND = 3; //已退款
    private static final int TAG_EXPIRED = 4; //已过期
    private static final int TAG_INEXISTENCE=9; //订单不存在


    @Override
    protected int setView() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int setTitle() {
        return R.string.mine_order_detail;
    }

    @Override
    protected void findViews(View v) {
        mOrderState = (TextView) v.findViewById(R.id.order_detail_state);
        mOrderTitle = (TextView) v.findViewById(R.id.order_title);
        mOrderDay = (TextView) v.findViewById(R.id.order_day);
        mOrderGoDate = (TextView) v.findViewById(R.id.order_date);
        mOrderPeople = (TextView) v.findViewById(R.id.order_number);
        mOrderPay = (TextView) v.findViewById(R.id.order_real_pay);
        mOrderNum = (TextView) v.findViewById(R.id.order_info_number);
        mOrderDate = (TextView) v.findViewById(R.id.order_info_date);
        mOrderName = (TextView) v.findViewById(R.id.order_info_name);
        mOrderId = (TextView) v.findViewById(R.id.order_info_id);
        mOrderPhone = (TextView) v.findViewById(R.id.order_info_phone);
        mOrderEmail = (TextView) v.findViewById(R.id.order_info_email);
        mOrderBg = (ImageView) v.findViewById(R.id.order_background_img);
        mOrderPro = (ViewStub) v.findViewById(R.id.order_progress_img);
        mService = (Button) v.findViewById(R.id.order_contact_service);
        mRefound = (Button) v.findViewById(R.id.order_refound);
        mRefoundBg = v.findViewById(R.id.order_refound_bg);
        mPartnerLayout = (LinearLayout) v.findViewById(R.id.order_partner_layout);
        mPartnerContainer = (LinearLayout) v.findViewById(R.id.order_partner_container);
        mErrorView = (LinearLayout) v.findViewById(R.id.base_error_ll);
        mErrorButton = (Button) v.findViewById(R.id.base_error_btn);
        mLoad = (ViewStub) v.findViewById(R.id.order_load_view);
        mScroll = (ScrollView) v.findViewById(R.id.order_scroll);
        mOrderDetail = (RelativeLayout) v.findViewById(R.id.order_detail);

    }

    /**
     * The service, refund and header clicks go through setOnclick; the error button hides the
     * error view and retries the same load.
     */
    @Override
    protected void setListeners() {
        mService.setOnClickListener(this);
        mRefound.setOnClickListener(this);
        mOrderDetail.setOnClickListener(this);
        mErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.INVISIBLE);
                loadOrderDetailInfoData();
            }
        });
        rootBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void setOnclick(View v) {
        super.setOnclick(v);
        switch (v.getId()) {
            case R.id.order_contact_service:
                // Opens the dialer with the service number filled in; the DIAL action does not
                // place the call itself.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + servicePhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.order_detail:
                // Opens the activity page for this order, marking "order" as the page it came
                // from.
                Intent intentDetail = new Intent(this, BiuDetailActivity.class);
                intentDetail.putExtra("ActId", actId);
                intentDetail.putExtra("CityId", cityId);
                intentDetail.putExtra("Video", true);
                intentDetail.putExtra("FromPage", "order");
                startActivity(intentDetail);
                break;
            case R.id.order_refound:
                // The button's meaning follows the status: paid opens the refund dialog, unpaid
                // starts payment again, and any other status does nothing here.
                if(isPaid == TAG_PAID){
                    showRefoundDialog();
                }else if(isPaid == TAG_NOTPAID){
                    rePay(orderId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 去支付
     *
     * @param biuOrderId
     */
    private void rePay(final String biuOrderId) {

        // Asks the server to start payment for the order; the returned status decides whether
        // payment can go ahead. A status of 1 means it is still payable, and any other value means
        // the order changed on the server.
        HttpHelper.payOrder(biuOrderId, new HttpCallback<TradeInfo>() {
            @Override
            protected void onSuccess(final TradeInfo data) {
                switch (data.getStatus()){
                    case 2:
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.order_pay_success));
                        break;
                    case 3:
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.order_pay_refund));
                        break;
                    case 4:
                        ToastUtil.show(rootContext,UIUtils.getString(R.string.order_pay_expired));
                        break;
                    case 9:
                        ToastUtil.show(rootContext,UIUtils.getString(R.string.order_pay_inexistence));
                        finish(); //关闭界面
                        break;
                }
                // For example, if the server answers 4 (expired), the toast shows and the reload
                // lets setUI switch the page to the expired state.
                if (data.getStatus() != 1) {
                    loadOrderDetailInfoData();// 重新加载订单数据
                } else {
                    String info = data.getTradeInfo();
                    // Hands the server's trade info string to the payment SDK; only the OK result
                    // is handled in its callback.
                    LePayApi.doPay(BiuOrderDetailActivity.this, info, new LePay.ILePayCallback() {

                        @Override
                        public void payResult(ELePayState state, String arg1) {
                            if (ELePayState.OK == state) {
                                // 2 is TAG_PAID. The page is updated locally without a reload, and
                                // the countdown is stopped so its onFinish cannot later reload the
                                // order as expired.
                                isPaid = 2;
                                if (mMessageTimer != null) {
                                    mMessageTimer.cancel();
                                    mMessageTimer = null;
                                }
                                mOrderState.setText(UIUtils.getString(R.string.order_pay_success));
                                mRefound.setText(UIUtils.getString(R.string.order_refound));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The progress stub stays visible until the background image request in setUI succeeds or
        // fails.
        mOrderPro.setVisibility(View.VISIBLE);
        orderId = getIntent().getStringExtra("OrderId");
        loadOrderDetailInfoData();
    }

    private void loadOrderDetailInfoData() {
        // Shown while the request runs; it is hidden again on a non-null result or on error.
        mLoad.setVisibility(View.VISIBLE);
        HttpHelper.getMyBiuOrderDetail(orderId, new HttpCallback<MyBiuOrderDetail>() {
            @Override
            protected void onSuccess(MyBiuOrderDetail data) {
                if (data != null) {
                    mLoad.setVisibility(View.GONE);
                    mScroll.setVisibility(View.VISIBLE);
                    setUI(data);
                }
            }

            @Override
            protected void onError() {
                mLoad.setVisibility(View.GONE);
                // Shows the error view with its retry button in place of the content.
                mErrorView.setVisibility(View.VISIBLE);
                mScroll.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 设置信息
     *
     * @param data
     */
    protected void setUI(MyBiuOrderDetail data) {
        // Integer.parseInt throws NumberFormatException if the status is not numeric.
        if (data.status != null) {
            isPaid = Integer.parseInt(data.status);
            // Any running countdown is dropped before the switch, so a reload never leaves two
            // timers ticking; only the unpaid branch starts a new one.
            if (mMessageTimer != null) {
                mMessageTimer.cancel();
                mMessageTimer = null;
            }
            switch (Integer.parseInt(data.status)) {
                case TAG_NOTPAID:
                    mRefound.setText(UIUtils.getString(R.string.order_repay));
                    mOrderState.setText(UIUtils.getString(R.string.order_pay_failure));
                    if (data.showTime != null) {
                        // A value of zero or below starts no timer, and the state text keeps the
                        // plain unpaid label.
                        restTime = Long.parseLong(data.showTime);
                        if(restTime > 0){
                            startTimer(restTime);
                        }

                    }
                    break;
                case TAG_PAID:
                    mRefound.setText(UIUtils.getString(R.string.order_refound));
                    mOrderState.setText(UIUtils.getString(R.string.order_pay_success));
                    break;
                case TAG_REFUND:
                    mRefound.setText(UIUtils.getString(R.string.order_close));
                    // Refunded and expired orders disable the button and show the overlay behind
                    // it.
                    mRefound.setClickable(false);
                    mRefoundBg.setVisibility(View.VISIBLE);
                    mOrderState.setText(UIUtils.getString(R.string.order_pay_refund));
                    break;
                case TAG_EXPIRED:
                    mRefound.setText(UIUtils.getString(R.string.order_expired));
                    mRefound.setClickable(false);
                    mRefoundBg.setVisibility(View.VISIBLE);
                    mOrderState.setText(UIUtils.getString(R.string.order_pay_expired));
                    if (showExpiredToast) { //已过期
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.order_pay_expired));
                    }
                    break;
                default:
                    break;
            }
            // Cleared whatever the status, so later reloads from retry or repay do not repeat the
            // expired toast.
            showExpiredToast = false;
        }
        if (data.activityName != null) {
            mOrderTitle.setText(data.activityName);
        }

        // Appending "" turns the number into a String; passing an int to setText would be treated
        // as a string resource id.
        mOrderDay.setText(data.durationDay + "");
        if (data.departureDate != null) {
            // The date arrives as a millisecond value in a String and is shown in the dotted
            // format from TimeUtils.
            long milli = Long.parseLong(data.departureDate);
            String departureData = TimeUtils.formatDateDotted(milli);
            mOrderGoDate.setText(departureData);
        }
        mOrderPeople.setText(data.passenger + "");

        if (data.orderListImgUrl != null) {
            String imgUrl = data.orderListImgUrl;

            // Loads the image as a Bitmap into a SimpleTarget, caching the transformed result on
            // disk. Both callbacks hide the progress stub, and a failure shows the default
            // background.
            Glide.with(this).load(imgUrl).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mOrderPro.setVisibility(View.GONE);
                            mOrderBg.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            mOrderPro.setVisibility(View.GONE);
                            mOrderBg.setImageResource(R.drawable.back_default);

                        }


                    });
        }
        if (data.totalCosts != null) {
            mOrderPay.setText(NumberFormatUtils.moneyFormat(data.totalCosts));
        }
        if (data.biuOrderId != null) {
            mOrderNum.setText(data.biuOrderId);
        }
        if (data.scheduledDate != null) {
            long milli = Long.parseLong(data.scheduledDate);
            String departureData = TimeUtils.formatDateDotted(milli);
            mOrderDate.setText(departureData);

        }
        if (data.CSPhone != null) {
            servicePhone = data.CSPhone;
            // The label gets the number appended in parentheses after the contact text.
            mService.setText(UIUtils.getString(R.string.order_contact)+ " (" +servicePhone + ")");
        }
        if (data.payer != null) {
            mOrderName.setText(data.payer.getName());
            mOrderId.setText(data.payer.getIdCard());
            mOrderPhone.setText(data.payer.getPhone());
            mOrderEmail.setText(data.payer.getEmail());
        }
        // The partner section is shown only for a non-empty list; addPartners clears the old rows
        // first, so a reload does not duplicate them.
        if (data.partner != null && data.partner.size() != 0) {
            mPartnerLayout.setVisibility(View.VISIBLE);
            addPartners(data.partner);
        }

        // Read later by the header click to open the activity page.
        if (data.biuActivity != null) {
            actId = data.biuActivity.getId();
            cityId = data.biuActivity.getCityId();
        }
    }

    /**
     * Replaces any running countdown with a new one that ticks once a second for the given number
     * of milliseconds.
     */
    private void startTimer(long restTime) {
        if(mMessageTimer != null){
            mMessageTimer.cancel();
            mMessageTimer = null;
        }
        mMessageTimer = new MessageCountTimer(restTime, 1 * 1000);
        mMessageTimer.start();
    }

    /**
     * The text is the unpaid label, two spaces, then the time. The orange span runs from the
     * label's length to the end, so it colours the spaces and the time. For a label of length L
     * and "01:05:09", it covers L to L+10.
     */
    private void reInitTime(String time) {
        String ttimer = UIUtils.getString(R.string.order_pay_failure) + "  " + time;
        SpannableString sbStr = new SpannableString(ttimer);
        ForegroundColorSpan fcspan = new ForegroundColorSpan(Color.parseColor("#FF7E00"));
        sbStr.setSpan(fcspan, UIUtils.getString(R.string.order_pay_failure).length(), sbStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mOrderState.setText(sbStr);
    }

    /**
     * Each tick turns the remaining time into hh:mm:ss in the state text; when the countdown
     * finishes, the order is fetched again so the server decides the new status.
     */
    private class MessageCountTimer extends CountDownTimer {

        public MessageCountTimer(long millisInFuture,
                                 long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Set before reloading so setUI shows the toast if the server now reports the order as
            // expired.
            showExpiredToast = true;
            loadOrderDetailInfoData();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 3,909,000 ms gives 3909 seconds, so hour = 1, minute = (3909 − 3600) /
            // 60 = 5 and second = 3909 − 3600 − 300 = 9, which formats as "01:05:09".
            long myhour = millisUntilFinished / 1000 / 3600;
            long myminute = (millisUntilFinished / 1000 - 3600 * myhour) / 60;
            long mysecond = millisUntilFinished / 1000 - 3600 * myhour - 60
                    * myminute;
            StringBuffer sb = new StringBuffer();
            // Values below 10 get a leading zero; hours of 10 or more print all their digits, so
            // 100 hours shows as "100".
            if (myhour > 9) {
                sb.append(myhour);

            } else {
                if (myhour < 0) {
                    sb.append("00");
                } else {
                    sb.append("0" + myhour);
                }

            }
            sb.append(":");

            if (myminute > 9) {
                sb.append(myminute);

            } else {
                sb.append("0" + myminute);

            }
            sb.append(":");
            if (mysecond > 9) {
                sb.append(mysecond);

            } else {
                sb.append("0" + mysecond);
            }

            reInitTime(sb.toString());
        }
    }


    /**
     * Rebuilds the container with one row per partner showing name and ID card. Each row fills the
     * width at the fixed height y100 and is aligned left and centred vertically.
     */
    private void addPartners(List<Partner> partner) {
        mPartnerContainer.removeAllViews();
        for (int i = 0; i < partner.size(); i++) {
            View inflate = View.inflate(UIUtils.getContext(), R.layout.item_order_partner, null);
            TextView partnerName = (TextView) inflate.findViewById(R.id.order_partner_name);
            TextView partnerId = (TextView) inflate.findViewById(R.id.order_partner_id);
            partnerName.setText(partner.get(i).getName());
            partnerId.setText(partner.get(i).getIdCard());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.getDimens(R.dimen.y100));
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            inflate.setLayoutParams(layoutParams);
            mPartnerContainer.addView(inflate);
        }
    }

    /**
     * 退款弹出框
     */
    private void showRefoundDialog() {
        //生成Dialog对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog only shows the refund hint with the service phone appended and a close
        // button; no refund request is sent from here.
        final AlertDialog ad = builder.create();
        View view = UIUtils.inflate(R.layout.dialog_apply_refund);
        TextView tvView = (TextView) view.findViewById(R.id.tv_dialog_desc2);
        tvView.setText(UIUtils.getString(R.string.refound_call) + servicePhone);
        Button btnClose = (Button) view.findViewById(R.id.btn_dialog_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setView(view);
        ad.show();
    }

    /**
     * After the normal back handling finishes this page, the order list is opened with a
     * slide-from-left transition; the toolbar back button takes the same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(UIUtils.getContext(), BiuOrderActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageTimer != null) {
            mMessageTimer.cancel();
            mMessageTimer = null;
        }
    }
}
