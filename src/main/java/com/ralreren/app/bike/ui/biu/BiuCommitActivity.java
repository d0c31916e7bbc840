/*
 * Order form where the user enters payer details, picks a travel date on a calendar and adds up to
 * four travel partners before moving on to the confirm screen. initData reads the activity's
 * details from the launching intent, shows the price and fills the calendar, whose clicks set or
 * clear activityDate. Partners exist only as row views inside the partners layout until
 * packageData copies them into partnerList, which onResume empties again. The shown total is the
 * per-person cost times partner rows plus one, recomputed on each add or delete. The soft keyboard
 * is shown or hidden through one Timer with 200 ms tasks, and grabFocus moves focus onto plain
 * views to take it off the input fields.
 */
package com.ralreren.app.bike.ui.biu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Partner;
import com.ralreren.app.bike.bean.Payer;
import com.ralreren.app.bike.calendar.CalendarUtils;
import com.ralreren.app.bike.calendar.CalendarView;
import com.ralreren.app.bike.calendar.DateBean;
import com.ralreren.app.bike.ui.view.ValidateEditText;
import com.ralreren.app.bike.utils.NumberFormatUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;
import com.ralreren.app.bike.utils.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户订单提交界面
 */
public class BiuCommitActivity extends BaseActivity implements View.OnClickListener
{
    private CalendarView calendarView;
    private TextView mActivityTitle, mTotalCost,mStart, mInfo;
    private Button add, commit, edit;
    private ValidateEditText mPayerName, mPayerPhone, mPayerEmail, mPayerIdCard;
    private LinearLayout partners;
    /**
     * cost is a per-person amount kept as a string and parsed with Double.valueOf wherever a total
     * is computed, so it must hold a number; activityDate holds the chosen day as year, month and
     * day joined by dots, or null while none is chosen.
     */
    private String pName, pPhone, pEmail, pIdCard, title, cost, activityDate, actId, cityId, cityName, avaBeginDay,
        avaEndDay;
    private int journeyDay;
    private ArrayList<String> invalidDay;
    private int predetermineDay;
    private Payer payer;
    /**
     * Filled only by packageData, which appends one entry per partner row; it is cleared in
     * onResume and when a partner ID matches the payer's.
     */
    private List<Partner> partnerList = new ArrayList<Partner>();
    /**
     * Payer plus partner rows, set in packageData: two rows give 3.
     */
    private int totalPeople;
    private InputMethodManager imm;
    /**
     * One timer serves both the show and the hide task, so a new hide request cancels a pending
     * show and a new show cancels a pending hide.
     */
    private Timer mTimer;
    private TimerTask mTimerShowTask;
    private TimerTask mTimerHideTask;

    @Override
    protected void onResume() {
        super.onResume();
        // packageData appends to partnerList instead of rebuilding it, so the list is emptied
        // whenever the screen comes back, for example from the confirm screen, to keep a second
        // commit from carrying each partner twice.
        partnerList.clear();
    }

    @Override
    protected int setView() {
        return R.layout.activity_biu_commit;
    }

    @Override
    protected int setTitle() {
        return R.string.biu_commit_application;
    }

    @Override
    protected void findViews(View rootView) {
        calendarView = (CalendarView) rootView.findViewById(R.id.biu_commit_calendarView);
        add = (Button) rootView.findViewById(R.id.biu_pay_add);
        commit = (Button) rootView.findViewById(R.id.biu_commit_order);
        partners = (LinearLayout) rootView.findViewById(R.id.biu_commit_partner);
        mActivityTitle = (TextView) rootView.findViewById(R.id.biu_commit_activity_title);
        mTotalCost = (TextView) rootView.findViewById(R.id.biu_commit_total_cost);
        mStart = (TextView) rootView.findViewById(R.id.biu_commit_start);
        mInfo = (TextView) rootView.findViewById(R.id.biu_commit_partner_info);
        mPayerName = (ValidateEditText) rootView.findViewById(R.id.biu_commit_payer_name);
        mPayerPhone = (ValidateEditText) rootView.findViewById(R.id.biu_commit_payer_phone);
        mPayerEmail = (ValidateEditText) rootView.findViewById(R.id.biu_commit_payer_email);
        mPayerIdCard = (ValidateEditText) rootView.findViewById(R.id.biu_commit_payer_idcard);
    }

    @Override
    protected void setListeners() {
        // 设置各EditText的校验类型
        mPayerName.defaultType = 1;
        mPayerPhone.defaultType = 2;
        mPayerEmail.defaultType = 3;
        mPayerIdCard.defaultType = 4;

        // Only these two buttons use this activity as click listener here; the back button is
        // wired in BaseActivity, and both paths end in setOnclick.
        add.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The keyboard tasks call imm directly, so it is set first, before the showInputSoft call
        // at the end of this method.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        title = intent.getStringExtra("activityTitle");
        cost = intent.getStringExtra("totalCost");
        actId = intent.getStringExtra("actId");
        cityId = intent.getStringExtra("cityId");
        cityName = intent.getStringExtra("cityName");
        // Missing int extras fall back to 0 and missing string extras become null; both are
        // forwarded unchanged to the confirm screen.
        journeyDay = intent.getIntExtra("journeyDay", 0);
        invalidDay = intent.getStringArrayListExtra("invalidDay");
        avaBeginDay = intent.getStringExtra("avaBeginDay");
        avaEndDay = intent.getStringExtra("avaEndDay");
        predetermineDay = intent.getIntExtra("predetermineDay", 0);
        mActivityTitle.setText(title);
        // This is the per-person cost, which equals the total while no partner row exists.
        mTotalCost.setText(NumberFormatUtils.moneyFormat(cost));
        // 可选日期处理
        if ((avaBeginDay != null) && (avaEndDay != null)) {
            // The calendar is only filled when both availability bounds came with the intent;
            // otherwise no date listener is set, activityDate stays null and commit keeps asking
            // for a date.
            List<DateBean> validDays = CalendarUtils.getValidDay(invalidDay, avaBeginDay, avaEndDay, predetermineDay);
            addCalendar(validDays);
        }
        // Focus goes to the name field and the keyboard is requested 200 ms later, so the form
        // opens ready for typing.
        mPayerName.requestFocus();
        showInputSoft(mPayerName); 
    }

    // 监听器触发事件处理
    @Override
    protected void setOnclick(View v) {
        // super handles the back button; the switch then handles the add and commit buttons.
        super.setOnclick(v);
        switch (v.getId()) {
            case R.id.biu_pay_add:
                // 收起软键盘
                if (getCurrentFocus() != null) {
                    // With a focused view its window token is used to hide the keyboard; with
                    // none, hideInputSoftNotNull first lends focus to the add button so the hide
                    // task has a view to read.
                    hideInputSoft();
                }else {
                    hideInputSoftNotNull();
                }
                // Because showInputSoft replaces the timer, a failing checkInfo below cancels the
                // hide just scheduled and shows the keyboard on the faulty field instead.
                grabFocus(mInfo);

                boolean checkInfo = checkInfo();
                // 添加 --出行伙伴页面
                if (checkInfo) {
                    // 最多添加4个出行伙伴
                    if (partners.getChildCount() < 4) {
                        // The child count covers partner rows only, so at most four partners can
                        // be added and an order covers at most five people.
                        showAddDialog();
                    } else {
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.biu_parter_most));
                    }
                }
                break;
            case R.id.biu_commit_order:
                // The payer fields must pass and a date must be chosen before anything is
                // packaged.
                boolean info = checkInfo();
                // 提交订单 --确认订单
                if (info) {
                    // 出行日期
                    if (TextUtils.isEmpty(activityDate)) {
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.biu_date_choose));
                    } else {
                        // packageData builds payer and appends the rows to partnerList, which the
                        // loop below and the intent extras then read.
                        packageData();
                        /**
                         * 判断添加的出行人的身份证号是否与payer相同
                         */
                        if ((partnerList == null) || (partnerList.size() == 0)) {
                            // 没有合作伙伴直接提交订单
                        } else {
                            // Each partner ID is compared with the payer's using TextUtils.equals,
                            // which also treats two nulls as equal; the first match shows a toast,
                            // empties partnerList so the next try starts clean, and returns before
                            // the confirm screen opens.
                            for (int i = 0; i < partnerList.size(); i++) {
                                String pIdCard = partnerList.get(i).getIdCard();
                                String idCard = payer.getIdCard();
                                if (TextUtils.equals(pIdCard, idCard)) {
                                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.payer_same_partner));
                                    partnerList.clear();
                                    return;
                                }
                            }
                        }
                        Intent intent = new Intent(this, BiuConfirmActivity.class);
                        // The list is passed as a Serializable extra, so the Partner objects in it
                        // must be serializable as well.
                        intent.putExtra("partners", (Serializable) partnerList);
                        intent.putExtra("payer", payer);
                        intent.putExtra("date", activityDate);
                        intent.putExtra("total", totalPeople);
                        intent.putExtra("title", title);
                        intent.putExtra("cityId", cityId);
                        intent.putExtra("actId", actId);
                        // The total is recomputed from the row count: a cost of "100" with two
                        // partner rows sends 300.0 as a double extra.
                        intent.putExtra("totalCost", Double.valueOf(cost) * (partners.getChildCount() + 1));
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("journeyDay", journeyDay);
                        // Focus moves to the total text so no payer field holds it when the
                        // confirm screen starts.
                        grabFocus(mTotalCost);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入信息合法性验证
     */
    private boolean checkInfo() {
        // Fields are tested in screen order name, phone, email, ID card, each against
        // defaultResult 22 and then 33; the first hit focuses that field, schedules the keyboard
        // and shows its toast, leaving false. Any other result on all four fields gives true.
        boolean flag = false;
        if (mPayerName.defaultResult == 22) {
            mPayerName.requestFocus();
            showInputSoft(mPayerName);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_name_error));
        }else if (mPayerName.defaultResult == 33) {
            mPayerName.requestFocus();
            showInputSoft(mPayerName);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_name_empty));
        } else if (mPayerPhone.defaultResult == 22) {
            mPayerPhone.requestFocus();
            showInputSoft(mPayerPhone);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_number_error));
        } else if (mPayerPhone.defaultResult == 33) {
            mPayerPhone.requestFocus();
            showInputSoft(mPayerPhone);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_number_empty));
        } else if (mPayerEmail.defaultResult == 22) {
            mPayerEmail.requestFocus();
            showInputSoft(mPayerEmail);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_email_error));
        } else if (mPayerEmail.defaultResult == 33) {
            mPayerEmail.requestFocus();
            showInputSoft(mPayerEmail);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_email_empty));
        } else if (mPayerIdCard.defaultResult == 22) {
            mPayerIdCard.requestFocus();
            showInputSoft(mPayerIdCard);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_id_error));
        } else if (mPayerIdCard.defaultResult == 33) {
            mPayerIdCard.requestFocus();
            showInputSoft(mPayerIdCard);
            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.contact_id_empty));
        } else {
            flag = true;
        }
        return flag;
    }

    private void addCalendar(List<DateBean> validDays) {
        // The date click listener is attached before initSelect runs with the same list of valid
        // days.
        calendarView.setListDayAndPrice(validDays);
        calendarView.setDateViewClick(new CalendarView.DateViewClick() {
            @Override
            public void dateClick() {
                if (getCurrentFocus() != null) {
                    hideInputSoft();
                }else {
                    hideInputSoftNotNull();
                }
                // Same keyboard-hiding choice as the add button, then focus moves to the start
                // label.
                grabFocus(mStart);
                int selectYear = calendarView.getSelectYear();
                int selectMonth = calendarView.getSelectMonth();
                int selectDay = calendarView.getSelectDay();
                ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.biu_date_selected) + selectYear + "."
                    + selectMonth + "." + selectDay);
                // The three ints are joined with dots and no padding; this string is what commit
                // checks for emptiness and passes on as the date extra.
                activityDate = calendarView.getSelectYear() + "." + calendarView.getSelectMonth() + "."
                    + calendarView.getSelectDay();
            }

            @Override
            public void switchClick() {
                if (getCurrentFocus() != null) {
                    hideInputSoft();
                }else {
                    hideInputSoftNotNull();
                }
                grabFocus(mStart);
                // A switch click drops any chosen date, so commit asks for one again until a day
                // is clicked.
                activityDate = null;
            }
        });
        calendarView.initSelect(validDays);
    }

    /**
     * 封装数据
     */
    private void packageData() {
        // Values are trimmed before the Payer is built; checkInfo has already run on these fields.
        pName = mPayerName.getText().toString().trim();
        pPhone = mPayerPhone.getText().toString().trim();
        pEmail = mPayerEmail.getText().toString().trim();
        pIdCard = mPayerIdCard.getText().toString().trim();
        payer = new Payer(pName, pPhone, pEmail, pIdCard);
        // Each row needs its name TextView as child 0 and its ID TextView as child 1, as in the
        // row layout makePartners inflates; rows are read in display order.
        for (int i = 0; i < partners.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) partners.getChildAt(i);
            TextView name = (TextView) child.getChildAt(0);
            TextView number = (TextView) child.getChildAt(1);
            Partner partner = new Partner(name.getText().toString().trim(), number.getText().toString().trim());
            partnerList.add(partner);
        }
        // Partner rows plus the payer: 3 with two rows.
        totalPeople = partners.getChildCount() + 1;
    }

    /**
     * 弹出自定义的添加出行人时的Dailog
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is created first so the button handlers below can capture it, and its content
        // view is set just before show.
        final AlertDialog dialog = builder.create();
        View view = UIUtils.inflate(R.layout.dialog_pay_add_save);
        Button btnOk = (Button) view.findViewById(R.id.btn_dialog_call);
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancle);
        final ValidateEditText editName = (ValidateEditText) view.findViewById(R.id.biu_add_name);
        final ValidateEditText editNumber = (ValidateEditText) view.findViewById(R.id.biu_add_number);
        showInputSoft(editName);
        // The same type codes as the payer name and ID card fields are used for the partner's name
        // and ID.
        editName.defaultType = 1;
        editNumber.defaultType = 4;
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                String number = editNumber.getText().toString().trim();
                // Checks run in order: name result 33 then 22, ID result 33 then 22,
                // ValidationUtils.isAddExist on the rows with this ID, then the payer's ID; the
                // first failure shows a toast and keeps the dialog open.
                if (editName.defaultResult == 33) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_name_empty));
                } else if (editName.defaultResult == 22) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_name_error));
                } else if (editNumber.defaultResult == 33) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_id_empty));
                } else if (editNumber.defaultResult == 22) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_id_error));
                } else if (ValidationUtils.isAddExist(partners, number)) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_id_exist));
                } else {
                    // payer的身份证号与出行人相同
                    String payerName = mPayerIdCard.getText().toString().trim();
                    // The compared text is the payer's trimmed ID card field as it stands at the
                    // moment of adding.
                    if (TextUtils.equals(payerName, number)) {
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_same_payer));
                    } else {
                        // 生成出行人View
                        makePartners(name, number);
                        // 更新总费用
                        mTotalCost.setText(NumberFormatUtils.moneyFormat(Double.valueOf(cost)
                            * (partners.getChildCount() + 1)));
                        // The row is already added, so the total just shown counts it: cost "100"
                        // with this first partner gives 200. The inputs are then cleared and the
                        // dialog closed.
                        editName.setText("");
                        editNumber.setText("");
                        dialog.dismiss();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        // Closing by either button or by back runs MyDialogListener, which hides the keyboard.
        dialog.setOnDismissListener(new MyDialogListener());// 设置Dialog消失监听器
        dialog.show();
    }

    /**
     * 点击编辑时，弹出编辑框
     * 
     * @param pName
     *            未改变的出行人姓名
     * @param pNumber
     *            未改变的出行人身份证号
     */
    private void showEditDialog(String pName, String pNumber, final View view2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = UIUtils.inflate(R.layout.dialog_pay_add_save);
        Button btnOk = (Button) view.findViewById(R.id.btn_dialog_call);
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancle);
        // In this dialog the second button deletes: it removes the row view2 and reprices without
        // running any validation.
        btnCancel.setText(UIUtils.getString(R.string.mine_delete));
        final ValidateEditText editName = (ValidateEditText) view.findViewById(R.id.biu_add_name);
        final ValidateEditText editNumber = (ValidateEditText) view.findViewById(R.id.biu_add_number);
        editName.defaultType = 1;
        editNumber.defaultType = 4;
        // The fields start with the row's current texts, read by the edit button's handler in
        // makePartners.
        editName.setText(pName);
        editNumber.setText(pNumber);
        editName.requestFocus();
        showInputSoft(editName);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view2 is the row from makePartners; its first two children are taken as the name
                // and ID TextViews, as packageData also does.
                ViewGroup vp = (ViewGroup) view2;
                final TextView name = (TextView) vp.getChildAt(0);
                final TextView number = (TextView) vp.getChildAt(1);
                // 输入的姓名合法性验证
                if (editName.defaultResult == 33) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_name_empty));
                } else if (editName.defaultResult == 22) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_name_error));
                }
                // 输入的身份证号合法性验证
                else if (editNumber.defaultResult == 33) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_id_empty));
                } else if (editNumber.defaultResult == 22) {
                    ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_id_error));
                } else {
                    // 判断输入的身份证号码是否与剩下合作伙伴重复，排除自身
                    String edNum = editNumber.getText().toString().trim();
                    // 检查除开自身，是否还有重复的身份证号码
                    if (ValidationUtils.isEditExist(partners, edNum, view2)) {
                        ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_id_exist));
                    } else {
                        // payer的身份证号与出行人相同
                        String payerName = mPayerIdCard.getText().toString().trim();
                        if (TextUtils.equals(payerName, edNum)) {
                            ToastUtil.show(UIUtils.getContext(), UIUtils.getString(R.string.partner_same_payer));
                        } else {
                            // 更新剩下的TextView控件中的内容
                            name.setText(editName.getText().toString().trim());
                            // Only the row's TextViews change; the total is left alone since the
                            // row count stays the same.
                            number.setText(editNumber.getText().toString().trim());
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除出行人
                partners.removeView(view2);
                // 重新计算总费用
                mTotalCost.setText(NumberFormatUtils.moneyFormat(Double.valueOf(cost) * (partners.getChildCount() + 1)));
                // The total was just recomputed from the smaller row count: cost "100" with two
                // rows left shows 300.
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setOnDismissListener(new MyDialogListener());// 设置Dialog消失监听器
        dialog.show();
    }

    /**
     * 生成出行伙伴信息
     * 
     * @param pName
     * @param pNumber
     */
    public void makePartners(String pName, String pNumber) {
        // Each partner is one inflated row added to the partners layout at full width and the
        // height of dimen y125; the row is the only record of that partner until packageData reads
        // it.
        final View view = UIUtils.inflate(R.layout.item_biu_commit_partner);
        final TextView showName = (TextView) view.findViewById(R.id.biu_partner_name);
        final TextView showNumber = (TextView) view.findViewById(R.id.biu_partner_number);
        showName.setText(pName);
        showNumber.setText(pNumber);
        // edit holds only the latest row's button; each row's own listener is attached to it just
        // below, before another row replaces the field.
        edit = (Button) view.findViewById(R.id.biu_partner_edit);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            UIUtils.getDimens(R.dimen.y125));
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);
        view.setTag(pNumber);
        partners.addView(view);
        // 设置监听事件
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are read at click time, so a row edited earlier opens with its updated
                // values.
                showEditDialog(showName.getText().toString(), showNumber.getText().toString(), view);
            }
        });
    }

    // Dialog监听器
    public class MyDialogListener implements DialogInterface.OnDismissListener {
        /**
         * Shared by the add and edit dialogs; when nothing has focus, hideInputSoftNotNull lends
         * focus to the add button first.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getCurrentFocus() != null) {
                hideInputSoft();
            }else {
                hideInputSoftNotNull();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending keyboard task so none runs after the screen is destroyed.
        cancelTimer();
    }

    private void showInputSoft(final EditText editText) {
        // A fresh Timer each time, as a task that failed would leave a shared one cancelled; the
        // one before is cancelled with its pending task, so only the latest request runs.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerShowTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread 200 ms after scheduling; flag 0 requests the
                // keyboard with no extra options.
                imm.showSoftInput(editText, 0);
            }
        };
        if ((mTimer != null) && (mTimerShowTask != null)) {
            mTimer.schedule(mTimerShowTask, 200);
        }
    }

    private void hideInputSoft() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The focused view is taken now: 200 ms later focus may have left it (hideInputSoftNotNull
        // makes the add button unfocusable at once).
        final View focus = getCurrentFocus();
        mTimerHideTask = new TimerTask() {
            @Override
            public void run() {
                // HIDE_NOT_ALWAYS leaves a keyboard that was forced open; the window token comes
                // from the view captured above.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        if ((mTimer != null) && (mTimerHideTask != null)) {
            mTimer.schedule(mTimerHideTask, 200);
        }
    }
    
    private void cancelTimer() {
        // The timer and both tasks are cancelled and dropped; cancelling a task that already ran
        // or was never scheduled has no effect.
        if ((mTimer != null)) {
            mTimer.cancel();
            mTimer = null;
        }
        if ((mTimerShowTask != null)) {
            mTimerShowTask.cancel();
            mTimerShowTask = null;
        }
        if ((mTimerHideTask != null)) {
            mTimerHideTask.cancel();
            mTimerHideTask = null;
        }
    }
    
    private void hideInputSoftNotNull(){
        // add is made focusable and given focus so hideInputSoft captures a non-null view, then
        // made unfocusable again so it does not keep focus.
        grabFocus(add);
        hideInputSoft();
        add.setFocusable(false);
        add.setFocusableInTouchMode(false);
    }
    
    private void grabFocus(View view){
        // Plain views such as TextViews are not focusable by default, so both flags are set before
        // requestFocus, which then takes focus off any EditText.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
    
}
