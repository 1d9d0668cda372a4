/*
 * Shows the membership packages fetched from the server and lets the user pick one, a payment
 * channel (Alipay or WeChat) and an optional coupon, then places the order and hands payment to
 * the matching SDK. initView registers a receiver for the "payResult" broadcast, and initData
 * selects Alipay, fixes the start date and requests the package list. processSuccessResult routes
 * each response by the shared networkMethod field: the package response then triggers the
 * agreement request, and the pay response starts the SDK or finishes at once. setTime and
 * onActivityResult both write tv_total from payAmount minus deducAmount, and userPay sends that
 * displayed text as the amount. Every success path broadcasts "update_userinfo" and closes the
 * screen, and onDestroy unregisters the receiver.
 */
package com.garvalio.leaseclothes.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garvalio.baseframe.tool.DateTool;
import com.garvalio.baseframe.tool.JSONTool;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.adapter.PackageAdapter;
import com.garvalio.leaseclothes.alipay.PayResult;
import com.garvalio.leaseclothes.alipay.SignUtils;
import com.garvalio.leaseclothes.application.MyApplication;
import com.garvalio.leaseclothes.bean.Packages;
import com.garvalio.leaseclothes.untils.DateSelect;
import com.garvalio.leaseclothes.view.NoScrollListView;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description   : 开通会员
 * Package       : com.garvalio.leaseclothes.activity
 */
public class ChoosePackageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_wx, iv_alipay;
    private TextView tv_time;
    private TextView tv_total;
    private Button btn_pay;
    /**
     * Sent to the server as "paytype" and also decides which fields processSuccessResult reads
     * from the pay response.
     */
    private int paytype = 1;// 1：支付宝 2：微信
    private LinearLayout ll_coupon;
    private TextView tv_coupon;
    private TextView tv_agreement;
    private String agreement;
    /**
     * Coupon chosen in the coupon screen; userPay sends an empty string while it is null.
     */
    private String couponid;
    /**
     * Package total before any coupon: the package price times 1, 3, 6 or 12, depending on the
     * card name.
     */
    private float payAmount;
    /**
     * Coupon deduction subtracted from payAmount; it is reset to 0 when the coupon screen returns
     * no data.
     */
    private float deducAmount;
    private String money;
    /**
     * Optional start date passed in the intent; null or empty means the period starts today.
     */
    private String time = "";
    /**
     * year and date are overwritten by setTime with the computed expiry values, but month stays
     * the start month, so every setTime call adds its offset to the same month.
     */
    private int year;
    private int month;
    private int date;
    private LinearLayout ll_pay_weixin;
    private LinearLayout ll_pay_alipay;
    private NoScrollListView lv_package;
    private List<Packages> list;
    /**
     * Index of the row currently marked "1", so the next selection can clear it.
     */
    private int lastSelectedPosition;
    private PackageAdapter adapter;
    /**
     * Chosen package id; userPay sends nothing while it is empty.
     */
    private String packageid;
    /**
     * Checkbox that is currently checked. changePayStatus unchecks it before checking the new one,
     * so it must be non-null before the first call.
     */
    private ImageView lastPaySelected;
    private int mCurrentDay;
    private int mDay;
    /**
     * currentYear and currentDate keep the start year and day unchanged, so repeated setTime calls
     * always count from the start date and not from the previous result.
     */
    private int currentYear;
    private int currentDate;
    /**
     * Renewal flag sent as "isrenew"; userPay sets it just before each request.
     */
    private String isnew;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_choosepackage);
        initTitle();
        tv_title.setText("支付");
        iv_left.setVisibility(View.VISIBLE);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
        ll_pay_alipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);
        lv_package = (NoScrollListView) findViewById(R.id.lv_package);
        // The receiver below catches the "payResult" broadcast that reports the WeChat outcome.
        // This registration must stay paired with unregisterReceiver in onDestroy.
        wxapi = WXAPIFactory.createWXAPI(this, null);
        wxReceiver = new WXResultReceiver();
        IntentFilter filter = new IntentFilter("payResult");
        registerReceiver(wxReceiver, filter);
    }

    @Override
    protected void initData() {
        super.initData();
        paytype = 1;

        // Assigned before changePayStatus because that method dereferences lastPaySelected; here
        // it simply checks the Alipay box.
        lastPaySelected = iv_alipay;
        changePayStatus(lastPaySelected);
        time = getIntent().getStringExtra("time");
        if (!(time == null || time.equals(""))) {
            // formateDate yields year, month and day strings. Integer.parseInt throws if any of
            // them is not numeric.
            String[] date = DateSelect.formateDate(time);
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            this.date = Integer.parseInt(date[2]);
            // Copies the start day and year so that setTime can keep overwriting year and date.
            currentDate = this.date;
            currentYear = this.year;
        } else {
            year = DateTool.getCurrentYear();
            month = DateTool.getCurrentMonth();
            this.date = DateTool.getCurrentDate();
            currentDate = this.date;
            currentYear = this.year;
        }
        list = new ArrayList<Packages>();
        adapter = new PackageAdapter(this, list);
        lv_package.setAdapter(adapter);
        // The package request is sent last. Its response selects the default package and calls
        // setTime, which needs the date fields set above.
        getUserType();
        tv_agreement.setText(Html.fromHtml("点击查看《<u>用户协议</u>》"));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_left.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        lv_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous row's flag so that only the tapped row is drawn as selected
                // after the refresh.
                list.get(lastSelectedPosition).setIs_default("-1");
                list.get(position).setIs_default("1");
                adapter.notifyDataSetChanged();
                // Recomputes the expiry date and the total for the new package, keeping any coupon
                // deduction already applied.
                setTime(list.get(position).getName(), list.get(position).getPrice());
                packageid = list.get(position).getPackid();
                lastSelectedPosition = position;
            }
        });
    }

    /**
     * Flips the checkbox and the channel together so the icon shown always matches the paytype
     * value that will be sent.
     */
    public void choicePayType(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_weixin:
                changePayStatus(iv_wx);
                paytype = 2;
                break;
            case R.id.ll_pay_alipay:
                changePayStatus(iv_alipay);
                paytype = 1;
                break;
        }
    }

    // 用户协议
    public void getUserAgreement() {
        // The "agreement" tag routes the response to the branch that stores the agreement text.
        networkMethod = "agreement";
        dialogFlag = 5;
        postServer("http://admin.rentwear.example/index.php/Api/UserCenter/userAgreeMent", map, true, null);
    }

    // 获取套餐
    public void getUserType() {
        // Clears parameters left over from earlier requests before adding the paging values
        // inherited from the base activity.
        map.clear();
        networkMethod = "get";
        map.put("p", pageNum + "");
        map.put("rows", pageSize + "");
        dialogFlag = 4;
        postServer("http://admin.rentwear.example/index.php/Api/SuitCase/userType", map, true, null);
    }

    // 用户支付
    public void userPay() {
        // Without a selected package, the tap on the pay button does nothing.
        if (!TextUtils.isEmpty(packageid)) {
            networkMethod = "pay";
            dialogFlag = 1;
            networkType = "upload";
            map.clear();
            map.put("level_id", packageid);
            // The amount comes from the text on screen, so it already includes the coupon
            // deduction and the 2-decimal rounding.
            map.put("money", String.valueOf(tv_total.getText().toString().trim()));
            map.put("coupon_id", couponid == null ? "" : couponid);
            map.put("paytype", paytype + "");
            // isrenew is "1" for any user type other than "0" or "5". For example, type "3" sends
            // "1", and type "5" sends "0".
            if ((!MyApplication.getInstance().getType().equals("0"))
                    && (!MyApplication.getInstance().getType().equals("5")))
                isnew = "1";
            else
                isnew = "0";
            map.put("isrenew", isnew);
            postServer("http://admin.rentwear.example/index.php/Api/SuitCase/userPay", map, true, null);
        }
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        JSONObject object = JSONTool.parseFromJson(res);
        // The branch follows whichever request last set networkMethod.
        if (networkMethod.equals("get")) {// 获取套餐
            // Rebuilds the list from scratch on each response, so rows from an earlier load never
            // remain.
            list.clear();
            JSONArray array = JSONTool.getJsonArry(object, "data");
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    String id = JSONTool.getJsonString(obj, "level_id");
                    String name = JSONTool.getJsonString(obj, "level_name");
                    String describe = JSONTool.getJsonString(obj, "describe");
                    String prices = JSONTool.getJsonString(obj, "price");
                    String oldprice = JSONTool.getJsonString(obj, "oldprice");
                    String is_default = JSONTool.getJsonString(obj, "is_default");
                    Packages pack = new Packages();
                    pack.setPackid(id);
                    pack.setName(name);
                    pack.setDescribe(describe);
                    pack.setPrice(prices);
                    pack.setOldprice(oldprice);
                    pack.setIs_default(is_default);
                    list.add(pack);
                    // The row flagged "1" becomes the selection and fills in the date and total.
                    // If several rows are flagged, the last one wins.
                    if (is_default.equals("1")) {
                        packageid = id;
                        lastSelectedPosition = i;
                        setTime(list.get(i).getName(), list.get(i).getPrice());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            // The agreement is requested only after the package response is handled. The two
            // requests therefore run one after another and can share networkMethod without one
            // overwriting the other in flight.
            getUserAgreement();
        } else if ("pay".equals(networkMethod)) {
            JSONObject data = JSONTool.getJsonObj(object, "data");
            String money = JSONTool.getJsonString(data, "money");
            if (!TextUtils.isEmpty(money)) {
                // An amount of zero or less means the coupon covers the whole price, so the server
                // has already settled the order and the screen closes. Float.valueOf throws on a
                // non-numeric amount.
                if (Float.valueOf(money) > 0) {
                    if (1 == paytype) {
                        // Alipay needs the order body, trade number and notify URL; WeChat needs
                        // the prepay id, nonce, timestamp and sign, which the server returns
                        // already computed.
                        String body = JSONTool.getJsonString(data, "body");
                        String tradeno = JSONTool.getJsonString(data, "tradeno");
                        String callbackurl = JSONTool.getJsonString(data, "callbackurl");
                        payAlipay(money, body, tradeno, callbackurl);
                    } else if (paytype == 2) {
                        String nonce_str = JSONTool.getJsonString(data, "nonce_str");
                        String prepay_id = JSONTool.getJsonString(data, "prepay_id");
                        String timetemp = JSONTool.getJsonString(data, "starttimestamp");
                        String sign = JSONTool.getJsonString(data, "sign");
                        sendPayWeiXinReq(prepay_id, nonce_str, timetemp, sign);
                    }
                } else {
                    showShortToast("支付成功");
                    sendBroadcast(new Intent("update_userinfo"));
                    finish();
                }
            }
        } else if ("agreement".equals(networkMethod)) {// 用户协议
            agreement = JSONTool.getJsonString(object, "data");
        } else {
            showShortToast("充值成功");
            Intent intent = new Intent();
            intent.setAction("update_userinfo");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_coupon:
                Intent intent = new Intent(ChoosePackageActivity.this, CouponActivity.class);
                intent.putExtra("type", "unused");
                intent.putExtra("coupoantype", "2");
                // Request code 1; the chosen coupon comes back through onActivityResult with
                // result code 2.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_agreement:// 用户协议
                Intent agreementIntent = new Intent(ChoosePackageActivity.this,
                        WebViewActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                // The text is null until the agreement response has arrived.
                agreementIntent.putExtra("text", agreement);
                startActivity(agreementIntent);
                break;
            case R.id.btn_pay:
                userPay();
                break;
            case R.id.ll_left:
                finish();
                break;
        }
    }

    /**
     * Works as a two-way toggle: the previous icon is unchecked, the new one is checked, and the
     * new one is remembered for the next switch.
     */
    private void changePayStatus(ImageView iv) {
        lastPaySelected.setImageResource(R.drawable.checkbox_normal);
        iv.setImageResource(R.drawable.checkbox_sel);
        lastPaySelected = iv;

    }

    /**
     * 续费之后1個月或3個月或6個月或12個月
     *
     * @param name
     * @param amount
     */
    public void setTime(String name, String amount) {

        // Adds 1, 3, 6 or 12 months to the start date. A start on the last day of its month maps
        // to the last day of the target month. Any other start keeps its day, except that a
        // February target turns a day of 28 or more into 28 or 29. A name outside the four cases
        // leaves payAmount unchanged and only reprices the total.
        switch (name) {
            case "月卡"://1個月后的時間
                year = currentYear;

                // Month-end start. For example, a monthly card from 2023-01-31 targets month 2;
                // the year stays 2023, which is not a leap year, so date becomes 28 and the screen
                // shows "2023-2-28".
                if (isMonthEnd(currentYear, month, currentDate)) {
                    // The target month wraps past December: a monthly card starting in month 12
                    // targets month 1.
                    switch (month + 1 > 12 ? month + 1 - 12 : month + 1) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            date = 31;
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            date = 30;
                            break;
                        case 2:
                            // The year is advanced only to pick the right February length. The
                            // displayed year is computed separately below.
                            if (month + 1 > 12) {
                                year = currentYear + 1;
                            }
                            if (isLeapYear(year)) {
                                date = 29;
                            } else if (!isLeapYear(year)) {
                                date = 28;
                            }

                            break;

                        default:
                            break;
                    }

                } else {
                    // Not a month-end start. A day of 30 in a 31-day month, such as 2023-01-30
                    // moving to March, keeps 30. Only February needs to clamp the day.
                    switch (month + 1 > 12 ? month + 1 - 12 : month + 1) {
                        case 1:
                        case 3:

                        case 4:

                        case 5:

                        case 6:

                        case 7:

                        case 8:

                        case 9:

                        case 10:

                        case 11:

                        case 12:
                            date = currentDate;
                            break;
                        case 2:
                            if (month + 1 > 12) {
                                year = currentYear + 1;
                            }
                            // For example, a start of 2023-01-29 targets February 2023, so 29 is
                            // at least 28 and the date becomes 28. A start of 2023-01-15 keeps 15.
                            if (currentDate >= 28) {
                                if (isLeapYear(year)) {
                                    date = 29;
                                } else if (!isLeapYear(year)) {
                                    date = 28;
                                }
                            } else {
                                date = currentDate;
                            }
                            break;

                        default:
                            break;
                    }
                }

                // The printed year is rebuilt from currentYear: plus 1 when the month wraps past
                // December. Both inner branches produce the same text.
                if (month + 1 > 12) {
                    if (!(time == null || time.equals(""))) {
                        tv_time.setText((currentYear + 1) + "-" + (month + 1 - 12) + "-" + date);
                    } else {
                        tv_time.setText((currentYear + 1) + "-" + (month + 1 - 12) + "-" + date);
                    }
                } else {
                    if (!(time == null || time.equals(""))) {
                        tv_time.setText(currentYear + "-" + (month + 1) + "-" + date);
                    } else {
                        tv_time.setText(currentYear + "-" + (month + 1) + "-" + date);
                    }
                }

                // The price is used as is for one month. The longer cards multiply the same value,
                // so it is treated as a per-month rate.
                payAmount = Float.valueOf(amount);
                break;
            case "季卡":// 3个月后的时间
                year = currentYear;
                if (isMonthEnd(currentYear, month, currentDate)) {
                    // For example, a start of 2023-11-15 gives 11 + 3 = 14, which wraps to month
                    // 2. The year becomes 2024, 15 is below 28, so the screen shows "2024-2-15".
                    switch (month + 3 > 12 ? month + 3 - 12 : month + 3) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            date = 31;
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            date = 30;
                            break;
                        case 2:
                            if (month + 3 > 12) {
                                year++;
                            }
                            if (isLeapYear(year)) {
                                date = 29;
                            } else if (!isLeapYear(year)) {
                                date = 28;
                            }
                            break;

                        default:
                            break;
                    }

                } else {
                    switch (month + 3 > 12 ? month + 3 - 12 : month + 3) {
                        case 1:
                        case 3:

                        case 4:

                        case 5:

                        case 6:

                        case 7:

                        case 8:

                        case 9:

                        case 10:

                        case 11:

                        case 12:
                            date = currentDate;
                            break;
                        case 2:
                            if (month + 3 > 12) {
                                year++;

                            }
                            if (currentDate >= 28) {
                                if (isLeapYear(year)) {
                                    date = 29;
                                } else if (!isLeapYear(year)) {
                                    date = 28;
                                }
                            } else {
                                date = currentDate;
                            }
                            break;

                        default:
                            break;
                    }
                }

                if (month + 3 > 12) {
                    if (!(time == null || time.equals(""))) {
                        tv_time.setText((currentYear + 1) + "-" + (month + 3 - 12) + "-" + date);
                    } else {
                        tv_time.setText((currentYear + 1) + "-" + (month + 3 - 12) + "-" + date);
                    }
                } else {
                    if (!(time == null || time.equals(""))) {
                        tv_time.setText(currentYear + "-" + (month + 3) + "-" + date);
                    } else {
                        tv_time.setText(currentYear + "-" + (month + 3) + "-" + date);
                    }
                }
                // Three months at the per-month price; a price of "30" gives 90.
                payAmount = Float.valueOf(amount) * 3f;
                break;
            case "半年卡":// 6个月后的时间
                year = currentYear;

                if (isMonthEnd(currentYear, month, currentDate)) {
                    // Six months ahead. For example, a start of 2023-08-31 gives 14, which wraps
                    // to February 2024; 2024 is a leap year, so the screen shows "2024-2-29".
                    switch (month + 6 > 12 ? month + 6 - 12 : month + 6) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            date = 31;
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            date = 30;
                            break;
                        case 2:
                            if (month + 6 > 12) {
                                year++;
                            }
                            if (isLeapYear(year)) {
                                date = 29;
                            } else if (!isLeapYear(year)) {
                                date = 28;
                            }
                            break;

                        default:
                            break;
                    }

                } else {
                    switch (month + 6 > 12 ? month + 6 - 12 : month + 6) {
                        case 1:
                        case 3:

                        case 4:

                        case 5:

                        case 6:

                        case 7:

                        case 8:

                        case 9:

                        case 10:

                        case 11:

                        case 12:
                            date = currentDate;
                            break;
                        case 2:
                            if (month + 6 > 12) {
                                year++;
                            }
                            if (currentDate >= 28) {
                                if (isLeapYear(year)) {
                                    date = 29;
                                } else if (!isLeapYear(year)) {
                                    date = 28;
                                }
                            } else {
                                date = currentDate;
                            }

                            break;

                        default:
                            break;
                    }
                }

                if (month + 6 > 12) {
                    if (!(time == null || time.equals(""))) {
                        tv_time.setText((currentYear + 1) + "-" + (month + 6 - 12) + "-" + date);
                    } else {
                        tv_time.setText((currentYear + 1) + "-" + (month + 6 - 12) + "-" + date);
                    }
                } else {
                    if (!(time == null || time.equals(""))) {
                        tv_time.setText(currentYear + "-" + (month + 6) + "-" + date);
                    } else {
                        tv_time.setText(currentYear + "-" + (month + 6) + "-" + date);
                    }
                }

                // Six months at the per-month price.
                payAmount = Float.valueOf(amount) * 6f;
                break;
            case "年卡":// 1年后的时间
                year = currentYear;

                if (isMonthEnd(currentYear, month, currentDate)) {
                    // Twelve months later lands in the same month, so the switch uses the start
                    // month itself and the display simply adds one year.
                    switch (month) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            date = 31;
                            break;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            date = 30;
                            break;
                        case 2:
                            // The February target is a year later, so the leap-year check uses the
                            // next year. For example, 2024-02-29 is a month end, 2025 is not a
                            // leap year, and the screen shows "2025-2-28".
                            year++;
                            if (isLeapYear(year)) {
                                date = 29;
                            } else if (!isLeapYear(year)) {
                                date = 28;
                            }
                            break;

                        default:
                            break;
                    }

                } else {
                    switch (month) {
                        case 1:
                        case 3:

                        case 4:

                        case 5:

                        case 6:

                        case 7:

                        case 8:

                        case 9:

                        case 10:

                        case 11:

                        case 12:
                            date = currentDate;
                            break;
                        case 2:
                            year++;

                            if (currentDate >= 28) {
                                if (isLeapYear(year)) {
                                    date = 29;
                                } else if (!isLeapYear(year)) {
                                    date = 28;
                                }

                            } else {
                                date = currentDate;
                            }

                            break;

                        default:
                            break;
                    }
                }

                // Both branches print the same text: the start year plus one, the same month and
                // the computed day.
                if (!(time == null || time.equals(""))) {
                    tv_time.setText((currentYear + 1) + "-" + month + "-" + date);
                } else {
                    tv_time.setText((currentYear + 1) + "-" + month + "-" + date);
                }

                // Twelve months at the per-month price.
                payAmount = Float.valueOf(amount) * 12f;
                break;
        }

        // 保留2位小数，如果是0，删掉后面的再show出来
        if (payAmount - deducAmount <= 0) {
            tv_total.setText("0.0");
        } else {
            // Rounds half-up to 2 decimals and converts back to float, so trailing zeros drop when
            // shown. For example, 90 − 0.5 displays as "89.5" and 90 − 10 displays as "80.0".
            float tempAmount = new BigDecimal(payAmount - deducAmount).setScale(2,
                    BigDecimal.ROUND_HALF_UP).floatValue();
            tv_total.setText(String.valueOf(tempAmount));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent means the coupon screen closed without data. The coupon is cleared and the
        // full package price is shown without rounding.
        if (intent != null) {
            // Only result code 2 carries a coupon. Any other code with data leaves the current
            // coupon and total unchanged.
            if (resultCode == 2) {
                couponid = intent.getStringExtra("couponid");
                money = intent.getStringExtra("money");
                // An empty money value keeps the previous deduction while the label is still
                // overwritten with the empty text.
                if (!TextUtils.isEmpty(money))
                    deducAmount = Float.valueOf(money);
                tv_coupon.setText(money);
                // 保留2位小数，如果是0，删掉后面的再show出来
                if (payAmount - deducAmount <= 0) {
                    tv_total.setText("0.0");
                } else {
                    // The same clamp and rounding as at the end of setTime, so both paths display
                    // the total the same way.
                    float tempAmount = new BigDecimal(payAmount - deducAmount).setScale(2,
                            BigDecimal.ROUND_HALF_UP).floatValue();
                    tv_total.setText(String.valueOf(tempAmount));
                }
            }
        } else {
            couponid = "";
            deducAmount = 0;
            tv_coupon.setText("未使用");
            tv_total.setText(String.valueOf(payAmount));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Message code that lets the handler tell the Alipay result apart from other messages.
     */
    private static final int ALIPAY_PAY_FLAG = 5;
    private String sign;

    /**
     * 支付宝支付
     *
     * @param amount
     * @param body
     * @param tradeNo
     * @param notifyUrl
     */
    public void payAlipay(String amount, String body, String tradeNo, String notifyUrl) {

        // 生成订单信息
        String orderInfo = SignUtils.getOrderInfo("会员续费订单", body, tradeNo, String.valueOf(amount),
                notifyUrl);
        // 对订单做签名
        String sign = SignUtils.sign(orderInfo);
        // Only the signature is URL-encoded. If encoding fails, the raw signature is put into the
        // order string.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + SignUtils.getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread and posts
        // its result back through the handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChoosePackageActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = ALIPAY_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there and
     * may touch the UI and finish the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_PAY_FLAG: {
                    PayResult payResult = new PayResult(String.valueOf(msg.obj));
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" means the client reports success. The screen broadcasts the
                    // refresh and closes; "8000", "6001" and any other code leave the screen open
                    // with nothing done.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent();
                        intent.setAction("update_userinfo");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {

                            // "支付结果确认中"
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户中途取消
                        }

                    }
                    break;
                }
            }
        }
    };

    private WXResultReceiver wxReceiver;
    private IWXAPI wxapi;
    private String nonce_str;
    private String prepay_id;
    private String timeStamp;

    /**
     * Handles the outcome broadcast for WeChat payments. The message is always shown as a toast,
     * but only code "0" refreshes the user info and closes the screen.
     */
    class WXResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("payResult".equals(action)) {
                String msg = intent.getStringExtra("msg");
                String code = intent.getStringExtra("code");
                showShortToast(msg);
                if ("0".equals(code)) {
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("update_userinfo");
                    sendBroadcast(updateIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Every field comes from the server's pay response, including the sign. The request is sent to
     * WeChat through the API created in initView, and the result returns through the "payResult"
     * broadcast.
     */
    private void sendPayWeiXinReq(String prepay_id, String nonce_str, String timeStamp,
                                  String sign) {
        PayReq req = new PayReq();
        req.prepayId = prepay_id;
        req.nonceStr = nonce_str;
        req.timeStamp = timeStamp;
        req.sign = sign;
        wxapi.sendReq(req);
    }

    public static BaseResp wxPayResp;

    /**
     * Returns true only when the day is the last day of that month. February uses the leap-year
     * rule, and a month outside 1 to 12 gives false. For example, (2024, 2, 29) is true and (2023,
     * 2, 29) is false.
     */
    public boolean isMonthEnd(int year, int month, int day) {

        boolean isEnd = false;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (day == 31) {
                    isEnd = true;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (day == 30) {
                    isEnd = true;
                }
                break;
            case 2:
                if (isLeapYear(year) && day == 29) {
                    isEnd = true;
                } else if (!isLeapYear(year) && day == 28) {
                    isEnd = true;
                }

                break;

            default:
                break;
        }

        return isEnd;
    }

    /**
     * Applies the Gregorian rule: divisible by 4 but not by 100, or divisible by 400. So 2024 and
     * 2000 are leap years, but 1900 is not.
     */
    private boolean isLeapYear(int year) {
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView. Without this, the broadcast
        // registration would outlive the activity.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }
}
