/*
 * Collects free-text feedback and posts it, with the user's cached phone number and IMSI, as a
 * JSON body to a fixed service URL. The submit button rejects empty text with a toast. Otherwise
 * feedBack builds the body and a new AsyncHttpClient posts it, and responseHandler shows the
 * shared loading dialog from onStart until onFinish. The reply, parsed by HttpCommonParser into a
 * string, counts as success only when it equals "success".
 */
package com.elvirix.flowfree.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvirix.flowfree.R;
import com.elvirix.flowfree.network.core.AsyncHttpClient;
import com.elvirix.flowfree.network.core.AsyncHttpResponseHandler;
import com.elvirix.flowfree.parser.HttpCommonParser;
import com.elvirix.flowfree.protocol.JSONRequestBodys;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;

public class FeedBackActivity extends BaseActivity {
    private EditText mContent;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout, which holds the top bar views.
        setTopBar(R.string.feedback, R.drawable.back_bg,
                R.drawable.topbar_setting_bg, View.VISIBLE, View.INVISIBLE);
        initView();
    }

    private void initView() {
        mContent = (EditText) findViewById(R.id.content);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topbar_left:
                finish();
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        String content = mContent.getText().toString();
        // TextUtils.isEmpty rejects only null or "", so text made only of spaces is still sent.
        // The toast says the content must not be empty.
        if (TextUtils.isEmpty(content))
            Toast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
        else
            feedBack(content);
    }

    @Override
    protected void layoutView() {
        setContentView(R.layout.activity_feedback);
    }

    /**
     * If building the body throws an encoding or JSON error, the error is printed and no request,
     * dialog or toast follows.
     */
    private void feedBack(String errContent) {
        try {
            StringEntity stringEntity = JSONRequestBodys.getFeedBackParams(
                    utils.getPhonetoCache(preference),
                    utils.getImsi(),
                    "",
                    errContent);
            // A new client is made for each submission instead of the one from getAsyncHttpClient.
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(
                    this,
                    "http://203.0.113.10:28080/AppPhoneService2/PhoneAppServlet/userInfo",
                    stringEntity, null, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private AsyncHttpResponseHandler<String> responseHandler = new AsyncHttpResponseHandler<String>(
            new HttpCommonParser()) {

        @Override
        public void onStart() {
            dialogUtil.showDialog(loadingDialog);
        }

        @Override
        public void onSuccess(String result) {
            String s = "";
            // Comparing from the literal side means a null result also counts as failure.
            if ("success".equals(result))
                s = "提交成功！";
            else
                s = "提交失败!";
            Toast.makeText(FeedBackActivity.this, s, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            Toast.makeText(FeedBackActivity.this, "提交失败!", Toast.LENGTH_LONG).show();
        }

        // Dismisses the dialog that onStart showed.
        @Override
        public void onFinish() {
            dialogUtil.dismissDialog(loadingDialog);
        }
    };
}
