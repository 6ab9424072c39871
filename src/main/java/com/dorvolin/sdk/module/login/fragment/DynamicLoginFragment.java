/*
 * Shows a row of single-character boxes for a dynamic password and sends the typed code for
 * verification. There are four or six boxes, chosen from the OTP length in the LoginResponse
 * passed in the arguments. initData must store that response before initViews runs, because
 * initViews reads its OTP length directly. Typing moves focus box by box and filling the last box
 * submits; each onResume also reads the clipboard and submits a four- or six-digit code found
 * there. An accepted code hands the stored response to PageContainerActivity, and a rejected one
 * clears the visible boxes for another try.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;

import java.io.Serializable;

/**
 * 动态密码登录界面
 */
public class DynamicLoginFragment extends BaseFragment {

    /**
     * Argument key under which the caller puts the serialized LoginResponse that initData reads
     * back.
     */
    public static final String KEY_LOGIN_RESPONSE = "login_response";
    /**
     * Set only from the arguments; it supplies the OTP length for the layout choice and is
     * forwarded to the activity after a successful verification.
     */
    private LoginResponse loginResponse;

    /**
     * Two parallel layouts whose children are single-character EditTexts; only one is visible at a
     * time, and submitCode and the error handler read whichever it is.
     */
    private LinearLayout fourDigitLayout;
    private LinearLayout sixDigitLayout;
    // 切换账号
    private TextView switchAccountView;
    /**
     * Counts clipboard read attempts; onResume resets it to 1 so each return to the page gets a
     * fresh set of attempts.
     */
    private int clipRetryCount = 1;

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name at run time rather than through a generated R
        // field.
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_dynamic_pwd");
    }

    @Override
    protected void initViews() {
        fourDigitLayout = findView("ll_et4");
        sixDigitLayout = findView("ll_et6");
        switchAccountView = findView("tv_switch_account");
        // 下划线
        switchAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        switchAccountView.getPaint().setAntiAlias(true);
        //判断要显示几个字的输入框
        if (loginResponse.getOtpLength() == 6) {
            // Any OTP length other than 6 falls back to the four-box layout, e.g. 5 or 0 shows
            // four boxes.
            sixDigitLayout.setVisibility(View.VISIBLE);
            fourDigitLayout.setVisibility(View.GONE);
        } else {
            fourDigitLayout.setVisibility(View.VISIBLE);
            sixDigitLayout.setVisibility(View.GONE);
        }

        // Focus goes to the first box of whichever layout was just made visible.
        if (sixDigitLayout.getVisibility() == View.VISIBLE) {
            sixDigitLayout.getChildAt(0).requestFocus();
        } else {
            fourDigitLayout.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clipRetryCount = 1;
        //检查剪切板
        checkClipboard();
    }

    /**
     * 检查剪切板 重试4次无果不继续重试
     */
    private void checkClipboard() {
        // Attempts run at counts 1 to 4; a failure on the fourth raises the count to 5, so the
        // call posted after it does nothing and at most four reads happen per resume.
        if (clipRetryCount <= 4) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // An empty clipboard or a non-text first item makes this chain throw, because
                // getPrimaryClip or getText can return null, and control goes to the retry branch;
                // readable text that is not a code ends the check without retrying.
                String clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                Logger.d("获取到剪切板内容长度: " + clipText.length());
                // Only all-digit strings of exactly 4 or 6 characters count as a code, e.g. "1234"
                // and "123456" qualify while "12a4" or "12345" are ignored.
                if (clipText.length() == 4 || clipText.length() == 6) {
                    if (TextUtils.isDigitsOnly(clipText)) {
                        //满足条件直接去登录
                        submitCode(clipText);
                        //清除剪切板内容
                        ClipData clipData = ClipData.newPlainText("Label", "");
                        // Replacing the clip with empty text means the next onResume reads a
                        // zero-length string and does not submit the same code again.
                        clipboardManager.setPrimaryClip(clipData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("重试获取到剪切板内容次数： " + clipRetryCount);
                clipRetryCount++;
                // 延迟重试
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkClipboard();
                    }
                }, 100);
            }

        }
    }

    @Override
    protected void initData() {
        // loginResponse stays null if the arguments lack the key; initViews reads it directly, so
        // callers must supply it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(KEY_LOGIN_RESPONSE);
            if (serializable != null) {
                loginResponse = (LoginResponse) serializable;
            }
        }
    }

    @Override
    protected void initListeners() {
        switchAccountView.setOnClickListener(this);

        // Each box's tag holds its index so the shared listener code can find the next and
        // previous boxes.
        int childCount = fourDigitLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) fourDigitLayout.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means one character was inserted; clearing a box with setText("")
                    // reports count 0, so deletions and the error-path reset never move focus
                    // forward or submit.
                    if (count == 1) {
                        if ((int) editText.getTag() + 1 < childCount) {
                            fourDigitLayout.getChildAt((int) editText.getTag() + 1).requestFocus();
                        } else {
                            // Filling the last box submits with null so submitCode collects the
                            // code from the boxes themselves.
                            submitCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnKeyListener((view, keyCode, event) -> {
                Logger.d("KeyEvent = " + event.toString());
                //按下键盘删除按键
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Consuming the delete press stops the default deletion, so all deleting
                    // happens once, on the release handled below.
                    return true;
                }
                //松开键盘删除按键
                else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    // currentInput is the same box as editText, found again through its tag.
                    EditText currentInput = (EditText) fourDigitLayout.getChildAt((int) editText.getTag());
                    //如果松开时 , 输入框里不为空 , 直接删除
                    if (!TextUtils.isEmpty(currentInput.getText().toString())) {
                        currentInput.setText("");
                        return true;
                    }
                    //如果输入框为空 , 需要切换到前一个输入框 , 在清除他的内容 , 故标签不能为0
                    else if ((int) editText.getTag() - 1 >= 0) {
                        // On an empty box the delete clears the previous one and moves focus
                        // there, e.g. delete in empty box 2 clears box 1 and focuses it; on box 0
                        // the event falls through unconsumed.
                        EditText previousInput = (EditText) fourDigitLayout.getChildAt((int) editText.getTag() - 1);
                        previousInput.setText("");
                        previousInput.requestFocus();
                        return true;
                    }
                }
                // Other keys are left to the default handling.
                return false;
            });
        }

        // A GONE view cannot take focus, so of this call and the one after the six-box loop only
        // the visible layout's first box gets it.
        fourDigitLayout.getChildAt(0).requestFocus();

        // 6位
        int childCount6 = sixDigitLayout.getChildCount();
        // The six-box layout gets the same wiring as the four-box one, with its own child count
        // bounding the forward move and the submit trigger.
        for (int i = 0; i < childCount6; i++) {
            EditText editText = (EditText) sixDigitLayout.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 1) {
                        if ((int) editText.getTag() + 1 < childCount6) {
                            sixDigitLayout.getChildAt((int) editText.getTag() + 1).requestFocus();
                        } else {
                            submitCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnKeyListener((view, keyCode, event) -> {
                Logger.d("KeyEvent = " + event.toString());
                //按下键盘删除按键
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                //松开键盘删除按键
                else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    EditText currentInput = (EditText) sixDigitLayout.getChildAt((int) editText.getTag());
                    //如果松开时 , 输入框里不为空 , 直接删除
                    if (!TextUtils.isEmpty(currentInput.getText().toString())) {
                        currentInput.setText("");
                        return true;
                    }
                    //如果输入框为空 , 需要切换到前一个输入框 , 在清除他的内容 , 故标签不能为0
                    else if ((int) editText.getTag() - 1 >= 0) {
                        EditText previousInput = (EditText) sixDigitLayout.getChildAt((int) editText.getTag() - 1);
                        previousInput.setText("");
                        previousInput.requestFocus();
                        return true;
                    }
                }
                return false;
            });
        }

        sixDigitLayout.getChildAt(0).requestFocus();
    }

    @Override
    public String getPageName() {
        return "动态密码登录";
    }

    private void submitCode(String dynamicCodeFromClipData) {
        // Only whether a clipboard code is present is logged, not the code itself.
        Logger.d("dynamicCodeFromClipData present = " + !TextUtils.isEmpty(dynamicCodeFromClipData));
        StringBuffer codeBuffer = new StringBuffer();
        // A clipboard code takes priority; otherwise the code is read from the boxes of the
        // visible layout.
        if (!TextUtils.isEmpty(dynamicCodeFromClipData)) {
            //来自剪切板
            codeBuffer.append(dynamicCodeFromClipData);
        } else {
            if(sixDigitLayout.getVisibility() == View.VISIBLE){
                for (int i = 0; i < sixDigitLayout.getChildCount(); i++) {
                    EditText editText = (EditText) sixDigitLayout.getChildAt(i);
                    // Boxes are joined in order after trimming, so an empty box shortens the code,
                    // e.g. "1","2","","4" gives "124", which fails the length check below.
                    codeBuffer.append(editText.getText().toString().trim());
                }
            }else {
                for (int i = 0; i < fourDigitLayout.getChildCount(); i++) {
                    EditText editText = (EditText) fourDigitLayout.getChildAt(i);
                    codeBuffer.append(editText.getText().toString().trim());
                }
            }
        }

        String vercode = codeBuffer.toString();
        //验证通过
        if (!TextUtils.isEmpty(vercode) && (vercode.length() == 4 || vercode.length() == 6)) {
            // Only codes of length 4 or 6 reach the server; anything else shows the error toast
            // instead.
            LoginManager.getInstance().verifyDynamicPassword(getContext(), vercode, new RequestCallback() {
                @Override
                public void onSuccess(BaseResponse result) {
                    if (loginResponse != null) {
                        // The auth type is set to "0" on the stored response before it, with its
                        // user name and password, is passed to the activity.
                        loginResponse.setAuthType("0");
                        // The activity is used only while attached and not finishing, since the
                        // callback can arrive after the page is gone.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                        }
                    } else {
                        Logger.e("mLoginResponseData == null");
                    }

                }

                @Override
                public void onError(int code, String message) {
                    // On rejection every box of the visible layout is emptied and focus returns to
                    // its first box; these clears do not trigger a new submit.
                    if(sixDigitLayout.getVisibility() == View.VISIBLE){
                        for (int i = 0; i < sixDigitLayout.getChildCount(); i++) {
                            EditText editText = (EditText) sixDigitLayout.getChildAt(i);
                            editText.setText("");
                        }
                        sixDigitLayout.getChildAt(0).requestFocus();
                    }else {
                        for (int i = 0; i < fourDigitLayout.getChildCount(); i++) {
                            EditText editText = (EditText) fourDigitLayout.getChildAt(i);
                            editText.setText("");
                        }
                        fourDigitLayout.getChildAt(0).requestFocus();
                    }
                }
            });
        } else {
            ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_dynamic_code_error"));
        }
    }

    @Override
    public void onClick(View v) {
        // 账号切换
        if (v == switchAccountView) {
            // Returns to an existing quick-login entry on the back stack if there is one; only
            // when that pop fails is a new QuickLoginFragment pushed under the same tag.
            if (!popBackStackImmediate("quick_login_tag")) {
                startFragment(new QuickLoginFragment(), "quick_login_tag");
            }
        }
    }
}
