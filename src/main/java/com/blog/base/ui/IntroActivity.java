/*
 * Runs the startup sequence before the main screen. On first launch it waits for the user to
 * accept a permission notice, then requests runtime permissions and copies the local database.
 * Depending on the blog type check, it next either posts a menu request carrying the app's version
 * name or goes straight to device registration. Server replies come back through update(), which
 * this activity receives as an Observer, and the class of the data argument tells which request
 * answered. A menu reply either forces an update dialog or stores blog settings and moves on to
 * registration, fetching a Firebase token first when none is saved under USERREG; the registration
 * reply opens MainActivity, while errors show a toast and finish.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;
import com.blog.base.db.BlogDbUtils;
import com.blog.base.request.GcmInsertRequest;
import com.blog.base.request.InitRequest;
import com.blog.base.request.MenuRequest;
import com.blog.base.response.Response_Error;
import com.blog.base.response.Response_GCM;
import com.blog.base.response.Response_Menu;
import com.blog.base.volley.ResultObservable;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import en.blogapp.annauniv.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Intro / Initializtion screen.
 */

public class IntroActivity extends BaseActivity implements Observer {
    /**
     * permissionLayout is the first-run notice, hidden once the user taps writeText; settingLayout
     * opens this app's system settings page.
     */
    private LinearLayout permissionLayout,settingLayout;
    private TextView writeText;
    private TextView introText;
    private ImageView introImage;
    /**
     * Counts token fetch results across every TokenTask of this activity and is never reset, so it
     * caps the total number of attempts at ten.
     */
    private int retryCount =0;
    /**
     * Pause in milliseconds between a registration reply and opening MainActivity.
     */
    private int DELAY_MILLIS =200;
    /**
     * Holds the latest token task. Each retry creates a fresh instance because an AsyncTask can be
     * executed only once.
     */
    private AsyncTask<String, String, String> tokenTask;

    /**
     * Begins loading after the first-run notice. On Android 6.0 and later the work waits for
     * runtime permissions; below that it runs at once because permissions are granted at install
     * time.
     */
    private void startLoading() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {

                    // The database copy happens before any request, and on this path only after
                    // the permissions are granted.
                    BlogDbUtils.CopyDB(IntroActivity.this);
                            // "tistory" is this build's blog type
                            if ("tistory".equals("naverblog") || "tistory".equals("tistory")){
                                PackageInfo info = null;
                                try {
                                    // The version name is sent with the menu request, and the
                                    // reply's update flag then decides whether the update dialog
                                    // appears.
                                    info = getPackageManager().getPackageInfo(getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                String verName = info.versionName;

                                Request_Menu(verName);
                            }else {
                                // An empty USERREG means no push token is stored yet, so one is
                                // fetched before registering; otherwise the saved token is reused.
                                if (BlogUtils.getInfo(IntroActivity.this,"USERREG").isEmpty()){
                                    tokenTask = new TokenTask();
                                    tokenTask.execute();
                                }else{
                                    sendDeviceInfo();
                                }
                            }
                }


                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    // Refusing any permission ends the intro, because device registration reads
                    // the phone state.
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_agree), Toast.LENGTH_SHORT).show();
                    finish();
                }

            };

            // READ_PHONE_STATE covers the getDeviceId call in getDeviceID; the two storage
            // permissions are requested together with it in one prompt.
            new TedPermission(this)
                    .setPermissionListener(permissionlistener)
                    .setPermissions("android.permission.READ_PHONE_STATE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .check();
        }else{
            // Same steps as the granted branch above, without a permission prompt.
            BlogDbUtils.CopyDB(IntroActivity.this);
            if ("tistory".equals("naverblog") || "tistory".equals("tistory")){
                PackageInfo info = null;
                try {
                    info = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String verName = info.versionName;

                Request_Menu(verName);
            }else {
                if (BlogUtils.getInfo(IntroActivity.this,"USERREG").isEmpty()){
                    tokenTask = new TokenTask();
                    tokenTask.execute();
                }else{
                    sendDeviceInfo();
                }
            }
        }
    }

    /**
     * Fetches the Firebase token off the UI thread and retries with a new task after one second
     * when the token comes back empty or null, until retryCount reaches ten.
     */
    public class TokenTask extends AsyncTask<String, String, String> {
        protected String fetchToken(String... params) {
            String token="";
            try{
            // Any exception leaves the token as an empty string, which onTokenResult treats as a
            // failed attempt, just like a null token.
            token = FirebaseInstanceId.getInstance().getToken();
            } catch (Exception e) {}
            return token;
        }

        protected void onTokenResult(String token) {
            super.onPostExecute(token);
            // Worked trace: the first empty token raises the count to 1 and schedules a retry. The
            // tenth empty token raises it to 10, so the toast shows and the activity finishes.
            retryCount++;
            if (token != null && !token.isEmpty()){
                // The token is saved first so that sendDeviceInfo can read it back from USERREG.
                BlogUtils.setInfo(IntroActivity.this,"USERREG",token);
                sendDeviceInfo();
            }else{

                if (retryCount < 10) {
                    // onPostExecute runs on the UI thread, so this Handler posts the retry back to
                    // the main thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tokenTask = new TokenTask();
                            tokenTask.execute();
                        }
                    }, 1000);
                }else{
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error3),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        /**
         * Cancellation also ends the intro, since no further request would advance it.
         */
        protected void onTokenCancelled(String token) {
            super.onCancelled(token);
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error3),Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchToken(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled(String token) {
            onTokenCancelled(token);
        }

        @Override
        protected void onPostExecute(String token) {
            onTokenResult(token);
        }
    }

    /**
     * Posts a MenuRequest carrying the app's version name. update() handles the reply in its
     * MenuRequest branch.
     */
    private void Request_Menu(String version){
        MenuRequest request = new MenuRequest(this);
        request.setVersion(version);
        VolleyParser.SetPost(IntroActivity.this, request, request.getUrl(), request.GetParams());
    }

    /**
     * Registers the device with the server, sending the ID from getDeviceID and the token stored
     * under USERREG. It builds either an InitRequest (did, gid) or a GcmInsertRequest (didx,
     * regidx), and both replies lead to MainActivity in update().
     */
    private void sendDeviceInfo() {
        Object request;
        String URL;
        Map<String, String> params;
        if ("tistory".equals("naverblog") || "tistory".equals("tistory")) {
            InitRequest initRequest = new InitRequest(IntroActivity.this);
            initRequest.setDid(getDeviceID(IntroActivity.this));
            initRequest.setGid(BlogUtils.getInfo(IntroActivity.this,"USERREG"));
            request = initRequest;URL = initRequest.getUrl();params = initRequest.GetParams();
        }else{
            GcmInsertRequest gcmInsertRequest = new GcmInsertRequest(IntroActivity.this);
            gcmInsertRequest.setDidx(getDeviceID(IntroActivity.this));
            gcmInsertRequest.setRegidx(BlogUtils.getInfo(IntroActivity.this,"USERREG"));
            request = gcmInsertRequest;URL = gcmInsertRequest.getUrl();params = gcmInsertRequest.GetParams();
        }
        // update() matches the reply to this request by the request's class, so the object passed
        // here decides which branch runs.
        VolleyParser.SetPost(IntroActivity.this,request, URL, params);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the closing animation on every exit path, because all of them go through
        // finish().
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Ignores the back key, so the intro cannot be left halfway through a request; it ends only
     * through finish().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows the intro image and either starts loading at once or, on first launch, shows the
     * permission notice until the user confirms it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        permissionLayout = (LinearLayout) findViewById(R.id.permission_linear);
        settingLayout= (LinearLayout) findViewById(R.id.setting_linear);
        writeText = (TextView) findViewById(R.id.write_text);

        introText = (TextView) findViewById(R.id.intro_text);
        introImage = (ImageView) findViewById(R.id.intro_img);
        introText.setVisibility(View.GONE);
        introImage.setVisibility(View.VISIBLE);
        // FirstLoad defaults to false, so a fresh install takes the notice branch.
        if (BlogUtils.getSetting(IntroActivity.this, "FirstLoad", false)) {
            startLoading();
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            writeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FirstLoad is saved before loading starts, so later launches skip the notice
                    // even if this run is interrupted.
                    BlogUtils.setSetting(IntroActivity.this, "FirstLoad", true);
                    permissionLayout.setVisibility(View.GONE);
                    startLoading();
                }});

            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system details page for this package so the user can grant
                    // permissions by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:en.blogapp.annauniv"));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Receives every network result. The observable carries the response body, and data identifies
     * the request, or a Response_Error on failure. Each branch ends either in the next request, a
     * dialog, MainActivity, or finish().
     */
    @Override
    public void update(Observable observable, final Object data) {
        String strData = ((ResultObservable) observable).getResult();
        try {
            if (data instanceof MenuRequest) {
                Response_Menu response;
                if (strData!=null && !strData.isEmpty()) {
                    // The raw JSON is stored under MENUINFO before parsing, so it stays saved even
                    // if parsing throws and the catch below finishes the activity.
                    BlogUtils.setInfo(this,"MENUINFO",strData);
                    response = GsonObject(strData, Response_Menu.class);
                }else{
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error2),Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }


                // Only the exact string "true" shows the update dialog; null or any other value
                // continues startup.
                if (response.getUpdate()!=null&&response.getUpdate().equals("true")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog cannot be cancelled, so its only button is the way out, and it
                    // always finishes the activity.
                    builder.setCancelable(false);
                    builder.setMessage((response.getUpdatemsg()!=null && !response.getUpdatemsg().isEmpty())? response.getUpdatemsg(): "새로운 버전이 출시되었습니다.\n업데이트 후 재실행 해주세요.");
                    builder.setPositiveButton(getResources().getString(R.string.ok_txt),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String url;
                                        // Uses the server's update URL when one is given,
                                        // otherwise this app's store page.
                                        if (response.getUpdateurl()!=null && !response.getUpdateurl().isEmpty())
                                            url = response.getUpdateurl();
                                        else
                                            url ="market://details?id=en.blogapp.annauniv";
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception ignored) {
                                        finish();
                                    }
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else {
                    // These values are stored as blog info for other screens; for example,
                    // LikesActivity reads blogsite and blogid from here to build post addresses.
                    BlogUtils.setBlogInfo(this, "blogid",response.getBlogid());
                    BlogUtils.setBlogInfo(this, "blogsite",response.getBlogsite());
                    BlogUtils.setBlogInfo(this, "appsitelayout",response.getSetting().getAppsitelayout());
                    BlogUtils.setBlogInfo(this, "loadingview",response.getSetting().getLoadingview());
                    BlogUtils.setBlogInfo(this, "kakaoimg",response.getSetting().getKakaoimg());
                    BlogUtils.setBlogInfo(this, "ADMOBFULL",response.getSetting().getAdmobkey1());
                    BlogUtils.setBlogInfo(this, "ADMOBBANNER",response.getSetting().getAdmobkey2());
                    BlogUtils.setBlogInfo(this, "SHOWADFULL",response.getSetting().getUseopenad());
                    BlogUtils.setBlogInfo(this, "SHOWADLIST",response.getSetting().getUselistad());
                    BlogUtils.setBlogInfo(this, "SHOWADEND",response.getSetting().getUseendad());
                    BlogUtils.setBlogInfo(this, "replacestr",response.getSetting().getReplacestr());

                    // Same token check as in startLoading: fetch a token when none is saved,
                    // otherwise register right away.
                    if (BlogUtils.getInfo(IntroActivity.this,"USERREG").isEmpty()){
                        tokenTask = new TokenTask();
                        tokenTask.execute();
                    }else{
                        sendDeviceInfo();
                    }
                }
            }
            // The InitRequest reply body is not read; any non-error reply moves on to the main
            // screen.
            if (data instanceof InitRequest) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of
                        // stacking a new one. NEW_TASK is required because the intent is started
                        // from the application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }, DELAY_MILLIS);
            }
            if (data instanceof GcmInsertRequest) {
                // Banner text and image from the registration reply are stored before the main
                // screen opens.
                Response_GCM response = GsonObject(strData, Response_GCM.class);
                BlogUtils.setInfo(this,"BANNER",response.getBanner());
                BlogUtils.setInfo(this,"BANNER_IMG",response.getBanner_img());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }, DELAY_MILLIS);
            }
            // Request failures arrive as a Response_Error in data, and the intro closes with a
            // network error toast.
            if (data instanceof Response_Error) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // This catch also covers parse failures and null reply fields, such as a missing
            // setting block in the menu reply.
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns a device ID that stays the same across launches. The first call takes the telephony
     * device ID, falls back to ANDROID_ID when that is null, and caches the result in the DEVICE
     * preferences.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceID(Context ctx) {
        String android_id = "";

        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        SharedPreferences pref = ctx.getSharedPreferences("DEVICE", Context.MODE_PRIVATE);
        // A cached value wins, so the telephony service is asked only when nothing has been stored
        // yet.
        android_id = pref.getString("DEVICE", "");

        if (android_id.equals("")) {

            android_id = tm.getDeviceId();

            if (android_id == null) {
                android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("DEVICE", android_id);
            // commit writes synchronously, so the ID is saved before the request that uses it is
            // built.
            editor.commit();
        }

        return android_id;
    }

}
