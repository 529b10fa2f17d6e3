/*
 * Logs in with a phone number and a server-sent code. BaseActivity2 supplies the title and layout
 * through the two getters, then calls initData to find the views and initListener to attach
 * clicks. Both buttons share onClick, which reads the phone first and sends either the send-code
 * request or the login request. A successful login stores the user through UserManager and closes
 * the screen.
 */
package com.jalnoren.plugin.parentcenter.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalnoren.base.BaseActivity2;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.UserBean;
import com.jalnoren.plugin.parentcenter.manager.UserManager;
import com.jalnoren.plugin.parentcenter.network.ParentCenterApi;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.util.network.HttpCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 手机号登录：手机号和服务器发送的验证码
 */
public class PhoneLoginActivity extends BaseActivity2 implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private View sendCodeButton;
    private View loginButton;

    @Override
    protected int getTitleResId() {
        return R.string.pc_phone_login;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initData() {
        // These views must be found here before initListener runs, because initListener
        // dereferences them.
        phoneEdit = (EditText) findView(R.id.et_phone);
        codeEdit = (EditText) findView(R.id.et_code);
        sendCodeButton = findView(R.id.tv_send_code);
        loginButton = findView(R.id.tv_phone_login);
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input that is only spaces counts as empty.
        String phone = phoneEdit.getText().toString().trim();
        // Both buttons need a phone number. When it is empty, only the toast appears and no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.pc_enter_phone));
        } else if (v == sendCodeButton) {
            ParentCenterApi.getInstance().sendCode(phone).enqueue(new HttpCallback<BaseNetBean<Object>>() {
                @Override
                protected void onSuccess(Call<BaseNetBean<Object>> call, Response<BaseNetBean<Object>> response) {
                    // Shows the server's info text whatever the status, so the same toast reports
                    // both success and refusal.
                    ToastUtil.showToast(response.body().getInfo());
                }

                @Override
                protected void onFailure(String errorMsg) {
                    // Ignores errorMsg and always shows the generic network error string.
                    ToastUtil.showToast(getString(R.string.pc_network_error));
                }
            });
        } else if (v == loginButton) {
            // The code field is trimmed and sent as it is.
            ParentCenterApi.getInstance().phoneLogin(phone, codeEdit.getText().toString().trim()).enqueue(new HttpCallback<BaseNetBean<UserBean>>() {
                @Override
                protected void onSuccess(Call<BaseNetBean<UserBean>> call, Response<BaseNetBean<UserBean>> response) {
                    // Status "1" means success. For example, status "1" with data [user] saves
                    // that user and closes the screen, while "0" with info "wrong code" shows that
                    // text and keeps the screen open.
                    if (TextUtils.equals("1", response.body().getStatus())) {
                        // Only the first element of the data list is stored.
                        UserManager.saveUser(response.body().getData().get(0));
                        finish();
                    } else {
                        ToastUtil.showToast(response.body().getInfo());
                    }
                }

                @Override
                protected void onFailure(String errorMsg) {
                    ToastUtil.showToast(getString(R.string.pc_network_error));
                }
            });
        }
    }
}
