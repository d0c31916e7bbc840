/*
 * An EditText that watches its own text and, after each edit, records in defaultResult whether the
 * trimmed text is empty, matches the pattern chosen by defaultType, or fails it. Callers set
 * defaultType and read defaultResult. Nothing is reported to them, so the field has to be polled.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入时自行校验的输入框。defaultType：1 姓名，2 手机号，3 邮箱，4 身份证号；
 * defaultResult：33 为空，22 不合法，11 合法。
 */
public class ValidateEditText extends EditText implements TextWatcher {
    public static final int RESULT_OK = 11;
    public static final int RESULT_ERROR = 22;
    public static final int RESULT_EMPTY = 33;

    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·. ]{2,20}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");

    public int defaultType;
    public int defaultResult = RESULT_EMPTY;

    public ValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super constructor has already applied any text from XML, so defaultResult stays
        // RESULT_EMPTY until the first edit.
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (TextUtils.isEmpty(text)) {
            defaultResult = RESULT_EMPTY;
            return;
        }
        Pattern pattern = defaultType == 1 ? NAME : defaultType == 2 ? PHONE : defaultType == 3 ? EMAIL
                : defaultType == 4 ? ID_CARD : null;
        // A defaultType outside 1 to 4 has no pattern, so any non-empty text counts as RESULT_OK.
        // For type 2, 13900000000 passes and 12900000000 fails on its second digit.
        defaultResult = pattern == null || pattern.matcher(text).matches() ? RESULT_OK : RESULT_ERROR;
    }
}
