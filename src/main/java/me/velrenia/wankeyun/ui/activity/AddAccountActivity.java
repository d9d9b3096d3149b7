package me.velrenia.wankeyun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.presenter.LoginActions;
import me.velrenia.wankeyun.presenter.LoginPresenter;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.PasswordToggleTouchListener;
import me.velrenia.wankeyun.view.callback.ActionView;

/**
 * 添加账号（登录）。With the "userName" and "pwd" extras it is a re-login: the stored password is
 * already salted and is sent as it is unless the user types another one. A successful login ends
 * with resultSuccess and the account in the "user_name" extra.
 */
@TypeMeta(value = R.layout.activity_add_account)
public class AddAccountActivity extends BaseActivity implements ActionView, View.OnClickListener {
    private EditText accountEt;
    private EditText pwdEt;

    private LoginActions presenter;

    /**
     * The salted password passed in for a re-login, null for a new account.
     */
    private String saltedPwd;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountEt = findViewById(R.id.et_account);
        pwdEt = findViewById(R.id.et_pwd);
        Button loginBtn = findViewById(R.id.btn_login);
        presenter = new LoginPresenter(this);
        pwdEt.setOnTouchListener(new PasswordToggleTouchListener(this, pwdEt, -1, null));
        loginBtn.setOnClickListener(this);
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String extraUser = getIntent().getStringExtra("userName");
        saltedPwd = getIntent().getStringExtra("pwd");
        if (!TextUtils.isEmpty(extraUser)) {
            accountEt.setText(extraUser);
            accountEt.setSelection(extraUser.length());
        }
        if (!TextUtils.isEmpty(saltedPwd)) {
            pwdEt.setText(saltedPwd);
        }
    }

    @Override
    public void onClick(View v) {
        userName = accountEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showMessage("账号不能为空！");
        } else if (TextUtils.isEmpty(pwd)) {
            showMessage("密码不能为空！");
        } else {
            // The prefilled password is the stored salted one and must not be salted again.
            boolean hasSalted = pwd.equals(saltedPwd);
            presenter.login(userName, pwd, AppUtil.deviceId(this), AppUtil.androidId(this), hasSalted);
        }
    }

    /**
     * Views are looked up in onCreate; this screen has no ViewBinding.
     */
    @Override
    protected boolean needsButterKnife() {
        return false;
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showSuccess() {
        showMessage("登录成功");
        setResult(resultSuccess, new Intent().putExtra("user_name", userName));
        finish();
    }
}
