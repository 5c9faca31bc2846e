/*
 * Lets the logged-in user edit their own profile, starting from BaseApplication.userInfo. Edits
 * come from child screens, a date dialog and a two-wheel area picker. Each edit is recorded in
 * userInfoBuilder only while it differs from the shown value, and hasChanges turns that into the
 * visibility of the done button. Done sends the builder as a modify request over the app's socket
 * connection through RequestTimeout, and the reply arrives asynchronously in connectMessage. The
 * avatar goes separately as an HTTP multipart upload, and dataChanged makes finish report
 * RESULT_OK to the caller.
 */
package com.daldeto.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UserModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.CommonDialog;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.PrefsHelper;
import com.daldeto.util.RequestTimeout;
import com.view.ArrayWheelAdapter;
import com.view.CircleImageView;
import com.view.OnWheelChangedListener;
import com.view.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料界面
 */
public class EditorMySelfActivity extends BaseActivity {
    /**
     * Reference to this activity, used inside the anonymous listeners and dialogs; it is assigned
     * in onCreate before initViews runs.
     */
    private EditorMySelfActivity activity;

    private TextView titleView;
    private TextView rightView;
    private LinearLayout leftLayout;
    private CircleImageView headImage; //头像
    private TextView nameView; //名字

    private TextView accountView; //蘑号
    private ImageView arrowView; // 箭头

    private TextView ageView; // 年龄
    private TextView heightView; //身高
    private TextView areaView; //地区
    private TextView signView; //个人签名
    private TextView genderView; //性别

    /**
     * Built on the first call to showAddressPicker and re-shown on later calls, so the wheels keep
     * their last positions.
     */
    private AlertDialog addressDialog;
    private TextView confirmView; //确定按钮
    /**
     * Parallel to cities: cities[i] holds the choices for provinces[i], so both arrays must keep
     * the same length and order.
     */
    private String[] provinces;
    private String[][] cities;
    /**
     * Last index reported by the province wheel; the city wheel listener uses it to look up
     * selectedCity in cities.
     */
    private int provinceIndex;
    private String selectedCity;

    /**
     * Holds the pending modify request so connectMessage can cancel its timeout when the reply
     * arrives.
     */
    private RequestTimeout requestTask;
    private TimerTask timerTask;
    /**
     * cancelTimers cancels this timer and sets it to null; nothing in this class creates it again.
     */
    private Timer timer = new Timer();

    /**
     * Holds only the fields whose edited value differs from userInfo. Each handler sets a field
     * when the value differs and clears it when it matches, so undoing an edit removes it. An
     * empty builder means there is nothing to submit.
     */
    private CommonModel.UserInfo.Builder userInfoBuilder;
    /**
     * Baseline the edits are compared against; after a successful save it is merged with the
     * submitted fields.
     */
    private CommonModel.UserInfo userInfo;
    private ProgressDialog progressDialog;

    private TextView backView;

    private Dialog uploadDialog;
    private CommonDialog discardDialog;
    private Calendar calendar;

    //用户资料是否有改动的标志碑
    private boolean dataChanged;
    

    /**
     * Needs setContentView to have run and activity to be assigned, because it looks up views and
     * passes activity to the progress dialog helper and the click listeners.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);
        uploadDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在上传图片中。。");
        titleView = (TextView) findViewById(R.id.title);
        rightView = (TextView) findViewById(R.id.right);
        leftLayout = (LinearLayout) findViewById(R.id.left);
        backView = (TextView) findViewById(R.id.tv_left);

        backView.setTextColor(Color.WHITE);
        rightView.setTextColor(Color.WHITE);

        titleView.setText("编辑资料");
        rightView.setText("完成");

        leftLayout.setOnClickListener(this);
        rightView.setOnClickListener(activity);
        rightView.setVisibility(View.INVISIBLE);

        headImage = (CircleImageView) findViewById(R.id.headImage);
        nameView = (TextView) findViewById(R.id.editor_name);
        ageView = (TextView) findViewById(R.id.editor_age);
        accountView = (TextView) findViewById(R.id.editor_mihao);
        arrowView = (ImageView) findViewById(R.id.arrow_mihao);

        heightView = (TextView) findViewById(R.id.editor_height);
        areaView = (TextView) findViewById(R.id.editor_area);
        signView = (TextView) findViewById(R.id.editor_sign);
        genderView = (TextView) findViewById(R.id.editor_gender);

        LinearLayout layoutPanel = (LinearLayout) findViewById(R.id.edit_panel);
        // Every direct child row of the edit panel that has an id is routed to onClick; -1 is
        // View.NO_ID, so rows without an id stay unclickable.
        for (int i=0; i<layoutPanel.getChildCount(); i++) {
            View child = layoutPanel.getChildAt(i);
            if (child.getId() != -1)
                child.setOnClickListener(this);
        }

        discardDialog = new CommonDialog(this);
        // Only the positive button acts here, closing the screen and dropping the unsaved edits.
        discardDialog.setOnClickListener2(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityNavigator.finishSlideRight(activity);
                        break;
                }
            }
        }).setMessage("您的信息已经变化。是否确定放弃修改？")
                .setTitle("温馨提示");

        calendar = Calendar.getInstance();

        // The done button starts GONE. hasChanges switches it between VISIBLE and INVISIBLE, and a
        // successful save sets it back to GONE.
        rightView.setVisibility(View.GONE);
    }


    /**
     * 显示本人的相关信息
     */
    private void showUserInfo(CommonModel.UserInfo userInfo) {
        // Fills every row from the given snapshot and seeds calendar for the date picker and the
        // age label.
        CommonModel.BaseUserInfo baseUserInfo = userInfo.getUser();
        nameView.setText(baseUserInfo.getNickName());
        accountView.setText(baseUserInfo.getAccount());
        ageView.setText(baseUserInfo.getBirthday());
        genderView.setText(genderName(baseUserInfo.getSex()));
        // Height is shown with a " cm" suffix; the height row's click handler strips "cm" and
        // trims, so "170 cm" is passed on as "170".
        heightView.setText(baseUserInfo.getHeight()+" cm");
        areaView.setText(baseUserInfo.getLocation());
        signView.setText(baseUserInfo.getSignature());
        if (!TextUtils.isEmpty(baseUserInfo.getIconUrl())) {
            AppUtils.loadImage(this, headImage, baseUserInfo.getIconUrl(), null);
        }

        // 根据生日设置日历
        calendar.setTime(AppUtils.parseDate(baseUserInfo.getBirthday()));

        // 檢查用戶蘑號是否修改過
        if (baseUserInfo.getAccountChanged()) {
            arrowView.setVisibility(View.GONE);
            findViewById(R.id.line_mihao).setOnClickListener(null);
        }

        updateAgeText();
    }

    /**
     * 提交个人信息
     */
    private void submitUserInfo(String uid) {
        // Submitting is refused while no user id is stored, before the progress dialog is shown.
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            AppUtils.showToast(activity, "未登录");
            return;
        }

        progressDialog.setMessage("正在修改个人资料");
        progressDialog.show();

        Log.d("EditMyself_send_tUser", userInfoBuilder.toString());
        // 蘑号不随资料一起提交
        userInfoBuilder.getUserBuilder().clearAccount();
        CommonModel.UserInfo userInfo = userInfoBuilder.build();
        UserModel.ModifyUserInfoReq req = UserModel.ModifyUserInfoReq.newBuilder()
                .setUserid(uid)
                .setInfo(userInfo)
                .build();

        AppUtils.log("请求参数="+req.toString());

        try {
            if (BaseApplication.isConnected()) {
                // The request is framed by HeartBeatHelper and sent through RequestTimeout. Its
                // listener only handles the timeout case; the server's answer is handled in
                // connectMessage.
                byte[] buff = HeartBeatHelper.buildPacket(26, req, false);
                requestTask = new RequestTimeout(activity, buff)
                        .setListener(new RequestTimeout.TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                progressDialog.dismiss();
                                AppUtils.showToast(activity, "连接超时");
                            }
                        })
                        .start();
            } else {
                progressDialog.dismiss();
                AppUtils.showToast(activity, "网络未连接");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectMessage(byte[] messageBuff) {
        try {
            if (messageBuff.length < 8)
                return;

            Object obj = AppUtils.parseMessage(messageBuff);

            // A profile info reply only stops the timers and hides the progress dialog here.
            if (obj instanceof UserModel.UserInfoRsp) {
                AppUtils.log("用户个人资料。返回信息=" + obj.toString());
                UserModel.UserInfoRsp resp = (UserModel.UserInfoRsp) obj;
                cancelTimers();
                progressDialog.dismiss();

                if (!BaseApplication.userId.equals(resp.getUserInfo().getUser().getId())) {
                }
            } else if (obj instanceof UserModel.ModifyUserInfoRsp) {
                cancelTimers();
                UserModel.ModifyUserInfoRsp infoRsp = (UserModel.ModifyUserInfoRsp) obj;
                AppUtils.log("修改用户 返回="+obj.toString());
                requestTask.cancel();
                if (infoRsp.getResultCode() == 0) {
                    dataChanged = true;
                    AppUtils.showToast(this, "修改成功");
                    dataChanged = true;
                    // Folds the submitted fields into the baseline and starts a fresh builder.
                    // Example: baseline nick "A", builder nick "B" gives a baseline with nick "B"
                    // and an empty builder, so later comparisons use the saved values.
                    userInfo = CommonModel.UserInfo.newBuilder(userInfo).mergeFrom(userInfoBuilder.build()).build();
                    userInfoBuilder = CommonModel.UserInfo.newBuilder();
                    rightView.setVisibility(View.GONE);
                } else {
                    AppUtils.showToast(this, "修改失败：" + infoRsp.getResultMsg());
                }
                progressDialog.dismiss();
            }
        } catch (IOException e) {
            AppUtils.log("解析错误="+e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            discardDialog.show();
        } else {
            ActivityNavigator.finishSlideRight(activity);
        }
    }

    @Override
    public void finish() {
        if (dataChanged)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 12 && resultCode == RESULT_OK){
            dataChanged = true;
            accountView.setText(data.getStringExtra("account"));
            arrowView.setVisibility(View.GONE);
            findViewById(R.id.line_mihao).setOnClickListener(null);
        }

        switch (resultCode) {
            case 4:
                if (data == null) break;
                String nickName = data.getStringExtra("nickName");
                // Example: baseline nick "Tom" and the screen returns "Tom", so the nick is
                // cleared from the builder, and hasChanges hides the done button if no other field
                // is set.
                if (!nickName.equals(userInfo.getUser().getNickName())) {
                    userInfoBuilder.getUserBuilder().setNickName(nickName);
                } else {
                    userInfoBuilder.getUserBuilder().clearNickName();
                }
                nameView.setText(nickName);
                hasChanges();
                break;

            case 5:
                if (data == null) break;
                // A missing extra yields height 0, which is then compared and shown like any other
                // value.
                int height = data.getIntExtra("height", 0);
                if (userInfo.getUser().getHeight() != height) {
                    userInfoBuilder.getUserBuilder().setHeight(height);
                } else {
                    userInfoBuilder.getUserBuilder().clearHeight();
                }
                heightView.setText(height+"cm");
                hasChanges();
                break;

            case 6:
                if (data == null) break;
                String sign = data.getStringExtra("sign");
                if (!sign.equals(userInfo.getUser().getSignature())) {
                    userInfoBuilder.getUserBuilder().setSignature(sign);
                } else {
                    userInfoBuilder.getUserBuilder().clearSignature();
                }
                signView.setText(sign);
                hasChanges();
                break;

            case 7:
                if (data == null) break;
                // -1 is the default for a missing extra, and negative values skip the branch
                // entirely, leaving builder and label untouched.
                int gender = data.getIntExtra("gender", -1);
                if(gender >= 0) {
                    if (userInfo.getUser().getSex() != gender) {
                        userInfoBuilder.getUserBuilder().setSex(gender);
                    } else {
                        userInfoBuilder.getUserBuilder().clearSex();
                    }
                    genderView.setText(genderName(gender));
                    AppUtils.log(userInfoBuilder.toString());
                    hasChanges();
                }

                break;
            //头像处理
            case 4099:
                if (data != null) {
                    String filePath = data.getExtras().getString("path");
                    AppUtils.log(filePath);
                    Bitmap photo = (Bitmap) data.getExtras().getParcelable("photo");
                    headImage.setImageBitmap(photo);
                    uploadHeadImage(filePath);
                    break;
                }
             break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.alert_dialogTheme);
        setContentView(R.layout.activity_editor_my_self);
        activity = this;
        userInfoBuilder = CommonModel.UserInfo.newBuilder();

        initViews();
        userInfo = BaseApplication.userInfo;

        if (userInfo != null) {
            showUserInfo(userInfo);
        } else {
            AppUtils.showToast(activity, "个人信息获取失败");
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Registers for socket messages so connectMessage gets replies. The contains check avoids
        // duplicate entries across repeated resumes, including after the account row unregisters
        // the listener.
        super.onResume();
        if (!BaseApplication.messageListeners.contains(this)) {
            BaseApplication.messageListeners.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timers so nothing fires after the activity is gone.
        cancelTimers();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One bundle is shared by all cases; the cases that call clear start from an empty one.
        Bundle bundle = new Bundle();
    	switch (v.getId()) {
    	case R.id.line_head:
            bundle.clear();
            bundle.putInt("flag", 1);
            ActivityNavigator.startActivityDrownIn(activity, BottomMenuActivity.class, bundle);
            break;
    	// 完成
	     case  R.id.right:
	    	 submitUserInfo(BaseApplication.userId);
	         break;
	     case R.id.left:
	    	 onBackPressed();
	    	 break;
    	case R.id.line_name: // 名字
	    	 bundle.clear();
	         bundle.putString("oldnick", nameView.getText().toString());
             ActivityNavigator.startActivitySlideLeft(activity, UpdateNickActivity.class, bundle);
             break;
         // The listener is removed while the account editor is open; onResume adds it back on
         // return.
         case R.id.line_mihao:
		     //蘑号
             bundle.putString("account", accountView.getText().toString().trim());
             // 去除这个注册
             BaseApplication.messageListeners.remove(this);
		     ActivityNavigator.startActivityForResultSlideLeft(activity, UpdateAccountActivity.class, bundle, 12);
		     break;
         case R.id.line_gender: //修改性别
    	     ActivityNavigator.startActivityForResultSlideLeft(activity, UpdateGenderActivity.class, bundle, 7);
	         break;
        // Uses the framework's managed dialogs: the first call builds the picker in onCreateDialog
        // with id 0, and later calls reuse that instance.
        case R.id.line_age:
             // 年龄
             showDialog(0);
    	     break;
    	     
         case R.id.line_height:
        	 bundle.clear();
             // Turns the label "170 cm" into "170" for the height editor.
             String height = heightView.getText().toString().replace("cm", "").trim();
        	 bundle.putString("oldheight", height);
             ActivityNavigator.startActivitySlideLeft(activity, UpdateHeightActivity.class, bundle);
             break;
         case R.id.line_area:
        	 showAddressPicker();
    	     break;
         case R.id.line_sign:
    	     //个人签名
             bundle.putString("sign", signView.getText().toString().trim());
             ActivityNavigator.startActivityForResultSlideLeft(activity, UpdateSignActivity.class, bundle, 6);
    	     break;
    	}
    	// BaseActivity's handler runs after every case, whether or not this switch matched.
    	super.onClick(v);
    }


    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
		case 0:
			return new DatePickerDialog(this, birthdayListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		default:
		return super.onCreateDialog(id);
		}
    }
    
    /**
     * Copies the picked date into calendar (month is zero-based in both DatePicker and Calendar)
     * and updates the age label. It then sets or clears the birthday in the builder, depending on
     * whether the formatted date differs from the stored one.
     */
    private DatePickerDialog.OnDateSetListener birthdayListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateAgeText();
			String bir = AppUtils.formatDate(calendar.getTime());
			if (!bir.equals(userInfo.getUser().getBirthday())) {
				userInfoBuilder.getUserBuilder().setBirthday(bir);
				hasChanges();
			} else {
				userInfoBuilder.getUserBuilder().clearBirthday();
				hasChanges();
			}
		}
	};

    /**
     * Age text comes from AppUtils.formatAge on calendar with the suffix "岁", so calendar must be
     * set before this is called.
     */
    private void updateAgeText() {
    	String ageStr = AppUtils.formatAge(calendar);
    	ageView.setText(ageStr+"岁");
    }

    /**
     * 取消所有定时器
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * 将性别ID转化为字符串
     */
    private String genderName(int genderId){
        String name = "未知";
        switch (genderId){
            case 1:
                name = "男";
                break;
            case 2:
                name = "女";
                break;
        }
        return name;
    }

    /**
     * 判断是否有改动
     */
    private boolean hasChanges() {
        boolean result = false;
        if (userInfoBuilder.toString().contains(":")) {
            rightView.setVisibility(View.VISIBLE);
            result = true;
        } else {
            rightView.setVisibility(View.INVISIBLE);
        }

        return result;
    }

    //地区选择框
    public void showAddressPicker(){
        LayoutInflater inflater = getLayoutInflater();
        final View addressView = inflater.inflate(R.layout.me_home_edi_address, (ViewGroup) findViewById(R.id.lishowAdd));
        if(addressDialog != null){
            addressDialog.show();
        }else{
            addressDialog = new AlertDialog.Builder(activity).setView(addressView).create();

            final WheelView country = (WheelView) addressView.findViewById(R.id.country);

            provinces = new String[] { "北京", "天津", "上海",
                    "重庆", "河北省", "河南省", "云南省", "辽宁省",
                    "黑龙江省", "湖南省", "湖北省", "安徽省", "山东省",
                    "新疆省", "江苏省", "浙江省", "江西省", "河北省", "广西省",
                    "甘肃省", "山西省", "内蒙古", "陕西省", "吉林省",
                    "福建省", "贵州省", "广东省", "青海省", "西藏省",
                    "四川省", "宁夏省", "海南省", "台湾省"};
            ArrayWheelAdapter<String> country_adapter = new ArrayWheelAdapter<String>(
                    provinces);
            // Nine visible rows, and the province wheel wraps around at both ends.
            country.setVisibleItems(9);
            country.setCyclic(true);
            country.setAdapter(country_adapter);
            addressDialog.show();

            //wheeling of city+province
            cities = new String[][] { { "北京", }, { "天津", },
                    { "上海", }, { "重庆", },
                    { "承德", "张家口", "保定", "石家庄", "邢台", "邯郸", "衡水", "沧州",
                            "廊坊", "唐山", "秦皇岛" },
                    { "郑州", "洛阳", "商丘", "安阳", "开封", "平顶山", "焦作", "新乡", "鹤壁",
                            "濮阳", "许昌", "漯河", "三门峡", "信阳", "周口", "驻马店", "济源" },
                    { "昆明", "曲靖", "玉溪" },
                    { "沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口", "阜新",
                            "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛" },
                    { "哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆", "伊春", "佳木斯",
                            "七台河", "牡丹江", "黑河", "绥化", "大兴安岭" },
                    { "长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界", "益阳",
                            "郴州", "永州", "怀化", "娄底", "湘西" },
                    { "武汉", "黄石", "十堰", "宜昌", "襄阳", "鄂州", "荆门", "孝感", "荆州",
                            "黄冈", "咸宁", "随州", "恩施", "仙桃", "潜江", "天门", "神龙架" },
                    { "合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆", "黄山",
                            "滁州", "阜阳", "宿州", "巢湖", "六安", "亳州", "池州", "宣城" },
                    { "济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁", "泰安",
                            "威海", "日照", "莱芜", "临沂", "德州", "聊城", "滨州", "菏泽" },
                    { "乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉", "库尔勒",
                            "阿克苏", "阿图什", "喀什", "和田", "伊犁", "塔城", "阿勒泰",
                            "自治区直辖县级行政单位" },
                    { "南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安", "盐城",
                            "扬州", "镇江", "泰州", "宿迁" },
                    { "杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州", "舟山",
                            "台州", "丽水" },
                    { "南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安", "宜春",
                            "抚州", "上饶" },
                    { "承德", "张家", "秦皇岛", "唐山", "保定", "石家庄", "廊坊", "沧州", "衡水",
                            "邯郸", "邢台" },
                    { "南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林",
                            "百色", "贺州", "河池", "来宾", "崇左", },
                    { "兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉", "酒泉",
                            "庆阳", "定西", "陇南", "临夏", "甘南" },
                    { "太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城", "忻州",
                            "临汾", "吕梁" },
                    { "呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔", "巴彦淖尔",
                            "乌兰察布", "兴安盟", "锡林郭勒", "阿拉善盟" },
                    { "西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "安康",
                            "商洛" },
                    { "长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边" },
                    { "福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩", "宁德" },
                    { "贵阳", "六盘水", "遵义", "安顺", "铜仁", "兴义", "毕节", "凯里", "都匀" },
                    { "广州", "韶关", "深圳", "珠海", "汕头", "佛山", "江门", "湛江", "茂名",
                            "肇庆", "惠州", "梅州", "汕尾", "河源", "阳江", "清远", "东莞", "中山",
                            "潮州", "揭阳", "云浮" },
                    { "西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树", "海西" },
                    { "拉萨", "昌都", "山南", "日喀则", "那曲", "阿里", "林芝", },
                    { "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江",
                            "乐山", "南充", "眉山", "宜宾", "广安", "达州", "雅安", "巴中", "资阳",
                            "阿坝", "甘孜", "凉山" },
                    { "银川", "石嘴山", "吴忠", "固原", "中卫" },
                    { "海口", "文昌", "三亚", "五指山", "琼海", "儋州", "万宁" },
                    { "台北", "高雄", "基隆", "台中", "台南", "新竹", "嘉义" }, };

            final WheelView citys = (WheelView) addressView.findViewById(R.id.city);

            // The city wheel starts on the first province's list, with its first entry as the
            // default selection.
            citys.setAdapter(new ArrayWheelAdapter<String>(cities[0]));
            selectedCity = cities[0][0];
            citys.setVisibleItems(9);

            // 判断是否是选择省份
            country.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    provinceIndex = newValue;
                    citys.setAdapter(new ArrayWheelAdapter<String>(cities[newValue]));
                    citys.setCurrentItem(cities[newValue].length / 2);
                    selectedCity = cities[newValue][cities[newValue].length / 2];
                }
            });

            // 判断是否是选择市
            citys.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // provinceIndex must already reflect the province wheel, or the wrong row is
                    // indexed.
                    selectedCity = cities[provinceIndex][newValue];
                }
            });

            // Searches every province for the shown area; a later match overwrites an earlier one,
            // so a city listed twice resolves to its last province (for example "承德" resolves to
            // index 17, not 4).
            String area = areaView.getText().toString().trim();
            int provIndex = -1;
            int cityIndex = -1;
            for (int i = 0; i < cities.length; i++) {
                for (int j = 0; j < cities[i].length; j++) {
                    if (area.equals(cities[i][j])) {
                        cityIndex = j;
                        provIndex = i;
                    }
                }
            }
            // The province is set before the city, since a province change replaces the city list
            // and moves it to the middle.
            if (provIndex != -1 && cityIndex != -1) {
                Log.e("ssss", provIndex+":"+cityIndex);
                country.setCurrentItem(provIndex);
                citys.setCurrentItem(cityIndex);
            }

            confirmView = (TextView) addressView.findViewById(R.id.chiceover);
            confirmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows the chosen city, then sets or clears the location depending on whether
                    // it differs from the stored one.
                    areaView.setText(selectedCity);
                    addressDialog.cancel();

                    if (!userInfo.getUser().getLocation().equals(selectedCity)) {
                        userInfoBuilder.getUserBuilder().setLocation(selectedCity);
                    } else {
                        userInfoBuilder.getUserBuilder().clearLocation();
                    }

                    hasChanges();

                }
            });
        }
    }

    /**
     * 上传头像
     */
    public void uploadHeadImage(String path){
        // The default upload address is rewritten by AppUtils.resolveUrl while the domain is not
        // marked as resolved.
        String url = "http://cdn.upload-host.example/upload_icon";

		if (!BaseApplication.domainResolved) {
			url = AppUtils.resolveUrl(activity, url);
		}

        // The progress dialog cannot be cancelled by the user and is dismissed in both the failure
        // and the success callback.
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        RequestParams params = new RequestParams();
        AppUtils.log("返回图片路径="+path);
        String cookie = PrefsHelper.getString2(activity, "user_cookie");
        AppUtils.log("ID:"+ BaseApplication.userId);
        // Multipart body: the image file, the user id, and the cookie stored in preferences under
        // "user_cookie".
        params.addBodyParameter("postfile", new File(path));
        params.addBodyParameter("uid", BaseApplication.userId);
        params.addBodyParameter("cookie", cookie);

        HttpUtils client = new HttpUtils();

        client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException ex, String error) {
                uploadDialog.dismiss();
                AppUtils.showToast(activity, "上传失败");
                AppUtils.log(ex.getExceptionCode() + ":" + error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resultResponse) {
                uploadDialog.dismiss();
                AppUtils.log("reply: "+resultResponse.result);
                try{
                    // The server answers with JSON: code 0 means success, and any other code comes
                    // with a "msg" that is shown to the user. Unparsable JSON is reported as an
                    // upload failure.
                    JSONObject json = new JSONObject(resultResponse.result);
                    int code = json.getInt("code");
                    if(code == 0){
                        AppUtils.showToast(activity, "修改成功");
                        // The avatar is not part of the builder, so this flag alone tells the
                        // caller to refresh.
                        dataChanged = true;

                    }else{
                        AppUtils.showToast(activity, "修改头像失败："+json.getString("msg"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    AppUtils.showToast(activity, "上传失败");
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

}
