/*
 * Transfer screen: reads the balance, sending address and key file path from intent extras and
 * checks the receiving address and amount the user types. It then asks for confirmation and a
 * password in a dialog and sends the transfer through TransactionClient on a background AsyncTask.
 * toAddress, amount and password are shared state: validateInput and the dialog set them on the
 * main thread, and the task reads them, so they must be set before execute. The JSON reply is
 * handled on the main thread, either finishing with resultSuccess or showing the error.
 */
package me.velrenia.wankeyun.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.wallet.TransactionClient;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@TypeMeta(value = R.layout.activity_send_transaction)
public class SendTransactionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_send_transaction)
    Button btnSendTransaction;

    @BindView(R.id.tv_balance_value)
    TextView tvBalanceValue;
    @BindView(R.id.tv_from_account_address)
    TextView tvFromLKAddress;

    @BindView(R.id.et_to_address)
    EditText etToAddress;
    @BindView(R.id.et_num)
    EditText etNum;

    private String password;
    private String filePath;

    private String balance;
    private String address;
    /**
     * Set by validateInput and read later by the dialog and the task; editing the inputs after
     * confirming does not change them.
     */
    private String toAddress;
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balance = getIntent().getStringExtra("balance");
        address = getIntent().getStringExtra("address");
        filePath = getIntent().getStringExtra("file_path");

        btnSendTransaction.setOnClickListener(this);
        tvBalanceValue.setText(balance);
        tvFromLKAddress.setText(address);
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view given this listener, so any call starts validation.
        validateInput();
    }



    private void validateInput() {
        toAddress = etToAddress.getText().toString();
        amount = etNum.getText().toString();

        // Checks run in order and stop at the first failure, each with its own message; the dialog
        // opens only when all of them pass.
        if (toAddress.equalsIgnoreCase("")) {
            showMessage("收款账户不能为空！");
        } else if (amount.equalsIgnoreCase("")) {
            showMessage("转账数量不能为空！");
        } else if (address.equalsIgnoreCase(toAddress)) {
            showMessage("转出账户和收款账号不能相同！");
        } else {
            try {
                // A non-numeric amount, or a balance that does not parse, throws into the catch
                // and shows the numbers-only message.
                double amountValue = Double.parseDouble(amount);
                if (amountValue <= 0) {
                    showMessage("金额不能小于0！");
                    return;
                }

                double balanceValue = Double.parseDouble(balance);
                double remain = balanceValue - amountValue;
                // At least 0.01 must remain, the same amount the dialog adds to the total. With a
                // balance of 10, an amount of 9.5 leaves 0.5 and passes, while 9.995 leaves 0.005
                // and is refused.
                if (remain < 0.01d) {
                    showMessage("账户余额不足！");
                    return;
                }

            } catch (Exception e) {
                showMessage("转账数量只能输入数字！");
                return;
            }

            showConfirmDialog();
        }
    }

    public void showConfirmDialog() {
        View view = getLayoutInflater().inflate(R.layout.view_alert_transaction, null);
        TextView tvFromLKAddress = view.findViewById(R.id.tv_from_lk_address);
        TextView tvToLKAddress = view.findViewById(R.id.tv_to_lk_address);
        TextView tvSendLKNum = view.findViewById(R.id.tv_send_lk_num);
        TextView tvLKTotalValue = view.findViewById(R.id.tv_lk_total_value);
        tvFromLKAddress.setText(address);
        tvToLKAddress.setText(toAddress);
        tvSendLKNum.setText(amount + "个");
        // The total shown is the amount plus 0.01, summed from the two strings by AppUtil.
        tvLKTotalValue.setText(AppUtil.addStrings(amount, "0.01") + "个");

        final EditText passwordEditText = view.findViewById(R.id.et_pwd);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("确认转账");
        dialog.setView(view);
        dialog.setNegativeButton("取消", null);

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The password must be stored before execute, because the task reads this field
                // rather than the dialog's text box.
                password = passwordEditText.getText().toString();

                loadingDialog.show();
                // An empty String array is passed so that doInBackground's cast of its params to
                // String[] succeeds; sendTransaction then ignores them.
                new TransactionTask().execute(new String[0]);
            }
        });

        dialog.show();
    }


    /**
     * Shown when the server refuses the caller's IP, telling the user the transfer needs other
     * network access.
     */
    private void showNetworkRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示")
                .setMessage("转账失败，转账功能需要科学上网!");
        builder.setPositiveButton("懂了", null);
        builder.show();
    }

    @OnClick(R.id.iv_back_btn)
    public void back(){
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class TransactionTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; the reply string from TransactionClient is passed on to
            // onPostExecute.
            return sendTransaction((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected String sendTransaction(String... params) {
            TransactionClient client = new TransactionClient();
            return client.sendTransaction(toAddress, amount, password, filePath);
        }

        /**
         * Runs on the main thread. A reply with "result" finishes the screen with resultSuccess. A
         * reply with "error" shows its message, or the network dialog when the IP is not allowed.
         * A reply that cannot be parsed is shown raw.
         */
        protected void handleResult(final String result) {
            LogUtil.log("Q_M", "SendTransaction result=" + result);
            loadingDialog.dismiss();

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                // The result and error checks are independent: a reply with neither key only
                // closes the loading dialog.
                if (jsonObject.has("result")) {
                    String txId = jsonObject.getString("result");
                    showMessage("转账成功，交易哈希为：" + txId);
                    setResult(resultSuccess);
                    finish();
                }

                if (jsonObject.has("error")) {
                    JSONObject error = jsonObject.getJSONObject("error");
                    String message = error.getString("message");

                    // The message is trimmed before comparing, so surrounding spaces still select
                    // the network dialog.
                    if (message != null && "user ip is not allowed".equals(message.trim())) {
                        showNetworkRequiredDialog();
                    } else {
                        showMessage("转账发生错误：" + message);
                    }
                    LogUtil.log("Q_M", "send trans error--->" + message);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMessage("转账发生错误；" + result);
            }
        }

    }
}
