/*
 * Shows the username and password login screen inside PageContainerActivity. initData loads the
 * saved account history, a username to password map, into a drop-down list and reads an optional
 * prefilled username from the arguments. initViews applies these to the inputs. initListeners
 * wires the clickable drawables: the account icon opens the history popup and the password icon
 * toggles masking. It also builds the agreement text with two links that each open a
 * WebViewFragment. On login the input is checked locally, sent through LoginManager, and on
 * success handed to the host activity's handleLoginResponse.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.DrawableClickHelper;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountLoginFragment extends BaseFragment {
    /**
     * Argument key whose string value is written into the account field when the view is built.
     */
    public static final String ARG_USER_NAME = "user_name"; //  用来获取上一个fragment传进来的參數
    private TextView backText;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView registerText;
    private TextView retrievePwdText;
    private CheckBox termCheckBox;
    private TextView termText;
    private Button loginButton;
    private ListView accountDropdown;
    private ArrayAdapter<String> accountAdapter;
    /**
     * Starts true, so login is allowed until the user unchecks the agreement box; only the
     * checkbox listener changes it.
     */
    private boolean termAccepted = true;
    /**
     * Username to saved password map, used to fill both fields when a history entry is picked.
     */
    private Map<String, String> savedAccounts;
    /**
     * Raw list of the usernames from savedAccounts, backing the drop-down adapter; it stays null
     * when there is no history.
     */
    private List accountHistory;
    private String prefillUserName; // 傳進來的用戶名
    /**
     * Applied to the back control only in initViews, so setBackVisibility must be called before
     * the view is built to have any effect.
     */
    private int backVisibility=View.VISIBLE;
    /**
     * Created lazily on the first tap of the drop-down icon, then reused for later taps.
     */
    private PopupWindow accountPopup; //下拉列表
    private int offsetX;
    private int offsetY;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_account_login");
    }

    @Override
    protected void initViews() {
        accountInput = findView("et_account");
        passwordInput = findView("et_pwd");
        termCheckBox = findView("cb_term");
        termText = findView("tv_term");
        backText = findView("tv_back");
        loginButton = findView("btn_login");
        retrievePwdText = findView("tv_go_retrieve_pwd");
        registerText = findView("tv_go_account_register");
        // The drop-down arrow is shown only when accountHistory was built, that is when saved
        // accounts exist; otherwise only the left account icon is set.
        if (accountHistory != null) {
            accountInput.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_account1"), 0, ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_dropdown"), 0);
        } else {
            accountInput.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_account1"), 0, 0, 0);
        }
        //如果传进来的用户名不为空则显示
        if(!TextUtils.isEmpty(prefillUserName)){
            // An empty or missing username leaves whatever text the field already has.
            accountInput.setText(prefillUserName);
        }
        // Applies the value stored by setBackVisibility.
        backText.setVisibility(backVisibility);
    }

    @Override
    protected void initData() {
        savedAccounts = AccountUtils.getAccountHistory(getContext());
        // Null or empty history leaves accountDropdown, accountHistory and accountAdapter null,
        // and the code below checks for that.
        if (savedAccounts != null && savedAccounts.size() > 0) {
            accountDropdown = new ListView(getContext());
            // Usernames are copied in the map's key-set iteration order, which becomes the order
            // shown in the drop-down.
            accountHistory = new ArrayList(savedAccounts.size());
            Set<String> accountSet = savedAccounts.keySet();
            Iterator<String> iterator = accountSet.iterator();
            while (iterator.hasNext()) {
                accountHistory.add(iterator.next());
            }

            // The adapter keeps a reference to accountHistory, so each row shows one saved
            // username.
            accountAdapter = new ArrayAdapter<>(getContext(), ResourceUtils.getLayoutId(getContext(), "com_dorvolin_layout_listview_item"), accountHistory);
            accountDropdown.setAdapter(accountAdapter);
        }
        Bundle extras = getArguments();
        if(extras!=null){
            // Arguments are optional; with none, prefillUserName stays null and no text is
            // prefilled.
            prefillUserName = extras.getString(ARG_USER_NAME);
        }
    }

    @Override
    protected void initListeners() {
        registerText.setOnClickListener(this);
        retrievePwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        // The list and its click handling are set up only when history exists, since
        // accountDropdown is created only then.
        if (accountDropdown != null) {
            accountDropdown.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_round_rectangle_gray_stroke_gray"));
            accountDropdown.setSelector(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_selected_bg")));
            accountDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast works because each row is a single TextView from the item layout.
                    TextView text = (TextView) view;
                    text.setSelected(true);
                    // The username is trimmed before it is used as the lookup key into
                    // savedAccounts, matching how names are trimmed before login.
                    String trimmedText = text.getText().toString().trim();
                    accountInput.setText(trimmedText);
                    accountInput.setSelection(trimmedText.length());
                    // Fills the password saved for that username, so picking an entry is enough to
                    // log in.
                    passwordInput.setText(savedAccounts.get(trimmedText));
                    // The popup exists at this point, because the list can only be clicked while
                    // it is shown.
                    accountPopup.dismiss();
                }
            });
        }

        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The helper decides whether the touch hit the compound drawable, and only then
                // runs onClick. Its return value tells the framework whether the touch was
                // consumed.
                return DrawableClickHelper.handleDrawableTouch(accountInput, event, new DrawableClickHelper.DrawableClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built once and then reused, so its width is taken from the field's size
                        // at the first tap.
                        if (accountPopup == null) {

                            accountPopup = new PopupWindow();
                            // Uses the account field's measured width so the list lines up under
                            // the field.
                            accountPopup.setWidth(accountInput.getMeasuredWidth());
                            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A background drawable is set so the popup can be dismissed by
                            // touching outside it.
                            accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            accountPopup.setContentView(accountDropdown);
                        }
                        // Shown directly below the account field each time the drop-down icon is
                        // tapped.
                        accountPopup.showAsDropDown(accountInput);
                    }
                });
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return DrawableClickHelper.handleDrawableTouch(passwordInput, event, new DrawableClickHelper.DrawableClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Compared by identity with the shared PasswordTransformationMethod
                        // instance to tell whether the password is currently masked.
                        TransformationMethod transformationMethod = passwordInput.getTransformationMethod();
                        // When masked, the text is shown in plain form and the show icon is set;
                        // otherwise the mask and the hide icon are restored.
                        if (PasswordTransformationMethod.getInstance() == transformationMethod) {
                            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd"), 0, ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd_show"), 0);
                        } else {
                            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd"), 0, ResourceUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd_hide"), 0);
                        }
                    }
                });
            }
        });
        // The agreement line is built in four pieces: plain text, a link, plain text, then a
        // second link, in this order.
        termText.setText(getString("com_dorvolin_user_agreement1"));
        // Each link opens a WebViewFragment at its own address through startFragment. The links
        // are drawn in red, with a size converted from 10 dp to pixels.
        TextLinkUtils.appendClickableText(termText, getString("com_dorvolin_user_agreement2"),
                new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        //弹出小页面显示游戏用户协议
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL,"https://account.example/xy/service.html");
                        webViewFragment.setArguments(bundle);
                        startFragment(webViewFragment, "webview_tag");
                    }
                }).setTextColor(Color.RED).setTextSize(DensityUtils.dp2px(mContext,10)));
        // Plain connecting text between the two links.
        termText.append(getString("com_dorvolin_user_agreement3"));
        TextLinkUtils.appendClickableText(termText, getString("com_dorvolin_user_agreement4"),
                new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        //弹出小页面显示游戏隐私政策
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL,"https://account.example/ys/service.html");
                        webViewFragment.setArguments(bundle);
                        startFragment(webViewFragment, "webview_tag");
                    }
                }).setTextColor(Color.RED).setTextSize(DensityUtils.dp2px(mContext,10)));
        // Keeps termAccepted in step with the box, which onClick checks before calling login.
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termAccepted = isChecked;
            }
        });
    }


    @Override
    public String getPageName() {
        return "普通账号登录";
    }

    @Override
    public void onClick(View view) {
        // Each clickable view is compared by identity to pick the action.
        if (view == retrievePwdText) {
            startFragment(new RetrievePwdFragment(), "retrieve_pwd_tag");
        } else if (view == registerText) {
            startFragment(new AccountRegisterFragment(), "account_register_tag");
        } else if (view == loginButton) {
            // Both values are trimmed before validation and sending, and the trimmed values are
            // what handleLoginResponse later saves.
            final String trimmedAccount = accountInput.getText().toString().trim();
            final String trimmedPwd = passwordInput.getText().toString().trim();
            // Checks run in order (account, then password, then agreement). The first failure
            // shows its toast and nothing is sent.
            if (!(PhoneUtils.isValidAccount(getContext(), trimmedAccount))) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_account_error"));
            } else if (!PhoneUtils.isValidPassword(getContext(), trimmedPwd)) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_pwd_error"));
            } else if (!termAccepted) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
            } else {
                // The success callback may arrive after the screen has gone away, hence the
                // activity check inside it.
                LoginManager.getInstance().login(getContext(), trimmedAccount, trimmedPwd, new RequestCallback() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        //登录成功后，将返回的用户名密码token保存起来
                        LoginResponse loginResponse = (LoginResponse) response;
                        // The host is assumed to be PageContainerActivity. Passing false with a
                        // non-empty typed password makes handleLoginResponse save this pair to
                        // history and drop any token entry for the account.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, trimmedAccount, trimmedPwd, false);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {

                    }
                });
            }
        } else if(view==backText){
            // Goes back through the base fragment's back handling.
            pressBack();
        }
    }

    /**
     * Stores the value only; it reaches the back control the next time initViews runs.
     */
    public void setBackVisibility(int visibility) {
        backVisibility = visibility;
    }
}
