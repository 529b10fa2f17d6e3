/*
 * Login page with two routes: phone login, which opens PhoneLoginActivity, and login through a
 * recommend app. In the recommend route, a click asks the presenter for app info, which comes back
 * through getAppInfo. That starts the other app's authorization activity for a result. Result code
 * 1 hands the returned token and key to presenter.loginAuth. The outcome returns through
 * loginSuccess, which closes the host activity, or loginFail, which shows a toast. One
 * ProgressDialog is shown by showLoading and dismissed by these callbacks.
 */
package com.jalnoren.plugin.parentcenter.ui.fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.analytics.StatisticsManager;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.base.BaseMvpFragment;
import com.jalnoren.plugin.parentcenter.manager.RecommendLoginManager;
import com.jalnoren.plugin.parentcenter.listener.RecommendLoginListener;
import com.jalnoren.plugin.parentcenter.util.ParentCenterUtils;
import com.jalnoren.plugin.parentcenter.ui.activity.PhoneLoginActivity;
import com.jalnoren.plugin.parentcenter.ui.presenter.LoginPresenter;
import com.jalnoren.plugin.parentcenter.ui.view.LoginView;

/**
 * Describe:登录页面
 */
public class LoginFragment extends BaseMvpFragment<LoginView, LoginPresenter> implements LoginView{

    private ImageView iv_babybusrecommend_login; //推荐应用登录
    private TextView tv_loginphone;              //手机号登录
    /**
     * Matched in onActivityResult so that only the authorization activity's result starts a login.
     */
    private static  final int RECOMMENDLOGIN_REQUESTCODE=101;
    /**
     * Created in initViews, so showLoading depends on initViews having run first.
     */
    private ProgressDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        initializationData();
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter( this);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initViews() {
        dialog=new ProgressDialog(getActivity());
        // Tapping outside does not close it, so it stays up until a callback dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        tv_loginphone=findView(R.id.tv_loginphone);
        iv_babybusrecommend_login=findView(R.id.iv_babybusrecommend_login);


        initOnClick();
    }

    private void initOnClick() {
        //手机号登录
        tv_loginphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendEventWithLabel("A3EB234A27359F7B46E87BBBD8E25B71","手机号登录","点击");
                Intent intent=new Intent(getActivity(), PhoneLoginActivity.class);
                startActivity(intent);
            }
        });
        // 推荐应用登录
        iv_babybusrecommend_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shakes the button as feedback, then requests the app info needed to build the
                // authorization request.
                ParentCenterUtils.shakeView(iv_babybusrecommend_login);
                presenter.getAppInfo();   //获取app信息
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts, so RESULT_OK (-1) and RESULT_CANCELED (0) are both ignored.
        if(resultCode==1&&requestCode==RECOMMENDLOGIN_REQUESTCODE) {
            String token=data.getStringExtra("token");
            String key=data.getStringExtra("key");
            presenter.loginAuth(token,key);
        }
    }

    @Override
    public void onGlobalErrorClick() {

    }

    @Override
    public void onGlobalNoDataClick() {

    }


    @Override
    public void getAppInfo(final AppInfoBean appInfoBean) {
       // Closes the loading dialog raised for the app-info request before control passes to
       // RecommendLoginManager.
       if(dialog!=null&&dialog.isShowing()){
           dialog.dismiss();
       }
        // RecommendLoginManager decides whether to call toRecommendLogin; the intent is built only
        // inside that callback.
        RecommendLoginManager.startRecommendLogin(getActivity(), new RecommendLoginListener() {
            @Override
            public void toRecommendLogin() {       //接入推荐应用登录
                // The logo address is the server joined to the logo path, then passed through
                // encodeImageUrl.
                String logo= ParentCenterUtils.encodeImageUrl(appInfoBean.getServer()+appInfoBean.getLogo());

                Intent intent=new Intent();
                intent.setComponent(new ComponentName("com.ralbetec.jalnoren.recommendapp", "com.ralbetec.jalnoren.recommendapp.home.ui.webview.AuthorizationActivity"));
                intent.putExtra("appid", "YOUR_APP_ID");
                intent.putExtra("appname", ParentCenterUtils.getAppName());
                intent.putExtra("applogo", logo);
                intent.setAction(Intent.ACTION_VIEW );
                startActivityForResult(intent,RECOMMENDLOGIN_REQUESTCODE);
            }
        });
    }

    @Override
    public void loginSuccess() {
        // Closing the host activity leaves the login page after a successful login.
        getActivity().finish();
    }


    @Override
    public void loginFail(String result) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        StatisticsManager.getInstance().sendEventWithLabel("A3EB234A27359F7B46E87BBBD8E25B71","没有登录成功","点击");
        ToastUtil.showToast(result);

    }

    @Override
    public void showLoading(String loadingText) {
        // One dialog is reused for every loading state, with only its message updated.
        dialog.setMessage(loadingText);
        dialog.show();
    }
}
