/*
 * Builds a native order screen from the HTML of an order page. makeView inflates the order layout
 * and fills it with text from <p> tags and one button per <a href> tag. It returns false when no
 * text could be shown or a RuntimeException occurs. Button clicks go back through notifierGoBack,
 * notifierLoadUrl and notifierLoadCheckCode. Month and count order URLs need an SMS check code,
 * which is appended to the URL. makeView calls initTimer to make a fresh Timer and a main-thread
 * handler; startTimer then schedules the countdown task, and TimerRecordDownHanlder updates the
 * SMS button on each message.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.unification.CommonTimeRecordTask;

import java.util.List;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下单视图生成类，采用自定义视图方式来生成下单视图，主内容和按钮拆分生成。
 */
public class OrderViewMakerWlan extends OrderViewMaker {

    private static final String LOG_TAG = "OrderViewMakerWlan";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Assigned as soon as the layout is inflated, so it holds a view even when makeView later
     * returns false.
     */
    private View mOrderView;
    private Button mBtnSmsCode;
    /**
     * Reset to false by every makeView and set at the first button URL that is a month or count
     * order; while true the check_code area is visible.
     */
    private boolean mCheckCodeNeeded;
    private Timer mTimer;
    /**
     * Recreated by each startTimer call and cancelled by the handler when it receives message 1.
     */
    private CommonTimeRecordTask mTimerRecordDownTask;
    private TimerRecordDownHanlder mTimerRecordDownHanlder;

    public OrderViewMakerWlan(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public View getOrderView(){
        return mOrderView;
    }

    @Override
    public boolean isCheckCodeNeeded() {
        return mCheckCodeNeeded;
    }

    @Override
    public boolean makeView(String sourceHtml) {
        Context context = getContext();

        try {
            // Inflated without a parent; the caller gets it through getOrderView.
            mOrderView = LayoutInflater.from(context).inflate(R.layout.order_view, null, false);

            mCheckCodeNeeded = false;
            // Called before building so a countdown left from an earlier view cannot post into
            // this one.
            initTimer();

            // 下面两个循环完成结果文字的解析显示和操作按钮的显示
            LinearLayout contentLayout = (LinearLayout)mOrderView.findViewById(R.id.content_layout);
            int contentAddCount = 0;
            // Only entries whose align is exactly "left" and whose text is non-null are shown; the
            // first becomes the title, the rest content lines.
            List<TagInfo> contentList = searchTagInfo(sourceHtml, "p", "align");
            for (TagInfo tagInfo: contentList) {
                String content = tagInfo.getInnerText();
                String align = tagInfo.getAttributes().get("align");

                if (align == null || content == null || !align.equals("left")) {
                    // 内容为空或者不是居左显示的文字内容
                    continue;
                }

                // A fresh item layout is inflated per entry only to borrow one styled TextView
                // from it.
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items, null, false);

                TextView txtContent;
                if (contentAddCount==0){
                    txtContent = (TextView) itemLayout.findViewById(R.id.txt_order_title);
                } else {
                    txtContent = (TextView) itemLayout.findViewById(R.id.txt_order_content);
                }
                // Detached first because adding a view that already has a parent throws
                // IllegalStateException.
                itemLayout.removeView(txtContent);
                txtContent.setText(content);
                contentLayout.addView(txtContent);

                contentAddCount++;
            }

            // Fallback when no left-aligned text exists: the first non-empty entry without "和地图"
            // becomes a single result tip, and the break stops after it.
            if (contentAddCount == 0) {
                for (TagInfo tagInfo : contentList) {
                    String content  = tagInfo.getInnerText();
                    if (TextUtils.isEmpty(content)
                            || content.indexOf("和地图") != -1) {
                        // 这里过滤掉不需要的内容信息
                        continue;
                    }
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items, null, false);

                    TextView txtResultTip = (TextView) itemLayout.findViewById(R.id.txt_order_result_tip);
                    itemLayout.removeView(txtResultTip);
                    txtResultTip.setText(content);
                    contentLayout.addView(txtResultTip);

                    contentAddCount++;
                    break;
                }
            }

            if (contentAddCount == 0) {
                return false;
            }

            LinearLayout buttonLayout = (LinearLayout)mOrderView.findViewById(R.id.bottmbutton_layout);
            // The URL is stored as the button's tag so the shared click handler reads it back from
            // whichever view was clicked.
            List<TagInfo> buttonList = searchTagInfo(sourceHtml, "a", "href");
            int size = buttonList.size();
            for (final TagInfo tagInfo : buttonList) {
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items, null, false);

                Button btn = (Button) itemLayout.findViewById(R.id.btn_order);
                itemLayout.removeView(btn);
                final String url = tagInfo.getAttributes().get("href");
                String btnText = tagInfo.getInnerText();

                // 只要其中一个url需要验证码，就需要显示验证码输入和获取按钮
                if (!mCheckCodeNeeded && ifCheckCodeNeeded(url)) {
                    mCheckCodeNeeded = true;
                    mOrderView.findViewById(R.id.check_code).setVisibility(View.VISIBLE);
                }

                btn.setTag(url);
                btn.setText(btnText);
                final EditText mSmsEt = (EditText) mOrderView.findViewById(R.id.sms_code_input);
                mSmsEt.setInputType(InputType.TYPE_CLASS_PHONE);
                // The SMS input and code button are shared by all buttons; the listener is set
                // again on each pass, so after the loop it requests a code for the last button's
                // URL.
                mBtnSmsCode = (Button) mOrderView.findViewById(R.id.btn_get_sms_code);
                mBtnSmsCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifierLoadCheckCode(url);
                    }
                });
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button clickedBtn = (Button) v;
                        String text = clickedBtn.getText().toString();
                        String url = (String)clickedBtn.getTag();

                        // A button whose text is exactly "返回" navigates back instead of loading
                        // its URL.
                        if ("返回".equals(text)) {
                            notifierGoBack();
                        } else {
                            if (ifCheckCodeNeeded(url)) {
                                // 输入的校验码为空时给出提示。
                                String smsCode = mSmsEt.getText().toString().trim();

                                if (TextUtils.isEmpty(smsCode)) {
                                    Toast.makeText(mOrderView.getContext(), R.string.get_smscode_input, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The code becomes a query parameter: "a/b?id=1" turns into
                                // "a/b?id=1&checkCode=1234", and "a/b" into "a/b?checkCode=1234".
                                url += ( url.contains("?") ? "&" : "?" ) + "checkCode=" + smsCode;
                            }

                            notifierLoadUrl(url);
                        }
                    }
                });

                // With two or more buttons each gets weight 1 so they share the row equally; the
                // cast holds because the params were made by the LinearLayout item layout and stay
                // on the button after removeView.
                if (size > 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    params.weight = 1;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    btn.setLayoutParams(params);

                    buttonLayout.addView(btn);
                } else if(size > 0) {
                    // 这里为了保持只有一个按钮独占中间位置，在左右增加两个伪按钮保持不可见。
                    Button left = getButton();
                    left.setVisibility(View.INVISIBLE);
                    buttonLayout.addView(left);
                    // All three views have weight 1, so in a 300 px row without margins the real
                    // button takes roughly the middle 100 px.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    params.weight = 1;
                    btn.setLayoutParams(params);

                    buttonLayout.addView(btn);
                    Button right = getButton();
                    right.setVisibility(View.INVISIBLE);
                    buttonLayout.addView(right);
                }
            }

            return true;
        } catch (RuntimeException e) {
            // Parsing or casting failures, such as a missing view id, end here and the method
            // returns false.
            logger.warn("移动网页有变动，自动切换到WebView视图模式！", e);
        }
        return false;
    }

    /**
     * 检查当前Url是否需要发送短信验证码。对包月和包次的Url地址需要操作。
     * @param url Url
     * @return 需要返回true，否则false。
     */
    private boolean ifCheckCodeNeeded(String url) {
        if ( url == null ) {
            return false;
        }

        // Only month and count order types need a code; every other type gives false.
        OrderDataLoaderWlan.OrderType type = OrderDataLoaderWlan.OrderType.getInstance(url);
        return type == OrderDataLoaderWlan.OrderType.monthOrder
                || type == OrderDataLoaderWlan.OrderType.countOrder;
    }

    /**
     * Makes a button with the order button's style, weight 1 and vertical centring, but with no
     * text or listener; it serves as an invisible spacer.
     */
    private Button getButton() {
        Context context = getContext();
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items, null, false);
        Button btn = (Button) itemLayout.findViewById(R.id.btn_order);
        itemLayout.removeView(btn);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1;
        btn.setLayoutParams(params);
        return btn;
    }

    /**
     * Cancels the old Timer and drops the old handler's pending messages. A new Timer is needed
     * because a cancelled java.util.Timer cannot schedule more tasks.
     */
    private void initTimer(){
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerRecordDownHanlder != null) {
            mTimerRecordDownHanlder.removeCallbacksAndMessages(null);
        }
        mTimer = new Timer();
        // Main looper because the TimerTask runs on the Timer's own thread, while views may only
        // be changed on the UI thread.
        mTimerRecordDownHanlder = new TimerRecordDownHanlder(Looper.getMainLooper());
    }

    /**
     * Requires makeView to have run first so mTimer and the handler exist; the task is set to 60
     * and runs at once, then every 1000 ms.
     */
    public void startTimer(){
        mTimerRecordDownTask = new CommonTimeRecordTask(mTimerRecordDownHanlder);
        mTimerRecordDownTask.setTimeValue(60);
        mTimer.schedule(mTimerRecordDownTask, 0, 1000);
    }


    //倒计时显示
    class TimerRecordDownHanlder extends Handler{

        public TimerRecordDownHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the remaining time as a String, shown in the disabled button;
            // message 1 cancels the task and re-enables the button with its normal text; other
            // codes are ignored.
            switch (msg.what){
                case 0:
                    String timeValue = (String)msg.obj;
                    mBtnSmsCode.setText(getContext().getString(R.string.resend_sms, timeValue));
                    mBtnSmsCode.setEnabled(false);
                    break;
                case 1:
                    if (mTimerRecordDownTask != null)
                        mTimerRecordDownTask.cancel();
                    mBtnSmsCode.setText(R.string.un_versify_code);
                    mBtnSmsCode.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

}
