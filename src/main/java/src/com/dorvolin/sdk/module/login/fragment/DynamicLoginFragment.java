/*
 * Shows a one-time password screen after a login step, with six or four single-digit boxes chosen
 * from the OTP length in the login response passed in the arguments. A code can come from the
 * clipboard, which is polled on every resume, or from typing: each box moves focus forward on
 * input and back on backspace, and filling the last box submits. submitCode gathers the code,
 * checks that it has 4 or 6 characters and sends it for verification. On success the stored login
 * response is handed to the hosting PageContainerActivity; on failure the visible boxes are
 * cleared. initData must have filled loginResponse before initViews reads its OTP length.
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

public class DynamicLoginFragment extends BaseFragment {

    /**
     * Argument key under which the caller stores the login response; initData casts the value to
     * LoginResponse, so it must be one.
     */
    public static final String KEY_LOGIN_RESPONSE = "login_response";

    private LinearLayout fourDigitLayout;
    private LinearLayout sixDigitLayout;
    private TextView switchAccountView;

    /**
     * Number of the clipboard read attempt in progress; onResume resets it to 1 and checkClipboard
     * stops once it passes 4.
     */
    private int clipRetryCount = 1;

    /**
     * Login response taken from the arguments. Its OTP length picks the box layout, and after
     * verification it is passed on with its own user name and password. It stays null when the
     * arguments carry none.
     */
    private LoginResponse loginResponse;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_dynamic_pwd");
    }

    @Override
    protected void initViews() {
        fourDigitLayout = findView("ll_et4");
        sixDigitLayout = findView("ll_et6");
        switchAccountView = findView("tv_switch_account");
        switchAccountView.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线
        switchAccountView.getPaint().setAntiAlias(true);

        //动态显示6位密码框或4位密码框
        if(loginResponse.getOtpLength() == 6) {
            sixDigitLayout.setVisibility(View.VISIBLE);
            fourDigitLayout.setVisibility(View.GONE);
        } else {
            // Every OTP length other than 6 lands here, so four boxes are shown.
            fourDigitLayout.setVisibility(View.VISIBLE);
            sixDigitLayout.setVisibility(View.GONE);
        }

        // Focus goes to the first box of whichever layout was just made visible.
        if(sixDigitLayout.getVisibility() == View.VISIBLE) {
            sixDigitLayout.getChildAt(0).requestFocus();
        } else {
            fourDigitLayout.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh round of up to four clipboard reads, so a code copied while
        // the fragment was paused is picked up.
        clipRetryCount = 1;
        checkClipboard();
    }

    /**
     * Reads the primary clip and submits its text when it is exactly 4 or 6 digits. When reading
     * fails, for instance with no primary clip or a clip item without text, the exception is
     * caught, the attempt is counted and the method reposts itself 100 ms later on the main
     * thread. Reads run with counts 1 to 4; after the fourth failure the count becomes 5 and the
     * reposted call returns at once. Text that is read but is not a code, such as "12a4" or
     * "12345", ends the polling without a retry.
     */
    private void checkClipboard() {

        if(clipRetryCount > 4) {
            //结束尝试动态密码填充
            return;
        }

        try {
            //尝试获取动态密码
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            //取剪切板中的文本内容，取不到时抛出异常并稍后重试
            ClipData.Item item = clip.getItemAt(0);
            String dynamicCodeFromClipData = item.getText().toString();
            Logger.debug("获取到剪切板内容长度: " + dynamicCodeFromClipData.length());
            // Example: "483920" has length 6 and only digits, so it is submitted; "48 392" fails
            // the digit test and is ignored.
            if ((dynamicCodeFromClipData.length() == 4 || dynamicCodeFromClipData.length() == 6) && TextUtils.isDigitsOnly(dynamicCodeFromClipData)) {
                // The clipboard text is passed directly, so submitCode skips reading the input
                // boxes.
                submitCode(dynamicCodeFromClipData);
                //动态密码获取成功，清空剪切板
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("重试获取到剪切板内容次数： " + clipRetryCount);
            // Incremented only on failure, so it counts reads that threw, not reads of non-code
            // text.
            clipRetryCount++;
            //尝试100ms以后再获取
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(() -> {
                checkClipboard();
            }, 100);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            Serializable serializable = bundle.getSerializable(KEY_LOGIN_RESPONSE);
            if(serializable != null) {
                loginResponse = (LoginResponse) serializable;
            }
        }
    }

    @Override
    protected void initListeners() {
        switchAccountView.setOnClickListener(this);

        // Each box is tagged with its index so the listeners can find its neighbours; the same
        // wiring is repeated for the six-box layout below.
        final int count4 = fourDigitLayout.getChildCount();
        for(int i=0; i<count4; i++) {
            final EditText editText = (EditText)fourDigitLayout.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted. Clearing a box with
                    // setText("") reports count 0, so the backspace handling below and the reset
                    // in onError neither move focus nor submit. Example: typing into index 3 of 4
                    // finds 3 + 1 not below 4, so the code is submitted.
                    if(count == 1) {
                        if(((int)editText.getTag() + 1) < count4) {
                            fourDigitLayout.getChildAt(((int)editText.getTag() + 1)).requestFocus();
                        } else {
                            //动态码已经输满，提交动态码
                            submitCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            // Backspace is consumed on key down so the platform does not delete on its own, and
            // the work is done on key up. A box holding a digit is cleared in place; an empty box
            // clears the previous box and moves focus there. Example: with boxes "1", "2", "" and
            // focus on index 2, backspace clears index 1 and focuses it. On an empty first box
            // nothing is consumed on key up.
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isIntercept = false;
                    Logger.debug("KeyEvent = " + event.toString());
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        isIntercept = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        final EditText currentInput = (EditText)fourDigitLayout.getChildAt((int)editText.getTag());
                        if(!TextUtils.isEmpty(currentInput.getText().toString())){
                            currentInput.setText("");
                            isIntercept = true;
                        } else if((int)editText.getTag() - 1 >= 0){
                            final EditText previousInput = (EditText)fourDigitLayout.getChildAt((int)editText.getTag() - 1);
                            previousInput.setText("");
                            previousInput.requestFocus();
                            isIntercept = true;
                        }
                    }
                    return isIntercept;
                }
            });
        }

        fourDigitLayout.getChildAt(0).requestFocus();

        // Same wiring for the six-box layout, with count6 as the bound for advancing focus and
        // submitting.
        final int count6 = sixDigitLayout.getChildCount();
        for(int i=0; i<count6; i++) {
            final EditText editText = (EditText)sixDigitLayout.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(count == 1) {
                        if(((int)editText.getTag() + 1) < count6) {
                            sixDigitLayout.getChildAt(((int)editText.getTag() + 1)).requestFocus();
                        } else {
                            //动态码已经输满，提交动态码
                            submitCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isIntercept = false;
                    Logger.debug("KeyEvent = " + event.toString());
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        isIntercept = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        final EditText currentInput = (EditText)sixDigitLayout.getChildAt((int)editText.getTag());
                        if(!TextUtils.isEmpty(currentInput.getText().toString())){
                            currentInput.setText("");
                            isIntercept = true;
                        } else if((int)editText.getTag() - 1 >= 0){
                            final EditText previousInput = (EditText)sixDigitLayout.getChildAt((int)editText.getTag() - 1);
                            previousInput.setText("");
                            previousInput.requestFocus();
                            isIntercept = true;
                        }
                    }
                    return isIntercept;
                }
            });
        }

        sixDigitLayout.getChildAt(0).requestFocus();
    }

    @Override
    public String getPageName() {
        return "动态密码登录";
    }

    /**
     *  提交动态码
     */
    private void submitCode(String dynamicCodeFromClipData) {
        // A non-empty clipboard code takes precedence; otherwise the trimmed contents of each box
        // in the visible layout are joined in order. Any result that is not 4 or 6 characters long
        // shows an error toast and nothing is sent; for example, boxes "1", "2", "", "4" give
        // "124". A 4-digit clipboard code is accepted even when six boxes are shown.
        Logger.debug("dynamicCodeFromClipData is empty = " + TextUtils.isEmpty(dynamicCodeFromClipData));
        final StringBuffer code = new StringBuffer();
        if(!TextUtils.isEmpty(dynamicCodeFromClipData)) {
            //使用剪切板中的动态密码
            code.append(dynamicCodeFromClipData);
        } else {
            if(sixDigitLayout.getVisibility() == View.VISIBLE) {
                //使用手动填充的动态密码
                for(int i=0; i<sixDigitLayout.getChildCount(); i++) {
                    final EditText editText = (EditText) sixDigitLayout.getChildAt(i);
                    code.append(editText.getText().toString().trim());
                }
            } else {
                //使用手动填充的动态密码
                for(int i=0; i<fourDigitLayout.getChildCount(); i++) {
                    final EditText editText = (EditText) fourDigitLayout.getChildAt(i);
                    code.append(editText.getText().toString().trim());
                }
            }
        }
        String result = code.toString();
        if(TextUtils.isEmpty(result) || (result.length() != 4 && result.length() != 6)) {
            ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_dynamic_code_error"));
            return ;
        }
        LoginManager.getInstance().verifyDynamicPassword(getContext(), result, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The verify response itself is not read. The stored login response is marked with
                // auth type "0" and forwarded with its own user name and password, with false as
                // the last argument.
                if(loginResponse != null) {
                    loginResponse.setAuthType("0");
                    // Skipped when the fragment has no activity or its activity is finishing.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(),false);
                    }
                } else {
                    Logger.error("mLoginResponseData == null");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only the visible layout is cleared, and focus returns to its first box for a new
                // attempt.
                if(sixDigitLayout.getVisibility() == View.VISIBLE) {
                    //清空动态密码并重置焦点到第一个动态密码框
                    for(int i=0; i<sixDigitLayout.getChildCount(); i++) {
                        final EditText editText = (EditText) sixDigitLayout.getChildAt(i);
                        editText.setText("");
                    }
                    sixDigitLayout.getChildAt(0).requestFocus();
                } else {
                    //清空动态密码并重置焦点到第一个动态密码框
                    for(int i=0; i<fourDigitLayout.getChildCount(); i++) {
                        final EditText editText = (EditText) fourDigitLayout.getChildAt(i);
                        editText.setText("");
                    }
                    fourDigitLayout.getChildAt(0).requestFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == switchAccountView) {
            // A new QuickLoginFragment is started under the same tag only when
            // popBackStackImmediate returns false for it.
            if(!popBackStackImmediate("quick_login_tag")) {
                startFragment(new QuickLoginFragment(), "quick_login_tag");
            }
        }
    }
}
