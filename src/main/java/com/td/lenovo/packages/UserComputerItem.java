/*
 * Activity screen that shows the signed-in user's profile and their registered machines, and swaps
 * in login, registration and add-machine forms when needed. onCreate reads the saved user name
 * from the "packageValue" preferences. If one is found, showUserinfoToast builds the profile view
 * and starts InitTask, which reads the local user row, refreshes server data through getUserData,
 * rewrites the local machine rows and fills the list through addComputer. The login, registration
 * and add-machine forms all call initLoginData, which runs reloadDataAsync with a message string
 * that picks the branch. Background and UI steps pass results through shared instance fields such
 * as retcode_, login_account_ and the comma-separated product lists that getUserData fills, so
 * each network step must finish before those fields are read.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.adapter.MyComputerCommonAdapter;
import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.bean.Computer;
import com.td.lenovo.packages.bean.Leaf;
import com.td.lenovo.packages.bean.Userinfo;
import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;
import com.td.lenovo.packages.util.XmlListString;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserComputerItem extends Activity {

    // ====== 常量 ======
    public static final int DIALOG_DATA_PROGRESS = 0;
    public static final int DIALOG_DATA_PROGRESS_SEND = 1;

    // ====== 命名常量 ======
    private static final String NAMESPACE   = "http://tempuri.org/";
    private static final String METHOD_NAME = "RegUser";

    // ====== 字段 ======
    private static String URL = "http://mobilebox.example/webservice/mobilebox.asmx";
    private static String SOAP_ACTION = "http://tempuri.org/RegUser";

    /**
     * Saved user name read from preferences in onCreate; empty means nobody is signed in. InitTask
     * later uses it to choose which local machine rows to delete.
     */
    String userStatus;
    TextView userIcon;
    /**
     * The profile layout has both editable fields and read-only text views for the same three
     * values, and InitTask writes each value to both.
     */
    EditText username, phone, email;
    TextView username_t, phone_t, email_t, nocomputer;
    /**
     * Points at the profile layout's field until showAddComputer rebinds it to the field inside
     * the add-machine dialog.
     */
    private EditText computercode_;

    LinearLayout userview, computerview, addcomputerview;
    private ListView lv;
    /**
     * Null until addComputer first runs. showAddComputer checks the 10-machine cap only when this
     * list is non-null.
     */
    private List<UtilsBean> itemList = null;
    private MyComputerCommonAdapter adapater;

    public DatabaseHelper dbHelper;
    /**
     * Row count reused by addComputer and InitTask; it only decides whether a query for rows is
     * made.
     */
    int tcout = 0;

    // ====== 列表底部 ======
    private LinearLayout flayout;
    /**
     * Parts of the list footer built by setListFooter; floadingLayout is the clickable container
     * that opens the add-machine dialog.
     */
    private TextView ftextView;
    private ProgressBar fprogressBar;
    private LinearLayout floadingLayout;
    /**
     * Shared layout params: wrap-content for the spinner and container, fill-parent for the footer
     * label.
     */
    private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    /**
     * Shared by the add-machine dialog and the progress dialog made in onCreateDialog, so
     * whichever was created last replaces the other here.
     */
    Dialog dlg = null;
    LayoutInflater layoutInflater = null;
    LinearLayout myLayout = null;

    /**
     * Form fields rebound by showLoginToast and showRegToast each time one of those layouts is
     * set; the two forms share username_ and password_.
     */
    EditText username_ = null;
    EditText password_ = null;
    EditText regtel_ = null;
    EditText regemail_ = null;
    EditText truename_ = null;

    int time = 10;

    /**
     * Last return code from getUserData, the product call or executeWebservice. onProgressUpdate
     * reads "-1" as failure, "201" as user already exists, and anything else as success.
     */
    String retcode_ = "";
    String Nickname_ = "";
    /**
     * Profile values copied from the server reply by getUserData. A value keeps its previous
     * content when the reply has no element for it or the element is empty.
     */
    String login_full_name_ = "";
    String login_account_ = "";
    String login_password_ = "";
    String email_ = "";
    String Sid_ = "";
    String UserInfoSid_ = "";
    String webuser_street_ = "";
    String webuser_sdi_id_ = "";
    String userprod_product_sn_ = "";
    String RegMobile_ = "";
    String webuser_province_id_ = "";
    String webuser_city_id_ = "";
    String webuser_county_id_ = "";
    String webuser_province_name_ = "";
    String webuser_city_name_ = "";
    String webuser_county_name_ = "";
    /**
     * Comma-separated lists that are matched by position: entry i of each list describes the same
     * machine. The name, image and repair lists need at least as many entries as the SN list, or
     * the loops that build Computer rows index past their ends.
     */
    String ProductSnList_ = "";
    String ProducNameList_ = "";
    String ProducImageList_ = "";
    String ProducRepairList_ = "";

    /**
     * Results of splitting the four lists above; they are rebuilt on every sync.
     */
    String[] ProductSnArray_ = null;
    String[] ProducNameArray_ = null;
    String[] ProducImageArray_ = null;
    String[] ProducRepairArray_ = null;

    /**
     * isCheck tracks password visibility on the login form and isCheck1 on the registration form;
     * the checkbox handlers flip these flags instead of reading the checkbox.
     */
    boolean isCheck = false;
    boolean isCheck1 = false;
    String tempStr = "";
    String es = "";

    SoapObject detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            userStatus = getUserStatus();
            if (!userStatus.equals("")) {
                // A non-empty saved name means a previous login or registration stored it through
                // setUserStatus.
                showUserinfoToast();
            } else {
                ((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
                MainTabActivity.mTabHost.setCurrentTabByTag("userinfologin");
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Binds the profile layout, wires the click handlers, starts InitTask with the saved name and
     * adds the list footer. Any exception shows the generic retry alert.
     */
    public void showUserinfoToast() {
        try {
            setContentView(R.layout.usercomputer);
            userIcon = (TextView) findViewById(R.id.login);
            username = (EditText) findViewById(R.id.username);
            phone = (EditText) findViewById(R.id.phone);
            email = (EditText) findViewById(R.id.email);
            username_t = (TextView) findViewById(R.id.username_t);
            phone_t = (TextView) findViewById(R.id.phone_t);
            email_t = (TextView) findViewById(R.id.email_t);
            computercode_ = (EditText) findViewById(R.id.computercode_);
            userview = (LinearLayout) findViewById(R.id.userview);
            computerview = (LinearLayout) findViewById(R.id.computerview);
            lv = (ListView) findViewById(R.id.computerlist);
            nocomputer = (TextView) findViewById(R.id.nocomputer);

            // This local copy hides the field of the same name inside this method; it is read
            // again from preferences rather than taken from onCreate.
            String userStatus = getUserStatus();
            if (!userStatus.equals("")) {
                // The login button becomes a "my info" entry once a user is saved; tapping it
                // still switches tabs through the handler below.
                userIcon.setText("我的信息");
                userIcon.setBackgroundResource(R.drawable.loginbg);
            }

            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
                    MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
                }
            });

            // The "no computer" text doubles as a shortcut to the add-machine dialog, the same as
            // the list footer.
            nocomputer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddComputer();
                }
            });

            TextView contentback = (TextView) findViewById(R.id.contentback);
            contentback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnDone();
                }
            });

            // InitTask runs in the background and fills the fields and list in onPostExecute, so
            // the footer setup below always runs before the data arrives.
            new InitTask().execute(userStatus);

            // The footer must be added here, before InitTask's onPostExecute calls setAdapter
            // through addComputer, because older ListView versions accept footers only before an
            // adapter is set.
            setListFooter(0);
            // Hiding the spinner right after it is created leaves only the "add new host" label in
            // the footer.
            fprogressBar.setVisibility(View.GONE);
            floadingLayout.setOnClickListener(new FAdapterTopItemReloadListener());
        } catch (Exception e) {
            CommonUtils.setAlertDialog(UserComputerItem.this, "获取数据出现异常，请重试");
        }
    }

    /**
     * Builds a horizontal row holding a spinner and a label, wraps it in a centered container with
     * the list-item background, and appends it to lv. Each call adds another footer and replaces
     * the f* fields, so only the newest footer can be reached through them.
     */
    public void setListFooter(int status) {
        flayout = new LinearLayout(this);
        flayout.setOrientation(LinearLayout.HORIZONTAL);
        fprogressBar = new ProgressBar(this);
        // The right padding of 15 keeps the spinner apart from the label.
        fprogressBar.setPadding(0, 11, 15, 11);
        flayout.addView(fprogressBar, WClayoutParams);

        ftextView = new TextView(this);
        ftextView.setTextColor(Color.BLACK);
        ftextView.setTextSize(16);

        String str;
        if (status == 0) {
            str = "添加新主机";
        } else {
            str = "添加新主机";
        }
        ftextView.setText(str);

        ftextView.setGravity(Gravity.CENTER_VERTICAL);
        // setHeight takes pixels, so the footer row is 50 px tall whatever the screen density.
        ftextView.setHeight(50);

        flayout.addView(ftextView, FFlayoutParams);
        flayout.setGravity(Gravity.CENTER);

        floadingLayout = new LinearLayout(this);
        // The row is wrapped once more so floadingLayout can take the click listener and
        // background while the row stays centered.
        floadingLayout.addView(flayout, WClayoutParams);
        floadingLayout.setGravity(Gravity.CENTER);
        floadingLayout.setBackgroundResource(R.drawable.chat_main_item_bg);
        lv.addFooterView(floadingLayout);
    }

    /**
     * Footer click handler; it opens the same add-machine dialog as the "no computer" text.
     */
    private class FAdapterTopItemReloadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAddComputer();
        }
    }

    /**
     * 登录
     */
    public void showLoginToast() {
        // Replaces the whole content view with the login form. The profile views bound earlier
        // stay in their fields but are no longer on screen.
        setContentView(R.layout.roundprogresslogin);
        username_ = (EditText) findViewById(R.id.username_);
        password_ = (EditText) findViewById(R.id.password_);
        TextView login = (TextView) findViewById(R.id.login);
        TextView reg = (TextView) findViewById(R.id.reg);
        TextView view = (TextView) findViewById(R.id.cancel);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation so the bottom toast is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Checks run in order and only the first empty field is reported.
                if (username_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "用户姓名不能为空");
                } else if (password_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "密码不能为空");
                } else {
                    if (NetUtils.getNetReceive(UserComputerItem.this)) {
                        // Clearing every saved preference signs out the stored user before the
                        // attempt; on success, reloadDataAsync saves the account the server
                        // returns through setUserStatus.
                        SharedPreferences MyPreferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = MyPreferences.edit();
                        editor.clear();
                        editor.commit();
                        onStop();
                        // The "登录" message sends reloadDataAsync to its last branch, which only
                        // fetches the profile with these credentials.
                        initLoginData(username_.getText().toString(), password_.getText().toString(), "登录");
                    } else {
                        CommonUtils.setToastBottom(UserComputerItem.this, "网络连接异常");
                    }
                }
            }
        });

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegToast();
            }
        });

        // Each click switches between masked and plain text according to isCheck, so the text
        // follows the flag, not the checkbox state.
        CheckBox showPassword = (CheckBox) findViewById(R.id.showpassword);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck) {
                    password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCheck = false;
                } else {
                    password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCheck = true;
                }
            }
        });

        TextView contentback = (TextView) findViewById(R.id.contentback);
        contentback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnDone();
            }
        });
    }

    /**
     * Shows the registration form, which rebinds username_ and password_ and adds phone, email and
     * true-name fields.
     */
    public void showRegToast() {
        setContentView(R.layout.roundprogressreg);
        username_ = (EditText) findViewById(R.id.username_);
        password_ = (EditText) findViewById(R.id.password_);
        regtel_ = (EditText) findViewById(R.id.tel_);
        regemail_ = (EditText) findViewById(R.id.email_);
        truename_ = (EditText) findViewById(R.id.truename_);

        TextView reg = (TextView) findViewById(R.id.reg);
        TextView login = (TextView) findViewById(R.id.login);
        TextView view = (TextView) findViewById(R.id.cancel);

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (username_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "用户名不能为空");
                } else if (password_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "密码不能为空");
                } else if (truename_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "真实姓名不能为空");
                } else if (truename_.getText().toString().length() > 8) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "真实姓名长度不能超过 8 位");
                } else if (regtel_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "手机号码不能为空");
                } else if (!regtel_.getText().toString().equals("") && regtel_.getText().toString().length() != 11) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "手机号码格式错误\n手机号(如：13900000000)");
                } else if (regemail_.getText().toString().equals("")) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "邮箱不能为空");
                } else if (!regemail_.getText().toString().equals("")
                        && ((regemail_.getText().toString().indexOf("@") <= 0)
                        || regemail_.getText().toString().indexOf("@") == regemail_.getText().toString().length() - 1
                        || regemail_.getText().toString().indexOf(".") == regemail_.getText().toString().length() - 1
                        || regemail_.getText().toString().indexOf(".") <= 0)) {
                    CommonUtils.setToastBottom(UserComputerItem.this, "邮箱格式错误");
                } else {
                    if (NetUtils.getNetReceive(UserComputerItem.this)) {
                        // The padding overloads place the true name at params[3], the phone at
                        // params[4] and the email at params[5], and the register branch of
                        // reloadDataAsync reads them in that layout.
                        initLoginData(username_.getText().toString(), password_.getText().toString(), "注册",
                                truename_.getText().toString(), regtel_.getText().toString(), regemail_.getText().toString());
                    } else {
                        CommonUtils.setToastBottom(UserComputerItem.this, "网络连接异常");
                    }
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginToast();
            }
        });

        CheckBox showPassword = (CheckBox) findViewById(R.id.showpassword);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck1) {
                    password_.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCheck1 = false;
                } else {
                    password_.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCheck1 = true;
                }
            }
        });
    }

    /**
     * 添加主机界面
     */
    public void showAddComputer() {
        // Builds a full-height dialog with a transparent window background around the add-machine
        // layout. It rebinds computercode_ to the dialog's own field and stores the dialog in the
        // shared dlg field.
        try {
            dlg = new Dialog(UserComputerItem.this, R.style.FullHeightDialog);
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogressaddcomputer, null);

            computercode_ = (EditText) myLayout.findViewById(R.id.computercode_);
            TextView save = (TextView) myLayout.findViewById(R.id.save);
            TextView cancel = (TextView) myLayout.findViewById(R.id.cancel);

            Window win = dlg.getWindow();
            // The window's content view is set only after show(), and myLayout replaces whatever
            // content the dialog had.
            dlg.show();
            win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            win.setContentView(myLayout);

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    String code_c = computercode_.getText().toString();
                    // An empty code is rejected. When itemList exists, 10 or more machines block
                    // the add (10 rejected, 9 allowed); when it is null, no cap applies.
                    if (code_c.equals("")) {
                        CommonUtils.setToastBottom(UserComputerItem.this, "请填写主机编号 ");
                    } else if (itemList != null) {
                        if (itemList.size() >= 10) {
                            CommonUtils.setToastBottom(UserComputerItem.this, "最多可以添加10台主机 ");
                        } else {
                            // The field is cleared and the dialog closed before the request, so a
                            // failed add reopens a fresh dialog through onProgressUpdate.
                            computercode_.setText("");
                            dlg.cancel();
                            dlg.dismiss();
                            dlg = null;
                            // Reuses login_account_ and login_password_, which InitTask or
                            // getUserData must already have filled; the code travels as params[3]
                            // and becomes the sn query value.
                            initLoginData(login_account_, login_password_, "添加主机", code_c);
                        }
                    } else {
                        computercode_.setText("");
                        dlg.cancel();
                        dlg.dismiss();
                        dlg = null;
                        initLoginData(login_account_, login_password_, "添加主机", code_c);
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Cancel closes the dialog and drops the shared reference without sending
                    // anything.
                    dlg.cancel();
                    dlg.dismiss();
                    dlg = null;
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Flag 0 reloads the user's machines from the local table into a new itemList and binds a new
     * adapter. Any other flag binds an adapter to an empty list. itemList is always replaced
     * first, so after any call it is non-null and showAddComputer enforces the cap.
     */
    public void addComputer(int flag, DatabaseHelper dbHelper, String userName) {
        try {
            itemList = new ArrayList<UtilsBean>();
            if (flag == 0) {
                // The user name goes through escapeSql because it is placed inside a quoted
                // where-clause.
                tcout = dbHelper.getComputerCount(" where userid='" + escapeSql(userName) + "'");
                if (tcout > 0) {
                    Cursor cursor = dbHelper.getComputerData(0, 10, " where userid='" + escapeSql(userName) + "'");
                    // The activity manages the cursor's lifecycle, so it is not closed here.
                    startManagingCursor(cursor);
                    if (itemList == null) itemList = new ArrayList<UtilsBean>();
                    nocomputer.setVisibility(View.GONE);
                    while (cursor.moveToNext()) {
                        // Column mapping: 0 becomes appid, 1 appname, 2 imageurl, 3 appsize, 4
                        // content and 7 id; the adapter reads the beans this way.
                        String id = cursor.getString(0);
                        String title = cursor.getString(1);
                        String image = cursor.getString(2);
                        String imagesec = cursor.getString(3);
                        String content = cursor.getString(4);
                        String contentsec = cursor.getString(5);
                        String status = cursor.getString(6);
                        String userid = cursor.getString(7);
                        UtilsBean ub = new UtilsBean();
                        ub.setAppid(id);
                        ub.setAppname(title);
                        ub.setImageurl(image);
                        ub.setContent(content);
                        ub.setAppsize(imagesec);
                        ub.setId(userid);
                        itemList.add(ub);
                    }
                    adapater = new MyComputerCommonAdapter(this, this, itemList, R.layout.common_listview_item);
                    lv.setAdapter(adapater);
                    // setAdapter already draws the new list; the notify call only repeats that
                    // refresh.
                    adapater.notifyDataSetChanged();
                }
            } else {
                // A nonzero flag shows the empty list just created, which clears the machines on
                // screen.
                adapater = new MyComputerCommonAdapter(this, this, itemList, R.layout.common_listview_item);
                lv.setAdapter(adapater);
            }
            // With no rows the "no computer" text keeps its current visibility and is never forced
            // visible here.
            if (itemList.size() > 0) nocomputer.setVisibility(View.GONE);
        } catch (Exception e) {
            // ignore
        }
    }

    // ====== 对话框 ======
    @Override
    protected Dialog onCreateDialog(int id) {
        // Runs only the first time each id is shown; the activity keeps the returned dialog and
        // dismissDialog(id) closes it. The local dlg hides the field, and the field is also
        // overwritten, which affects the add-machine dialog's reference.
        Dialog dlg = null;
        switch (id) {
            case DIALOG_DATA_PROGRESS:
                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogress, null);
                this.dlg = new AlertDialog.Builder(this).create();
                // The dialog is shown before its window content is set, because the content
                // replaces the window view; showDialog then shows the same dialog again.
                this.dlg.show();
                this.dlg.getWindow().setContentView(myLayout);
                dlg = this.dlg;
                break;
            case DIALOG_DATA_PROGRESS_SEND:
                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogresssend, null);
                this.dlg = new AlertDialog.Builder(this).create();
                this.dlg.show();
                this.dlg.getWindow().setContentView(myLayout);
                dlg = this.dlg;
                break;
        }
        return dlg;
    }

    // ====== HTTP 添加/修改用户 ======
    public boolean addData(String... obj) {
        boolean resp = true;
        try {
            String url = LUtils.HttpRootPath + "userinfocreate.php";
            url += "?utype=add";
            // The one-argument URLEncoder.encode uses the platform default charset.
            url += "&username=" + URLEncoder.encode(obj[0].trim());
            url += "&password=" + URLEncoder.encode(obj[1].trim());
            url += "&sex=1";
            url += "&truename=" + URLEncoder.encode(obj[2].trim());
            url += "&mobile=" + URLEncoder.encode(obj[3].trim());
            url += "&email=" + URLEncoder.encode(obj[4].trim());
            LUtils.getJsonOfArray(url);
        } catch (Exception e) {
            resp = false;
        }
        return resp;
    }

    /**
     * Like addData but with utype=modify and no password: arguments are username, true name,
     * mobile and email, sent through CommonUtils.executeSqlOfUrl.
     */
    public boolean modifyData(String... obj) {
        boolean resp = true;
        try {
            String url = LUtils.HttpRootPath + "userinfocreate.php";
            url += "?utype=modify";
            url += "&username=" + URLEncoder.encode(obj[0].trim());
            url += "&sex=1";
            url += "&truename=" + URLEncoder.encode(obj[1].trim());
            url += "&mobile=" + URLEncoder.encode(obj[2].trim());
            url += "&email=" + URLEncoder.encode(obj[3].trim());
            CommonUtils.executeSqlOfUrl(url);
        } catch (Exception e) {
            resp = false;
        }
        return resp;
    }

    // ====== 异步加载 ======
    class reloadDataAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress dialog 0; onPostExecute dismisses it after onProgressUpdate has run,
            // because both are posted to the main thread in that order.
            showDialog(DIALOG_DATA_PROGRESS);
        }

        @Override
        protected String doInBackground(String... params) {
            // The add-machine branch refreshes the profile first so UserInfoSid_ and
            // webuser_sdi_id_ are current, then calls the product endpoint with those ids and the
            // typed code.
            if (params[2].equals("添加主机")) {
                try {
                    // This local hides the field es, and the product reply replaces its value.
                    String es = getUserData(params[0], params[1]);
                    String url = "http://support.example/wsi/usercenter/userinfo/UserProduct.aspx";
                    url += "?sid=" + UserInfoSid_;
                    url += "&pwd=YOUR_API_KEY&sdiid=" + webuser_sdi_id_;
                    url += "&sn=" + params[3];
                    es = LUtils.getJsonOfArray(url);
                    Element rootElement = XmlListString.getRootElement(es);
                    XmlListString.getElementList(rootElement);
                    // XmlListString.elemList is read right after getElementList fills it from this
                    // reply.
                    Iterator<Leaf> it = XmlListString.elemList.iterator();
                    while (it.hasNext()) {
                        Leaf leaf = it.next();
                        // Empty values are skipped, so if the product reply has no
                        // /product/retcode, retcode_ keeps the value getUserData set.
                        if (!leaf.getValue().equals("")) {
                            if (leaf.getXpath().equals("/product/retcode")) retcode_ = leaf.getValue();
                        }
                    }

                    // Both outcomes publish "100"; onProgressUpdate tells success from failure
                    // through retcode_.
                    if (retcode_.equals("0")) publishProgress("100", params[0], params[1], params[2]);
                    else publishProgress("100", params[0], params[1], params[2]);
                } catch (Exception e1) {
                    // "99" makes onProgressUpdate show the generic retry alert.
                    publishProgress("99", params[0], params[1], params[2]);
                }
            } else {
                try {
                    // The register branch calls the SOAP service. A reply of "-1" (any failure) or
                    // "201" is passed to the UI as is; any other reply first stores a local
                    // Userinfo row built from the form values.
                    if (params[2].equals("注册")) {
                        // p3 to p8 receive username, password, phone, email, the literal "1" and
                        // the true name in that order.
                        retcode_ = executeWebservice("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD", params[0], params[1], params[4], params[5], "1", params[3]);
                        if (retcode_.equals("-1")) {
                            publishProgress("100", params[0], params[1], params[2]);
                        } else if (retcode_.equals("201")) {
                            publishProgress("100", params[0], params[1], params[2]);
                        } else {
                            dbHelper = new DatabaseHelper(UserComputerItem.this);
                            Userinfo userinfo = new Userinfo();
                            userinfo.setUsername(params[0]);
                            userinfo.setTruename(params[3]);
                            userinfo.setPassword(params[1]);
                            userinfo.setEmail(params[5]);
                            userinfo.setStatus("1");
                            userinfo.setTel(params[4]);
                            dbHelper.AddUserinfo(userinfo);
                            dbHelper.close();
                            publishProgress("100", params[0], params[1], params[2]);
                        }
                    } else {
                        // The login branch fetches the profile into the shared fields; retcode_
                        // comes from the /sso/retcode element.
                        es = getUserData(params[0], params[1]);
                        publishProgress("100", params[0], params[1], params[2]);
                    }
                } catch (Exception e) {
                    publishProgress("99", params[0], params[1], params[2]);
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // The first progress value is "100" or "99", so only a finished request reaches
                // the retcode checks.
                if (Integer.parseInt(progress[0]) == 100) {
                    // "-1" reopens the form for the action: registration, the add-machine dialog,
                    // or login with a wrong-credentials toast.
                    if (retcode_.equals("-1")) {
                        if (progress[3].equals("注册")) {
                            CommonUtils.setToastBottom(UserComputerItem.this, progress[3] + "失败");
                            showRegToast();
                        } else if (progress[3].equals("添加主机")) {
                            CommonUtils.setToastBottom(UserComputerItem.this, progress[3] + "失败");
                            showAddComputer();
                        } else {
                            CommonUtils.setToastBottom(UserComputerItem.this, "用户名或密码错误");
                            showLoginToast();
                        }
                    } else if (retcode_.equals("201")) {
                        CommonUtils.setToastBottom(UserComputerItem.this, "用户已存在");
                        if (progress[3].equals("注册")) showRegToast();
                        else if (progress[3].equals("添加主机")) showAddComputer();
                        else showLoginToast();
                    } else {
                        // Any other code counts as success; this helper is closed at the end of
                        // all three success paths.
                        dbHelper = new DatabaseHelper(UserComputerItem.this);
                        if (progress[3].equals("注册")) {
                            // Fetches the profile again so the fields used below hold the server's
                            // values, not the form's.
                            getUserData(progress[1], progress[2]);
                            // Saves the server's account name as the signed-in user; onCreate
                            // reads it on the next start.
                            setUserStatus(login_account_);
                            Userinfo userinfo = new Userinfo();
                            userinfo.setUsername(progress[1]);
                            userinfo.setTruename(login_full_name_);
                            userinfo.setPassword(login_password_);
                            userinfo.setEmail(email_);
                            userinfo.setStatus("1");
                            userinfo.setTel(RegMobile_);
                            userinfo.setUserinfosid(UserInfoSid_);
                            userinfo.setWebusersdiid(webuser_sdi_id_);
                            // The address column stores the first machine SN; InitTask later reads
                            // it back as sn.
                            userinfo.setAddress(CommonUtils.sN);
                            dbHelper.AddUserinfo(userinfo);
                            // Sends the server values to the remote create endpoint; its result is
                            // ignored.
                            addData(login_account_, login_password_, login_full_name_, RegMobile_, email_); // 写入远程
                            CommonUtils.setToastBottom(UserComputerItem.this, progress[3] + "成功");
                            ((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
                            MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
                        } else if (progress[3].equals("添加主机")) {
                            getUserData(progress[1], progress[2]);
                            // For example, SN list "A1,B2" with names "X,Y" gives two Computer
                            // rows, A1/X and B2/Y. The first SN becomes CommonUtils.sN, and the
                            // user's old rows are deleted first so the table mirrors the server.
                            if (!ProductSnList_.equals("")) {
                                ProductSnArray_ = ProductSnList_.split(",");
                                CommonUtils.sN = ProductSnArray_[0];
                                ProducNameArray_ = ProducNameList_.split(",");
                                ProducImageArray_ = ProducImageList_.split(",");
                                ProducRepairArray_ = ProducRepairList_.split(",");
                                dbHelper.deleteComputer(" where userid='" + escapeSql(progress[1]) + "'");
                                for (int i = 0; i < ProductSnArray_.length; i++) {
                                    Computer computer = new Computer();
                                    computer.setSn(ProductSnArray_[i]);
                                    computer.setTitle(ProducNameArray_[i]);
                                    computer.setImage(ProducImageArray_[i]);
                                    computer.setImagesec("");
                                    computer.setContent(ProducRepairArray_[i]);
                                    computer.setContentsec("");
                                    computer.setStatus("1");
                                    computer.setUserid(login_account_);
                                    dbHelper.AddComputer(computer);
                                }
                            }
                            // Reloads the list from the rows just written.
                            addComputer(0, dbHelper, progress[1]);
                            CommonUtils.setToastBottom(UserComputerItem.this, progress[3] + "成功");
                        } else {
                            getUserData(progress[1], progress[2]);
                            setUserStatus(login_account_);
                            CommonUtils.setToastBottom(UserComputerItem.this, progress[3] + "成功");
                            ((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
                            MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
                        }
                        dbHelper.close();
                        // Resetting UserinfoReturn makes returnDone and the back key go to the
                        // home tab.
                        CommonUtils.UserinfoReturn = "";
                    }
                } else {
                    // Reached with "99", after an exception in the background step.
                    CommonUtils.setAlertDialog(UserComputerItem.this, "获取用户数据失败，请重试");
                }
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dismissDialog(DIALOG_DATA_PROGRESS);
        }
    }

    /**
     * The overloads pad the missing values with empty strings so params always has six entries,
     * because reloadDataAsync reads up to params[5].
     */
    public void initLoginData(String userName, String password, String message) {
        initLoginData(userName, password, message, "");
    }

    public void initLoginData(String userName, String password, String message, String code) {
        initLoginData(userName, password, message, code, "", "");
    }

    public void initLoginData(String userName, String password, String message, String code, String code1, String code2) {
        new reloadDataAsync().execute(new String[]{userName, password, message, code, code1, code2});
    }

    /**
     * 从网站读取用户资料
     */
    public String getUserData(String un, String up) throws Exception {
        String url = "http://support.example/wsi/usercenter/userinfo/GetUserInformation.aspx";
        url += "?username=" + URLEncoder.encode(un);
        url += "&pwd=YOUR_API_KEY";
        url += "&upwd=" + URLEncoder.encode(up);
        // 只记录地址，不记录查询参数中的密码
        Log.i("获取用户信息链接地址", url.substring(0, url.indexOf("?")));

        String es = LUtils.getJsonOfArray(url);
        Element rootElement = XmlListString.getRootElement(es);
        XmlListString.getElementList(rootElement);
        // A repeated xpath leaves the field holding the last non-empty value.
        for (Leaf leaf : XmlListString.elemList) {
            if (!leaf.getValue().equals("")) {
                if (leaf.getXpath().equals("/sso/retcode")) retcode_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/Nickname")) Nickname_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/login_full_name")) login_full_name_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/login_account")) login_account_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/login_password")) login_password_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/email")) email_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/Sid")) Sid_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/UserInfoSid")) UserInfoSid_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_street")) webuser_street_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_sdi_id")) webuser_sdi_id_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/userprod_product_sn")) userprod_product_sn_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/RegMobile")) RegMobile_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_province_id")) webuser_province_id_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_city_id")) webuser_city_id_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_county_id")) webuser_county_id_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_province_name")) webuser_province_name_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_city_name")) webuser_city_name_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/webuser_county_name")) webuser_county_name_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/ProductSnList")) ProductSnList_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/ProducNameList")) ProducNameList_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/ProducImageList")) ProducImageList_ = leaf.getValue();
                if (leaf.getXpath().equals("/sso/ProducRepairList")) ProducRepairList_ = leaf.getValue();
            }
        }
        return es;
    }

    /**
     * Stores the signed-in name under "packagename" in "packageValue"; commit writes it
     * synchronously, so getUserStatus sees it at once.
     */
    protected void setUserStatus(String userName) {
        SharedPreferences MyPreferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = MyPreferences.edit();
        editor.putString("packagename", userName);
        editor.commit();
        super.onStop();
    }

    /**
     * Returns the saved name, or "" when none is stored or reading fails, and callers treat "" as
     * signed out.
     */
    public String getUserStatus() {
        String resp = "";
        try {
            SharedPreferences preferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);
            String ls_package = preferences.getString("packagename", "");
            if (!ls_package.equals("")) resp = ls_package;
        } catch (Exception e) {
            // ignore
        }
        return resp;
    }

    // 转义单引号，避免拼接进 SQL 条件的值被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Loads the saved user in the background and refreshes server data. It returns "a1" when a
     * local row exists, "b1" when none does, or an error message. onPostExecute fills the views,
     * syncs machines and, for "b1", creates the local row and sends it to the remote host.
     */
    class InitTask extends AsyncTask<String,String,String>{
        String userName = "";
          String userid ="";
          String username_ = "";
          String truename = "";
          String address = "";
          String tel = "";
          String email_ = "";
          String status = "";
          String password = "";
          String sex ="";
          String userinfosid ="";
          String webusersdiid ="";
          /**
           * sn takes address's value at construction, which is "", and is set again once the row
           * is read.
           */
          String sn=address;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DATA_PROGRESS);
        }

        @Override
        protected String doInBackground(String... str) {
            String res="";
             userName = str[0];
            try{

                dbHelper = new DatabaseHelper(UserComputerItem.this);
                // The name is escaped because it is placed inside a quoted where-clause.
                tcout = dbHelper.getUserinfoCount(" where username='"+escapeSql(userName)+"'");
                if(tcout>0){
                    Cursor cursor = dbHelper.getUserinfoData(0,1," where username='"+escapeSql(userName)+"'");
                    startManagingCursor(cursor);
                    // Column order: 0 id, 1 username, 2 true name, 3 address, 4 tel, 5 email, 6
                    // status, 7 password, 8 userinfosid, 9 webusersdiid, 10 sex.
                    if(cursor.moveToNext()){
                         userid = cursor.getString(0);
                         username_ = cursor.getString(1);
                         truename = cursor.getString(2);
                         address = cursor.getString(3);
                         tel = cursor.getString(4);
                         email_ = cursor.getString(5);
                         status = cursor.getString(6);
                         password = cursor.getString(7);
                         sex = cursor.getString(10);
                         userinfosid = cursor.getString(8);
                         webusersdiid = cursor.getString(9);
                        sn=address;
                    }
                    // The refresh uses the stored name and password, so the SN lists reflect the
                    // server.
                    getUserData(username_, password);
                    res="a1";
                }else{
                    // With no local row, the profile is requested with the saved name and a fixed
                    // literal password, and the result is handled as "b1".
                    getUserData(userName, "123");
                    res="b1";
                }
                dbHelper.close();
            }catch (Exception e1) {
                // This text is shown as the alert message by onPostExecute.
                res="获取数据出现异常，请重试";
            }
            return res;
        }

        @Override
        protected void onPostExecute(String str) {
            try {
                // Fills the views from the local row and copies its credentials into the fields
                // that showAddComputer and reloadDataAsync reuse, along with the CommonUtils
                // statics.
                if(str.equals("a1")){
                    username.setText(truename);
                    phone.setText(tel);
                    email.setText(email_);
                    username_t.setText(truename);
                    phone_t.setText(tel);
                    email_t.setText(email_);

                    login_account_=username_;
                    login_password_=password;
                    UserInfoSid_=userinfosid;
                    webuser_sdi_id_=webusersdiid;

                    CommonUtils.Username=username_;
                    CommonUtils.TureName=truename;
                    CommonUtils.Phone=tel;
                    CommonUtils.Email=email_;
                    CommonUtils.sN=sn;

                    // 设置主机的sn信息
                    if(!ProductSnList_.equals("")){
                        ProductSnArray_= ProductSnList_.split(",");
                        CommonUtils.sN = ProductSnArray_[0];
                        ProducNameArray_=ProducNameList_.split(",");
                        ProducImageArray_=ProducImageList_.split(",");
                        ProducRepairArray_=ProducRepairList_.split(",");
                        dbHelper.deleteComputer(" where userid='"+escapeSql(userStatus)+"'");
                        for(int i = 0; i< ProductSnArray_.length; i++){
                            Computer computer = new Computer();
                            computer.setSn(ProductSnArray_[i]);
                            computer.setTitle(ProducNameArray_[i]);
                            computer.setImage(ProducImageArray_[i]);
                            computer.setImagesec("");
                            computer.setContent(ProducRepairArray_[i]);
                            computer.setContentsec("");
                            computer.setStatus("1");
                            computer.setUserid(login_account_);
                            dbHelper.AddComputer(computer);
                        }
                    }

                    // addComputer runs on the UI thread here, because it sets the adapter.
                    addComputer(0, dbHelper, userName);
                }else if(str.equals("b1")){
                    if(!ProductSnList_.equals("")){
                        ProductSnArray_= ProductSnList_.split(",");
                        CommonUtils.sN = ProductSnArray_[0];
                        ProducNameArray_=ProducNameList_.split(",");
                        ProducImageArray_=ProducImageList_.split(",");
                        ProducRepairArray_=ProducRepairList_.split(",");
                        dbHelper.deleteComputer(" where userid='"+escapeSql(userStatus)+"'");
                        for(int i = 0; i< ProductSnArray_.length; i++){
                            Computer computer = new Computer();
                            computer.setSn(ProductSnArray_[i]);
                            computer.setTitle(ProducNameArray_[i]);
                            computer.setImage(ProducImageArray_[i]);
                            computer.setImagesec("");
                            computer.setContent(ProducRepairArray_[i]);
                            computer.setContentsec("");
                            computer.setStatus("1");
                            computer.setUserid(login_account_);
                            dbHelper.AddComputer(computer);
                        }
                    }

                    addComputer(0, dbHelper, userName);

                    Userinfo userinfo = new Userinfo();
                    userinfo.setUsername(userStatus);
                    userinfo.setTruename(login_full_name_);
                    userinfo.setPassword(login_password_);
                    userinfo.setEmail(email_);
                    userinfo.setStatus("1");
                    userinfo.setTel(RegMobile_);
                    userinfo.setUserinfosid(UserInfoSid_);
                    userinfo.setWebusersdiid(webuser_sdi_id_);
                    userinfo.setAddress(CommonUtils.sN);
                    dbHelper.AddUserinfo(userinfo);

                    addData(login_account_, login_password_, login_full_name_, RegMobile_, email_); // 写入远程

                    username.setText(login_full_name_);
                    phone.setText(RegMobile_);
                    email.setText(email_);
                    username_t.setText(login_full_name_);
                    phone_t.setText(RegMobile_);
                    email_t.setText(email_);
                    CommonUtils.Username=login_account_;
                    CommonUtils.TureName=login_full_name_;
                    CommonUtils.Email=email_;
                    CommonUtils.Phone=RegMobile_;
                }else{
                    CommonUtils.setAlertDialog(UserComputerItem.this, str);
                }
                // The dialog is dismissed on every path, including the catch below.
                dismissDialog(DIALOG_DATA_PROGRESS);
            }
            catch(Exception e){
                CommonUtils.setAlertDialog(UserComputerItem.this, "获取数据出现异常，请重试");
                dismissDialog(DIALOG_DATA_PROGRESS);
            }
        }
    }

    // ====== WebService 注册 ======
    public String executeWebservice(String p1, String p2, String p3, String p4,
                                    String p5, String p6, String p7, String p8) {
        String res = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("p1", p1);
            request.addProperty("p2", p2);
            request.addProperty("p3", p3);
            request.addProperty("p4", p4);
            request.addProperty("p5", p5);
            request.addProperty("p6", p6);
            request.addProperty("p7", p7);
            request.addProperty("p8", p8);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            // dotNet makes ksoap2 encode the request in the form .NET services expect; bodyOut and
            // setOutputSoapObject set the same request.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE ht = new HttpTransportSE(URL);
            // debug makes the transport keep the raw request and reply dumps.
            ht.debug = true;
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
                res = sp.toString();
            } else {
                res = "-1";
            }
        } catch (Exception e) {
            res = "-1";
        }
        return res;
    }

    // ====== 返回处理 ======
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and sent to returnDone; other keys get the
        // default handling.
        boolean resp = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (CommonUtils.UserinfoReturn.equals("")) {
                returnDone();
            } else {
                returnDone();
            }
        } else {
            resp = super.onKeyDown(keyCode, event);
        }
        return resp;
    }

    public void returnDone() {
        // An empty UserinfoReturn goes to the home tab at index 0; otherwise radio index 3 is
        // checked and the "tab_tag_more" tab is shown.
        if (CommonUtils.UserinfoReturn.equals("")) {
            ((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
            MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
        } else {
            ((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
            MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_more");
        }
    }

    // 触摸即关闭的对话框
    public class MyDialog extends AlertDialog {
        public MyDialog(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dismiss();
            return super.onTouchEvent(event);
        }
    }
}
