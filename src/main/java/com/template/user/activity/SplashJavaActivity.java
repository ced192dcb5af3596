/*
 * Splash screen that gates startup on a privacy-consent flag in shared preferences, then waits 1.5
 * s and fetches an app-config JSON over HTTP on a background AsyncTask. The text from download()
 * goes through onPostExecute into showResponse, which opens a web page, a forced-update screen or
 * the main screen, and finishes the splash in every branch. The static apiUrl is overwritten in
 * initView before any task is started, so the task reads the value built from the base_url string.
 */
package com.template.user.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.lxj.xpopup.XPopup;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.template.common.base.BaseActivity;
import com.template.common.utils.SPUtils;
import com.template.user.R;
import com.template.user.dialog.PrivacyDialog;
import com.template.user.utils.ARouterUtil;
import com.template.user.utils.SPKeys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashJavaActivity extends BaseActivity {

    private QMUIEmptyView mQMUIEmptyView;
    /**
     * Static so that AppConfigTask, which reads it on a worker thread, sees the value set in
     * initView.
     */
    static String apiUrl = "https://mock-api.com/YOUR_MOCK_PROJECT_ID.mock/appconfig";
    static String apiUrl_base = "https://mock-api.com/YOUR_MOCK_PROJECT_ID.mock/appconfig";

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        mQMUIEmptyView = findViewById(R.id.mQMUIEmptyView);
        // The app config lives at the base_url setting.
        apiUrl = getString(R.string.base_url) + "appconfig";

        // Without a stored agreement the privacy dialog is shown first, and the config fetch waits
        // for onAgreed.
        boolean isAgreedPolicy = SPUtils.INSTANCE.getBoolean(this, SPKeys.INSTANCE.getPrivacyKey(this));

        if (isAgreedPolicy) {
            mQMUIEmptyView.setLoadingShowing(false);
            // The delay keeps the splash visible for at least 1.5 s, and the task is started from
            // the main thread, as AsyncTask.execute requires.
            mQMUIEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //加载延迟
                    new AppConfigTask().execute();
                }
            }, 1500);
        } else {
            // Touching outside the dialog and pressing back are both disabled, so the user must
            // agree or cancel; cancel closes the app without storing consent, so the dialog
            // appears again on the next launch.
            new XPopup.Builder(this).dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false).asCustom(new PrivacyDialog(this, new PrivacyDialog.PrivacyListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onAgreed() {
                    // Consent is saved before the fetch starts, so later launches skip the dialog.
                    SPUtils.INSTANCE.put(SplashJavaActivity.this, SPKeys.INSTANCE.getPrivacyKey(SplashJavaActivity.this), true);

                    mQMUIEmptyView.setLoadingShowing(false);
                    mQMUIEmptyView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //加载延迟
                            new AppConfigTask().execute();
                        }
                    }, 1500);
                }
            })).show();
        }

    }

    @Override
    public void initData() {

    }

    /**
     * The checks run in a fixed order: web page first, then forced update, then the main screen,
     * and a missing field counts as "0". For example, {"isWap":"1","isUpdate":"1","wapUrl":"…"}
     * opens WebActivity and ignores the update. If isWap is "1" but wapUrl is absent, the code
     * falls through to the update check.
     */
    private void showResponse(final String response) {

        try {
            JSONObject result = new JSONObject(response);
            Log.d("xyw", response + "response");
            String isUpdate = result.has("isUpdate") ? result.getString("isUpdate") : "0";
            String isWap = result.has("isWap") ? result.getString("isWap") : "0";

            if ("1".equals(isWap) && result.has("wapUrl")) {
                //如果是跳转H5
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", result.getString("wapUrl"));
                startActivity(intent);
                finish();
                return;
            }

            if ("1".equals(isUpdate)) {
                //如果需要强制升级
                Intent intent = new Intent(this, ForceUpdateActivity.class);
                // The whole raw response is passed on, so ForceUpdateActivity can read whatever
                // fields it needs.
                intent.putExtra("result", response);
                startActivity(intent);
                finish();
            } else {
                //非wap，非强制升级，直接进行正常的进入应用界面
                intentToMainActivity();
            }

        } catch (Exception e) {
            // A failed download returns "", and new JSONObject("") throws, so network errors also
            // end up on the main screen.
            intentToMainActivity();
            e.printStackTrace();
        }

    }

    /**
     * Finishing the splash keeps the back button from returning to it.
     */
    private void intentToMainActivity() {
        ARouterUtil.INSTANCE.toMainActivity();
        finish();
    }

    public class AppConfigTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {

            //检测是否是H5 ，是否强制升级 等
            return download();
        }

        private String download() {

            // On any failure nothing is appended, so the method returns an empty string instead of
            // null.
            StringBuilder response = new StringBuilder();
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {

                URL url = new URL(apiUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // A connect or read that exceeds 8 s throws into the catch below, which also
                // yields the empty result.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                InputStream in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                response = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators; for JSON this is harmless, because line
                    // breaks between tokens are only whitespace.
                    response.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each cleanup step checks for null, because an exception can occur before the
                // reader or the connection is assigned.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (connection != null) {
                    connection.disconnect();
                }

            }

            return response.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the main thread; a splash that the user has left starts nothing.
            if (!isFinishing()) showResponse(result);
        }

        @Override

        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onCancelled(String result) {
        }

    }

}
