/*
 * Drives an Android real-name verification and minor-playtime flow built from PopupWindow dialogs,
 * alongside generic confirm, overlay-permission and privacy-agreement prompts. The shared state is
 * a verified birthday, stored as epoch seconds in text through FileStore. Dismissing the
 * verification popup while that record is empty exits the process, and the privacy dialog reads
 * the record to choose the next step. Verification comes either from a form posted with
 * HttpClient, or from rows of a content provider owned by the MARKET_PACKAGE app, which is
 * launched first and queried after a 500 ms pause. Users under 18 lead to loadHolidayPeriods,
 * whose asynchronous response opens the restriction dialog on the UI thread.
 */
package com.mitanor.archiver.realname;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mitanor.archiver.sdk.net.HttpClient;
import com.mitanor.archiver.sdk.callback.CallbackDispatcher;
import com.mitanor.archiver.sdk.callback.HttpCallback;

/** @noinspection ALL*/
public class RealNameDialogs {

    /**
     * The five wrappers below each forward directly to a private method of the same flow and add
     * no logic of their own.
     */
    public static void showRealNameDialog(Activity activity){
        buildRealNameDialog(activity);
    }

    public static void quickAuthenticate(Activity activity){
        authenticateFromMarket(activity);
    }

    public static void showMinorRestriction(Activity activity){
        loadHolidayPeriods(activity);
    }

    public static void saveBirthday(Context context, String birthday){
        writeBirthdayRecord(context, birthday);
    }

    /**
     * The list only gates the dialog: buildHolidayDialog returns early for an empty list and
     * otherwise shows fixed text rather than the periods themselves.
     */
    public static void showHolidayPeriods(Activity activity, List<String> list){
        buildHolidayDialog(activity, list);
    }

    /**
     * Policy page opened by the bracketed title span in both the verification dialog and the
     * holiday dialog.
     */
    private static final String GOV_POLICY_URL = "http://www.gov.cn/zhengce/zhengceku/2021-09/01/content_5634661.htm";
    /**
     * Package that must both host the auth activity launched below and own the provider authority;
     * queryMarketUsers rejects a provider from any other package.
     */
    private static final String MARKET_PACKAGE = "com.mitanor.market";
    private static final String MARKET_PROVIDER_AUTHORITY = "com.mitanor.market.provider";
    private static final String USER_TABLE = "tb_user";
    /**
     * Content URI of the tb_user table under the market authority; each row's user_info column
     * holds a JSON object read by both provider paths.
     */
    private static final String USER_TABLE_URI = "content://"+MARKET_PROVIDER_AUTHORITY+"/"+USER_TABLE;

    /**
     * Age 0 is read as unknown, which is what showPrivacyAgreement passes when no birthday is
     * stored. In that case the quick-verification prompt is offered if the auth activity resolves,
     * and the manual form otherwise. Any other age under 18, including a negative one, fetches
     * holiday periods. 18 and over does nothing.
     */
    public static void enforceAgeRestriction(final Activity activity, final int age){
        if (age == 0) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(MARKET_PACKAGE, "com.mitanor.market.ui.activity.BfAuthActivity"));
            // queryIntentActivities with an explicit component returns an empty list when the
            // market app or that activity is absent, so installation is detected without launching
            // anything.
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos.size() > 0) {
                showRapidCertificationDialog(activity);
            } else {
                buildRealNameDialog(activity);
            }
        } else if (age < 18) {
            loadHolidayPeriods(activity);
        }
    }


    /**
     * 弹出实名认证的dialog
     */
    private static void buildRealNameDialog(final Activity activity) {
        // Views and drawables are looked up by file or view name through ResourceLoader rather
        // than by generated resource ids.
        View contentView = ResourceLoader.getInstance(activity).inflateLayout("bf_layout_dialog_authentication.xml");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"title");
        TextView tvMessage = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_content");
        TextView tvEnter = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"confirm");
        EditText etName = (EditText) ResourceLoader.getInstance(activity).findViewByName(contentView,"idUserName");
        EditText etIDCard = (EditText) ResourceLoader.getInstance(activity).findViewByName(contentView,"idCertificateCode");
        title.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_title_bg.xml"));
        etName.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_edit_round_drawable.xml"));
        etIDCard.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_edit_round_drawable.xml"));
        tvEnter.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_selector_btn_green.xml"));
        // Width is 320 dp converted to pixels for the device; height follows the content.
        final PopupWindow popup = new PopupWindow(contentView);
        popup.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_round_drawable.xml"));
        popup.setWidth(DensityUtil.dp2px(activity, 320.0f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setClickable(true);
        // Focusable with outside touches disabled makes the popup modal, so tapping outside it
        // does not dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        // Dismissal is the exit gate: if no birthday has been written, or the read fails and
        // leaves the string empty, the process ends. Every success path therefore writes the
        // birthday before calling dismiss().
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                String birthday = "";
                try {
                    birthday = FileStore.read(activity, "/mitanor_authentication.t");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(birthday)) {
                    System.exit(0);
                }
            }
        });

        // Outside touch is disabled above and never re-enabled. So every touch reaching the
        // interceptor is forwarded to the content view and reported as consumed, and the popup's
        // own touch handling does not run.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (!popup.isOutsideTouchable()) {
                    View contentView = popup.getContentView();
                    if (contentView != null) {
                        contentView.dispatchTouchEvent(event);
                    }
                }
                return popup.isFocusable() && !popup.isOutsideTouchable();
            }
        });

        // The popup is shown before its text and listeners are set; those settings apply to the
        // already visible views.
        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        // The span offsets below come from indexOf on this exact text, so any edit to the wording
        // must keep both phrases intact and their span lengths in step.
        String content = "根据"+"《防止未成年人沉迷网络游戏的规定》"
                +"需完成实名认证后才能开始网络游戏。"
                +"点击示例网快速认证>>";

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int p1s = content.indexOf("《防止未成年人沉迷网络游戏的规定》");
        ClickableSpan p1Clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(GOV_POLICY_URL);
                intent.setData(url);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(false);
            }
        };
        // 17 is the character count of the bracketed title, brackets included. For example, the
        // title found at index 2 is spanned from 2 to 19.
        builder.setSpan(p1Clickable, p1s, p1s + 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        int p2s = content.indexOf("点击示例网快速认证>>");
        ClickableSpan p2Clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Repeats the installation check from enforceAgeRestriction; when no matching
                // activity exists it only shows a toast and the dialog stays open.
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName(MARKET_PACKAGE,"com.mitanor.market.ui.activity.BfAuthActivity"));
                List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent2,0);
                if (list.size() == 0) {
                    Toast.makeText(activity,"示例网游戏盒子版本过低,请安装最新版示例网游戏盒子",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName(MARKET_PACKAGE,"com.mitanor.market.ui.activity.BfAuthActivity"));
                    activity.startActivity(intent);
                    // The provider is read 500 ms after the auth activity is launched, on the
                    // calling thread, regardless of what the activity has done by then.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A null cursor (provider missing or owned by another package) and an empty
                    // cursor both end in the failure toast below.
                    Cursor cursor = queryMarketUsers(activity);
                    if (cursor != null && cursor.getCount() > 0) {
                        // Rows are handled independently. Every verified row writes its birthday
                        // (the last one wins) and calls dismiss(), and every unverified row shows
                        // a failure toast.
                        while (cursor.moveToNext()) {
                            String userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
                            try {
                                JSONObject object = new JSONObject(userInfo);
                                // opt lookups default to false and 0 when a key is missing, so a
                                // row without is_realname counts as unverified.
                                boolean isRealName = object.optBoolean("is_realname");
                                int age = object.optInt("real_age");
                                long birthday = object.optLong("real_birthday");
                                if (isRealName) {
                                    // Written before dismiss() so the dismiss listener finds a
                                    // birthday and does not exit the process.
                                    FileStore.write(activity, "/mitanor_authentication.t", birthday + "");
                                    popup.dismiss();
                                    // Minors get the holiday flow after a further 500 ms pause;
                                    // adults only get a success toast.
                                    if (age < 18) {
                                        Thread.sleep(500);
                                        showMinorRestriction(activity);
                                    } else {
                                        Toast.makeText(activity, "示例网快速实名认证成功，正在开始游戏", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity,"快速实名认证失败，请手动实名认证",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.close();
                    } else {
                        if (cursor != null) cursor.close();
                        Toast.makeText(activity,"快速实名认证失败，请手动实名认证",Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(true);
            }
        };
        // 11 is the character count of the quick-verification link text, which ends the message.
        builder.setSpan(p2Clickable, p2s, p2s + 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvMessage.setText(builder);
        tvMessage.setGravity(Gravity.LEFT);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; the transparent
        // highlight hides the pressed-link color.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setHighlightColor(Color.TRANSPARENT);

        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields only need to be non-empty; no format check of the ID number happens
                // before the request.
                if(TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                } else if(TextUtils.isEmpty(etIDCard.getText().toString())) {
                    Toast.makeText(activity, "请输入真实身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 通过验证获取生日信息/提交实名信息
                final JSONObject requestParam = new JSONObject();
                try {
                    requestParam.put("id_card", etIDCard.getText().toString());
                    requestParam.put("name", etName.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success and failure both post their work through runOnUiThread before touching
                // views or showing toasts.
                HttpClient.sendJson(requestParam, "https://api.sdk.example/user_no_real_name",
                        new HttpCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(final JSONObject data) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The birthday is epoch seconds in text form. It is
                                            // stored as received, then multiplied by 1000 for
                                            // AgeCalculator: for example, "946684800" becomes
                                            // 946684800000 ms.
                                            Thread.sleep(500);
                                            String birthday = data.getString("birthday");
                                            // Saved before dismiss() below so the dismiss listener
                                            // does not exit. A missing birthday key throws before
                                            // anything is saved. A non-numeric value is saved and
                                            // then throws at parseLong. In both cases the popup
                                            // stays open.
                                            saveBirthday(activity, birthday);
                                            int age = AgeCalculator.ageFromMillis(Long.parseLong(birthday) * 1000L);
                                            if (age < 18) {
                                                showMinorRestriction(activity);
                                            } else {
                                                Toast.makeText(activity,"实名认证成功，正在开始游戏",Toast.LENGTH_SHORT).show();
                                            }
                                            popup.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            // The remaining lifecycle callbacks are passed on unchanged to
                            // CallbackDispatcher, with this callback as the source.
                            @Override
                            public void onFinish() {
                                CallbackDispatcher.onFinish(this);
                            }

                            @Override
                            public void onComplete() {
                                CallbackDispatcher.onComplete(this);
                            }

                            @Override
                            public void onContentLength(long length) {
                                CallbackDispatcher.onContentLength(this, length);
                            }

                            @Override
                            public void onCancel() {
                                CallbackDispatcher.onCancel(this);
                            }
                            @Override
                            public void onStatus(String message, int code) {
                                CallbackDispatcher.onStatus(this, message, code);
                            }

                            @Override
                            public void onProgress(int progress) {
                                CallbackDispatcher.onProgress(this, progress);
                            }

                            @Override
                            public void onError(Exception e) {
                                CallbackDispatcher.onError(this, e);
                            }

                            @Override
                            public void onMessage(String message) {
                                CallbackDispatcher.onMessage(this, message);
                            }
                        });
            }
        });
    }

    /**
     * 提示框
     */
    public static void showConfirmDialog(Activity activity, String title, String content,
                                         String cancelText,String confirmText, ConfirmCallback callback){
        // Generic two-button prompt. Unlike the verification popup, it is not made focusable and
        // dismissing it has no side effects.
        View contentView = ResourceLoader.getInstance(activity).inflateLayout("bf_updata_dialog_default.xml");
        TextView tvMessage = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_content");
        TextView tvTitle = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"title");
        View divider = ResourceLoader.getInstance(activity).findViewByName(contentView,"btnDivider");
        TextView mCancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"cancel");
        TextView mEnter = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"confirm");
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        final PopupWindow popup = new PopupWindow(contentView);
        popup.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_round_drawable.xml"));
        popup.setWidth(DensityUtil.dp2px(activity, 320.0f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setClickable(true);

        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        tvTitle.setText(title);
        mCancel.setText(cancelText);
        // An empty or null cancelText hides both the cancel button and its divider, leaving only
        // the confirm button visible.
        if (TextUtils.isEmpty(cancelText)){
            mCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        mEnter.setText(confirmText);
        tvMessage.setText(content);

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons act only when a callback was supplied; with a null callback neither
                // one dismisses the popup.
                if (callback != null) {
                    callback.cancel();
                    popup.dismiss();
                }
            }
        });


        mEnter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                    popup.dismiss();
                }
            }
        });
    }


    /**
     * 未成年人青少年系统提示框
     */
    private static void buildHolidayDialog(final Activity activity, List<String> list) {
        // A null or empty list shows nothing at all.
        if (CollectionUtil.isEmpty(list)){
            return;
        }
        View contentView = ResourceLoader.getInstance(activity).inflateLayout("bf_layout_dialog_default.xml");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"title");
        TextView tvMessage = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_content");
        TextView tvEnter = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"cancel");
        tvEnter.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_selector_btn_green.xml"));
        title.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_title_bg.xml"));
        final PopupWindow popup = new PopupWindow(contentView);
        popup.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_round_drawable.xml"));
        popup.setWidth(DensityUtil.dp2px(activity, 320.0f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        String content = "根据"+"《防止未成年人沉迷网络游戏的规定》"
                +"未成年人(未满18周岁)仅可在周五、周六、周日和法定节假日每日20时至21时体验游戏，感谢您的支持与理解。";

        contentView.setClickable(true);
        // Hides the status and navigation bars while this content view is on screen.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int p1s = content.indexOf("《防止未成年人沉迷网络游戏的规定》");
        ClickableSpan p1Clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(GOV_POLICY_URL);
                intent.setData(url);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(false);
            }
        };
        // Same 17-character span over the bracketed title as in the verification dialog, drawn
        // here in green instead of grey.
        builder.setSpan(p1Clickable, p1s, p1s + 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMessage.setText(builder);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setHighlightColor(Color.TRANSPARENT);

        // The view looked up as cancel ends the process after closing the popup, so this dialog
        // offers no way back into the game.
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                System.exit(0);
            }
        });
    }



    /**
     * Hooks supplied by callers of showConfirmDialog and showOverlayPermissionDialog; each button
     * calls its hook before the popup is dismissed.
     */
    public interface ConfirmCallback {
        void cancel();
        void onConfirm();
    }


    /**
     * 显示应用悬浮权限dialog
     */
    public static void showOverlayPermissionDialog(Activity activity, ConfirmCallback callback){
        // Shows the host app's icon and label above a fixed message. The buttons only report the
        // choice through the callback, and any permission request is left to the caller.
        View contentView = ResourceLoader.getInstance(activity).inflateLayout("bf_layout_overlay_permission_granted.xml");
        LinearLayout layoutAppInfo = (LinearLayout) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_app_info_ll");
        ImageView appIcon = (ImageView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_app_icon");
        TextView appName = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_app_name");
        TextView contentMessage = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_content");
        TextView mCancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"cancel");
        TextView mEnter = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"confirm");
        final PopupWindow popup = new PopupWindow(contentView);
        popup.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_round_drawable.xml"));
        popup.setWidth(DensityUtil.dp2px(activity, 320.0f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setClickable(true);
        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        contentMessage.setText("菜单版游戏需要开启应用上层显示权限");
        ApplicationInfo applicationInfo = PackageHelper.getApplicationInfo(activity);
        // When PackageHelper returns no ApplicationInfo, the icon-and-name row is hidden rather
        // than shown empty.
        if (applicationInfo == null) {
            layoutAppInfo.setVisibility(View.GONE);
        } else {
            layoutAppInfo.setVisibility(View.VISIBLE);
            appIcon.setImageDrawable(activity.getPackageManager().getApplicationIcon(applicationInfo));
            appName.setText(activity.getPackageManager().getApplicationLabel(applicationInfo));
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                    popup.dismiss();
                }
            }
        });


        mEnter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                    popup.dismiss();
                }
            }
        });
    }


    /**
     *  展示隐私协议dialog
     */
    public static void showPrivacyAgreement(final Activity activity, final String privacyUrl, final String userUrl){
        // Declining exits the process. Accepting records the acceptance and then decides whether
        // verification or restriction is needed.
        View contentView = ResourceLoader.getInstance(activity).inflateLayout("bf_layout_privacy_agreement.xml");
        TextView tvMessage = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_content");
        TextView mCancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"cancel");
        TextView mEnter = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"confirm");
        final PopupWindow popup = new PopupWindow(contentView);
        popup.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_round_drawable.xml"));
        popup.setWidth(DensityUtil.dp2px(activity, 320.0f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setClickable(true);
        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        String content = "在您使用我们服务前，请您务必审慎阅读、充分理解" +
                "《隐私协议》" + "和" +
                "《用户协议》" +
                "的条款，了解我们对您个人信息的处理规则。同时，您应该特别注意前述协议中免除或者限制我们责任的条款、对您权利限制的条款、约定争议解决方式和司法管辖条款。如您已详细阅读并同意前述协议，请点击“同意”开始使用我们的服务。";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int p1s = content.indexOf("《隐私协议》");
        // Each 6-character span covers one bracketed agreement title, brackets included, and opens
        // the URL the caller passed for it.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(privacyUrl);
                intent.setData(url);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(false);
            }
        }, p1s, p1s + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Located by indexOf in the same text, so the two spans cannot overlap while both titles
        // are present.
        int p2s = content.indexOf("《用户协议》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(userUrl);
                intent.setData(url);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#31BC63"));
                ds.setUnderlineText(false);
            }
        }, p2s, p2s + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMessage.setText(builder);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setHighlightColor(Color.TRANSPARENT);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Declining the agreement ends the process.
                System.exit(0);
            }
        });


        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                try {
                    // The acceptance flag is written before the birthday is read, so it is
                    // recorded even if that read fails.
                    FileStore.write(activity, "/mitanor_privacy_agreement.t", "true");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String birthday = "";
                try {
                     birthday = FileStore.read(activity, "/mitanor_authentication.t");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Age stays 0 when no birthday is stored, as on a first launch, and
                // enforceAgeRestriction treats 0 as unverified. A stored value is epoch seconds,
                // scaled to milliseconds.
                int age = 0;
                if(!TextUtils.isEmpty(birthday)) {
                    age = AgeCalculator.ageFromMillis(Long.parseLong(birthday) * 1000L);
                }
                // Adults need no further dialog.
                if(age >= 18) {
                    return;
                }
                if (activity != null && !activity.isFinishing()) {
                    try {
                        // Exceptions from the follow-up flow are swallowed, so the already
                        // recorded acceptance is unaffected.
                        enforceAgeRestriction(activity, age);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }







    /**
     * Launches the auth activity directly without first checking that it resolves, waits 500 ms,
     * then reads the provider. Unlike the link in the verification dialog, this path opens the
     * manual form when no rows come back or a row is unverified.
     */
    private static void authenticateFromMarket(Activity activity){
        // 打开实名认证页
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(MARKET_PACKAGE,"com.mitanor.market.ui.activity.BfAuthActivity"));
        activity.startActivity(intent);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 1.获取ContentResolver
        Cursor cursor= queryMarketUsers(activity);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
                try {
                    JSONObject object = new JSONObject(userInfo);
                    boolean isRealName = object.optBoolean("is_realname");
                    int age = object.optInt("real_age");
                    long birthday = object.optLong("real_birthday");
                    if (isRealName) {
                        // This is the same record the verification popup's dismiss listener
                        // checks.
                        FileStore.write(activity, "/mitanor_authentication.t", birthday + "");
                        if (age < 18) {
                            // 请求节假日时段并显示未成年人限制提示
                            loadHolidayPeriods(activity);
                        } else {
                            Toast.makeText(activity, "示例网快速实名认证成功，正在开始游戏", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // One form and one toast are produced for each unverified row.
                        buildRealNameDialog(activity);
                        Toast.makeText(activity, "快速实名认证失败，请手动实名认证", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } else {
            // A null cursor and an empty result both fall back to the manual form.
            if (cursor != null) cursor.close();
            buildRealNameDialog(activity);
        }
    }

    /**
     * Posts an empty form to the holiday config endpoint. A failure is ignored, so no restriction
     * dialog appears in that case.
     */
    private static void loadHolidayPeriods(final Activity activity) {
        HttpClient.sendForm(new HashMap<>(), "https://api.sdk.example/config_holiday?ver=1.1", new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final JSONObject data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing holiday_periods key throws JSONException and nothing is
                            // shown; otherwise the elements are read as strings in order.
                            JSONArray jsonArray = data.getJSONArray("holiday_periods");
                            List<String> list = new ArrayList<>();
                            for(int i = 0; i < jsonArray.length(); i++) {
                                String period = jsonArray.getString(i);
                                list.add(period);
                            }
                            // Goes through the public wrapper to buildHolidayDialog, which skips
                            // an empty list.
                            showHolidayPeriods(activity, list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onFinish() {
                CallbackDispatcher.onFinish(this);
            }

            @Override
            public void onComplete() {
                CallbackDispatcher.onComplete(this);
            }

            @Override
            public void onContentLength(long length) {
                CallbackDispatcher.onContentLength(this, length);
            }

            @Override
            public void onCancel() {
                CallbackDispatcher.onCancel(this);
            }
            @Override
            public void onStatus(String message, int code) {
                CallbackDispatcher.onStatus(this, message, code);
            }

            @Override
            public void onProgress(int progress) {
                CallbackDispatcher.onProgress(this, progress);
            }

            @Override
            public void onError(Exception e) {
                CallbackDispatcher.onError(this, e);
            }

            @Override
            public void onMessage(String message) {
                CallbackDispatcher.onMessage(this, message);
            }
        });
    }

    /**
     * Offers quick verification through the market app as an alternative to the manual form.
     */
    private static void showRapidCertificationDialog(final Activity activity){
        View contentView = ResourceLoader.getInstance(activity).inflateLayout("bf_layout_dialog_rapid_certification.xml");
        TextView title = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"title");
        TextView tvMessage = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"dialog_content");
        TextView tvCancel = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"cancel");
        TextView tvConfirm = (TextView) ResourceLoader.getInstance(activity).findViewByName(contentView,"confirm");
        title.setBackground(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_title_bg.xml"));
        final PopupWindow popup = new PopupWindow(contentView);
        popup.setBackgroundDrawable(ResourceLoader.getInstance(activity).loadDrawable("bf_dialog_round_drawable.xml"));
        popup.setWidth(DensityUtil.dp2px(activity, 320.0f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setClickable(true);
        if (activity != null && !activity.isFinishing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        String content = "该游戏已接入示例网游戏盒子快速实名认证服务。如果你已经在示例网游戏盒子通过了《国家网络游戏防沉迷实名认证系统》的真实认证，此服务可以帮助你：" + " \n" +
                "  1.快速通过游戏内的实名认证流程；" + " \n" +
                "  2.保护个人敏感信息安全，不泄露给第三方。\n";
        tvMessage.setText(content);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setHighlightColor(Color.TRANSPARENT);

        // Declining closes this prompt, pauses 500 ms on the calling thread, then opens the manual
        // form.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                showRealNameDialog(activity);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quickAuthenticate runs its launch, pause and query synchronously before this
                // popup is dismissed.
                quickAuthenticate(activity);
                popup.dismiss();
            }
        });

    }

    /**
     * Returns null unless the authority resolves to a provider whose package is MARKET_PACKAGE, so
     * a same-named provider from another package is never queried. Callers must close any non-null
     * cursor.
     */
    private static Cursor queryMarketUsers(Activity activity) {
        ProviderInfo info = activity.getPackageManager().resolveContentProvider(MARKET_PROVIDER_AUTHORITY, 0);
        if (info == null || !MARKET_PACKAGE.equals(info.packageName)) {
            return null;
        }
        return activity.getContentResolver().query(Uri.parse(USER_TABLE_URI), null, null, null, null);
    }

    /**
     * Stores the birthday text as given. An IOException is only printed, so callers cannot tell
     * the write failed; the dismiss listener would then find no birthday and exit.
     */
    private static void writeBirthdayRecord(final Context context, String birthday){
        try {
            FileStore.write(context, "/mitanor_authentication.t", birthday);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
