/*
 * Lets a returning user log in with one tap, using credentials stored on the device. initData
 * merges the accounts that have a saved password with the accounts that have a saved token into
 * one list without duplicates. It moves the last auto-login account to the front when that account
 * comes only from the token store, and builds a drop-down ListView over the list. Tapping the
 * account box shows that list in a PopupWindow, and tapping a row's delete icon erases the account
 * from both stores. Enter game logs in by password when a password is stored for the name,
 * otherwise by token, and falls back to the account login page when neither works.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickLoginFragment extends BaseFragment {
    // 账号输入框
    private EditText accountEdit;
    /**
     * The enter game button starts a password or token login for whatever name is in the account
     * box.
     */
    private Button enterGameButton;
    private TextView accountRegisterView;
    private TextView goPhoneLoginView;
    private TextView accountLoginView;
    // 勾选
    private CheckBox termCheckBox;
    /**
     * The first part of this label is plain text. initListeners appends two clickable terms links
     * to it.
     */
    private TextView termText;

    // 是否选中协议
    private boolean termAccepted = true;

    // 账号下拉列表
    private ListView accountListView;
    // 账号下拉列表弹出框
    private PopupWindow accountDropDown;
    /**
     * The adapter is built on the accountNames list itself, so the rows reflect that list once
     * notifyDataSetChanged is called.
     */
    private ArrayAdapter<String> accountAdapter;

    // 本地保存的账号密码
    private Map<String, String> savedPasswords;
    // 所有账号(不重复)
    private List<String> accountNames;
    // 本地保存的账号token
    private Map<String, String> savedTokens;
    // 上次的账号
    private String lastAccount = "";

    // 最后一次触摸下拉列表的屏幕坐标
    private int touchX;
    /**
     * touchX and touchY hold the raw screen position of the latest touch on the drop-down list.
     * onItemClick compares them with the delete icon's screen position.
     */
    private int touchY;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_quick_login");
    }

    @Override
    protected void initViews() {
        accountEdit = findView("et_account");
        enterGameButton = findView("btn_enter_game");
        accountRegisterView = findView("tv_go_account_register");
        goPhoneLoginView = findView("tv_go_phone_login");
        accountLoginView = findView("tv_go_account_login");
        termCheckBox = findView("cb_term");
        termText = findView("tv_term");

        // This pre-fills the box with the first name and only has an effect if initData has
        // already filled accountNames.
        if (accountNames != null && accountNames.size() > 0) {
            accountEdit.setText(accountNames.get(0));
        }
    }

    @Override
    protected void initData() {
        // 读取本地保存密码的账号
        savedPasswords = AccountUtils.getAccountHistory(getContext());
        // 读取本地所有Token
        savedTokens = AccountUtils.getPhoneHistory(getContext());

        // accountNames stays null when neither store has entries. Later code checks this to skip
        // building and showing the drop-down.
        if (savedPasswords != null && savedPasswords.size() > 0) {
            accountNames = new ArrayList<>();
            for (String key : savedPasswords.keySet()) {
                // 将所有账号添加到账号列表
                accountNames.add(key);
            }
        }

        // 读取上次登录的快速登录账号id
        String data = SpUtils.getAutoLoginInfo(getContext());
        // The auto-login record is read as "id,token". Anything that does not split into exactly
        // two non-empty parts leaves lastAccount empty. For example "u123,abc" sets lastAccount to
        // u123. "u123," splits to a single element, because Java drops trailing empty strings, so
        // it is ignored.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split(",");

            if (split.length == 2) {
                String id = split[0];
                String token = split[1];

                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
                    // 记录上一次登录的账号ID
                    lastAccount = id;
                }
            }
        }

        if (savedTokens != null && savedTokens.size() > 0) {
            if (accountNames == null) {
                accountNames = new ArrayList<>();
            }

            // Token accounts are appended after the password accounts. A name already present from
            // the password store is skipped, so the last account only moves to the front when it
            // exists in the token store alone.
            for (String key : savedTokens.keySet()) {
                // 去重
                if (accountNames.contains(key)) {
                    continue;
                }

                if (!TextUtils.isEmpty(key)) {
                    // Inserting at index 0 shifts the earlier entries along. For example, list [a,
                    // b] with lastAccount c becomes [c, a, b].
                    if (key.equals(lastAccount)) {
                        // 将上次登录账户置顶
                        accountNames.add(0, key);
                    } else {
                        // 添加到列表
                        accountNames.add(key);
                    }
                }
            }
        }

        // The ListView and adapter are created only when at least one account exists. The item
        // layout must contain a tv_account text view and an iv_delete icon, because the click
        // handler looks both up.
        if (accountNames != null && accountNames.size() > 0) {
            accountListView = new ListView(getContext());
            accountAdapter = new ArrayAdapter<>(getContext(),
                    ResourceUtils.getLayoutId(getContext(), "com_dorvolin_layout_listview_item_with_del"),
                    ResourceUtils.getViewId(getContext(), "tv_account"),
                    accountNames);
            accountListView.setAdapter(accountAdapter);
        }
    }

    @Override
    protected void initListeners() {
        accountLoginView.setOnClickListener(this);
        accountRegisterView.setOnClickListener(this);
        goPhoneLoginView.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        accountEdit.setOnClickListener(this);
        if (accountListView != null) {
            accountListView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_round_rectangle_gray_stroke_gray"));
            accountListView.setSelector(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_selected_bg")));

            // Returning false leaves the event unconsumed, so the ListView still handles the tap
            // and fires onItemClick after the coordinates are recorded.
            accountListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                    return false;
                }
            });

            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast assumes the root of the item layout is a RelativeLayout.
                    RelativeLayout itemLayout = (RelativeLayout) view;
                    itemLayout.setSelected(true);
                    TextView account = itemLayout.findViewById(ResourceUtils.getViewId(getContext(), "tv_account"));
                    ImageView deleteIcon = itemLayout.findViewById(ResourceUtils.getViewId(getContext(), "iv_delete"));
                    int[] delXY = new int[2];
                    // The hit box starts at the delete icon's top-left screen corner but uses the
                    // whole row's width and height. For example, an icon at (600, 300) in a
                    // 700x120 row gives x 600..1300 and y 300..420. A touch at (650, 350) then
                    // counts as a delete, while a touch at (100, 350) selects the row.
                    deleteIcon.getLocationOnScreen(delXY);
                    int left = delXY[0];
                    int top = delXY[1];
                    int right = left + view.getMeasuredWidth();
                    int bottom = top + view.getMeasuredHeight();

                    if (touchY >= top && touchY <= bottom && touchX >= left && touchX <= right) {
                        // 点击了删除按钮
                        Logger.log("点击了删除账号");
                        // The removed name is dropped from whichever in-memory map holds it and
                        // from the matching persistent store through AccountUtils. The adapter is
                        // then told to redraw.
                        if (accountNames != null && accountNames.size() >= position) {
                            String removedAccount = accountNames.remove(position);
                            if (savedPasswords.containsKey(removedAccount)) {
                                savedPasswords.remove(removedAccount);
                                AccountUtils.removePassword(getContext(), removedAccount);
                            }

                            if (savedTokens.containsKey(removedAccount)) {
                                savedTokens.remove(removedAccount);
                                AccountUtils.removeTokenAccount(getContext(), removedAccount);
                            }

                            accountAdapter.remove(removedAccount);
                            accountAdapter.notifyDataSetChanged();

                            // With no accounts left, the box is cleared and account login opens
                            // with its back control hidden. The back stack is then popped through
                            // the entry tagged quick_login_tag.
                            if (accountNames.size() == 0) {
                                accountEdit.setText("");
                                // 如果账号本地什么都没有了，跳转到Account登录页面
                                AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                                accountLoginFragment.setBackVisibility(View.GONE);
                                startFragmentWithStack(accountLoginFragment, "account_login_tag", false);
                                // 删除当前页面
                                popBackStackImmediateInclusive("quick_login_tag");
                            } else {
                                // The box is reset to the first remaining name, whichever row was
                                // deleted.
                                accountEdit.setText(accountNames.get(0));
                            }
                        }
                    } else {
                        // 点击了item
                        accountEdit.setText(account.getText().toString().trim());
                    }
                    // The popup is dismissed after either action. It exists at this point because
                    // the list only becomes visible after onClick has created and shown it.
                    accountDropDown.dismiss();
                }
            });
        }

        // The terms line is built from four string resources in order: plain text, a red clickable
        // link, plain text, and a second red link. Each link opens its own terms page in a
        // WebViewFragment, with the link text size converted from 10 dp to pixels.
        termText.setText(getString("com_dorvolin_user_agreement1"));
        TextLinkUtils.appendClickableText(termText, getString("com_dorvolin_user_agreement2"), new AgreementSpan(
                mContext, new AgreementSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.KEY_URL, "https://account.example/xy/terms.html");
                webViewFragment.setArguments(bundle);
                startFragment(webViewFragment, "webview_tag");
            }
        }).setTextColor(Color.RED).setTextSize(DensityUtils.dp2px(mContext, 10)));
        termText.append(getString("com_dorvolin_user_agreement3"));
        TextLinkUtils.appendClickableText(termText, getString("com_dorvolin_user_agreement4"), new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.KEY_URL, "https://account.example/ys/terms.html");
                webViewFragment.setArguments(bundle);
                startFragment(webViewFragment, "webview_tag");
            }
        }).setTextColor(Color.RED).setTextSize(DensityUtils.dp2px(mContext, 10)));
        // Both login paths read termAccepted rather than the checkbox, so this listener is the
        // only thing that keeps the two in step.
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termAccepted = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click while the drop-down is open closes it first. If the click was on the account
        // box, handling stops there, so a second tap on the box closes the list instead of
        // reopening it. Other views go on to their normal action.
        if (accountDropDown != null && accountDropDown.isShowing()) {
            accountDropDown.dismiss();

            if (v == accountEdit) {
                return;
            }
        }

        if (v == accountRegisterView) {
            startFragment(new AccountRegisterFragment(), "account_register_tag");

        } else if (v == accountLoginView) {
            startFragment(new AccountLoginFragment(), "account_login_tag");

        } else if (v == goPhoneLoginView) {
            // 手机登录
            startFragment(new PhoneLoginFragment(), "phone_login_tag");

        } else if (v == enterGameButton) {
            // 获取要登录的账号
            String account = accountEdit.getText().toString();
            String password;

            // The password store takes priority. A name found there is always logged in by
            // password, even if a token is also stored. Only names absent from it fall through to
            // the token branch.
            if (savedPasswords.containsKey(account)) {
                // 账号密码的登录方式
                password = savedPasswords.get(account);

                // A blank or whitespace-only stored password opens account login, with the name
                // passed in the "user_name" argument for pre-filling.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
                    // 本地没有密码，跳转账号登录页面
                    ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_quick_login_pwd_empty"));
                    AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", account);
                    accountLoginFragment.setArguments(bundle);
                    startFragment(accountLoginFragment, "account_login_tag");
                } else {
                    // 判断是否勾选同意条款
                    if (!termAccepted) {
                        // The terms check runs after the credential check, so a missing credential
                        // redirects to account login even when the terms box is unchecked.
                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
                    } else {
                        // On success, the response and the stored password go to the hosting
                        // PageContainerActivity. The activity check drops the result if the page
                        // was left while the request was running.
                        LoginManager.getInstance().login(getContext(), account, password, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                LoginResponse loginResponse = (LoginResponse) response;
                                if(getActivity() == null || getActivity().isFinishing()){
                                    return;
                                }
                                ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, account, password, false);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                // A network failure is only logged, leaving the user on this page
                                // to try again. Any other error opens account login for that name.
                                if (Constants.ResponseKeys.NETWORK_UNAVAILABLE == errorCode) {
                                    // 网络不可用
                                    Logger.e("网络不可用");
                                } else {
                                    // 其他错误 跳转账号登录页面
                                    AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_name", account);
                                    accountLoginFragment.setArguments(bundle);
                                    startFragment(accountLoginFragment, "account_login_tag");
                                }
                            }
                        });
                    }
                }
            } else {
                // token方式登录
                password = savedTokens.get(account);
                // savedTokens.get returns null for a name in neither store, such as one typed by
                // hand. TextUtils.isEmpty treats null as empty, so such names also go to account
                // login.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
                    // 本地没有token，跳转账号登录页面
                    ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_local_token_empty"));
                    AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", account);
                    accountLoginFragment.setArguments(bundle);
                    startFragment(accountLoginFragment, "account_login_tag");
                } else {
                    // 判断是否勾选同意条款
                    if (!termAccepted) {
                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
                    } else {
                        // Token login passes handleLoginResponse the password taken from the
                        // server response, not the stored token.
                        LoginManager.getInstance().checkToken(getContext(), account, password, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                LoginResponse loginResponse = (LoginResponse) response;
                                if(getActivity() == null || getActivity().isFinishing()){
                                    return;
                                }
                                ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, account, loginResponse.getPassword(), false);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (Constants.ResponseKeys.NETWORK_UNAVAILABLE == errorCode) {
                                    // 网络不可用
                                    Logger.e("网络不可用");
                                } else {
                                    // 其他错误 跳转账号登录页面
                                    AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_name", account);
                                    accountLoginFragment.setArguments(bundle);
                                    startFragment(accountLoginFragment, "account_login_tag");
                                }
                            }
                        });
                    }
                }
            }

        } else if (v == accountEdit && accountListView != null) {
            // 点击了用户名输入框
            if (accountDropDown == null) {
                // The popup is built on the first tap and reused after that. Its width is fixed
                // from the box's measured width at that moment. The transparent background adds no
                // fill of its own around the list.
                accountDropDown = new PopupWindow();
                accountDropDown.setWidth(accountEdit.getMeasuredWidth());
                accountDropDown.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置透明背景
                accountDropDown.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                accountDropDown.setContentView(accountListView);
            }
            accountDropDown.showAsDropDown(accountEdit);
        }
    }

    @Override
    public boolean isAutoPause() {
        return false;
    }

    @Override
    public String getPageName() {
        return "快速登录";
    }
}
