/*
 * Android autofill service that offers one saved account. On each fill request it walks every view
 * of the current screen depth-first through forEachNode, and the lambda picks one username field
 * and one password field by matching hint, text, autofill hints and content description, writing
 * matches into two shared references. If both are found, it fills them with the username and
 * password kept in its private SharedPreferences. Save requests are acknowledged without reading
 * or storing anything.
 */
package com.baidu.passwordmanagersdk.util;

import android.app.assist.AssistStructure;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.text.TextUtils;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import newhome.AppLogger;

@RequiresApi(api = Build.VERSION_CODES.O)
public class MyAutofillService extends AutofillService {

    public static final String TAG = "MyAutofillService";

    // SharedPreferences 常量
    public static final String PREFS_NAME = "com_baidu_passwordmanagersdk_autofill_data";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    @Override
    public void onConnected() {
        super.onConnected();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    @Override
    public void onFillRequest(FillRequest request, CancellationSignal cancellationSignal, FillCallback callback) {
        // 获取目标应用的 AssistStructure
        List<FillContext> fillContexts = request.getFillContexts();
        // The last FillContext describes the screen being filled now; earlier ones belong to
        // previous screens of the same session.
        AssistStructure structure = fillContexts.get(fillContexts.size() - 1).getStructure();

        // AtomicReference acts as a mutable holder the lambda can write to, because captured
        // locals must be effectively final; forEachNode runs synchronously on this thread.
        AtomicReference<AutofillId> usernameId = new AtomicReference<>();
        AtomicReference<AutofillId> passwordId = new AtomicReference<>();

        // 遍历界面节点，获取输入框 ID 和提示信息
        for (int i = 0; i < structure.getWindowNodeCount(); i++) {
            forEachNode(structure.getWindowNodeAt(i).getRootViewNode(), node -> {
                String ideVerif = node.getHint();
                String fstText = node.getText() != null ? node.getText().toString() : null;
                String[] hints = node.getAutofillHints();
                String allhints = hints != null ? TextUtils.join(",", hints) : null;
                String valueSecond = node.getContentDescription() != null ? node.getContentDescription().toString() : null;

                // All four sources are joined, each followed by a space, then lowercased so one
                // contains() test covers them all; e.g. hint "Email" plus autofill hint
                // "emailAddress" gives "email emailaddress ".
                StringBuilder combinedHints = new StringBuilder();
                if (ideVerif != null) {
                    combinedHints.append(ideVerif).append(" "); // 用空格分隔多个 hint
                }
                if (fstText != null) {
                    combinedHints.append(fstText).append(" ");
                }
                if (allhints != null) {
                    combinedHints.append(allhints).append(" ");
                }
                if (valueSecond != null) {
                    combinedHints.append(valueSecond).append(" ");
                }
                String combinedHintsString = combinedHints.toString().toLowerCase();
                // Such a node is skipped before any matching, so it cannot become the password
                // field even though its text holds the password keyword.
                if (combinedHintsString.contains("显示密码")) { // 识别单独的显示密码按钮
                    return;
                }
                // Exact hint matches overwrite any earlier choice unconditionally, so a later node
                // with the exact hint replaces a field picked by fuzzy matching; they also do not
                // require an input-field class.
                if (ideVerif != null && ideVerif.toLowerCase().contains("请输入邮箱账户")) {
                    usernameId.set(node.getAutofillId()); // 记录用户名输入框 ID
                    AppLogger.instance.log(TAG, "精确匹配到邮箱输入框: " + node.getAutofillId());
                } else if (ideVerif != null && ideVerif.toLowerCase().contains("请输入账户密码")) {
                    passwordId.set(node.getAutofillId()); // 记录密码输入框 ID
                    AppLogger.instance.log(TAG, "精确匹配到密码输入框: " + node.getAutofillId());
                }
                // 检查节点是否是可编辑的输入框
                boolean isInputField = node.getClassName() != null &&
                        (node.getClassName().contains("EditText") ||
                                node.getClassName().contains("AutoCompleteTextView") ||
                                node.getClassName().contains("TextInputEditText") ||
                                node.getClassName().contains("AppCompatEditText"));

                // 用户名模糊匹配
                if (isInputField && usernameId.get() == null && (combinedHintsString.contains("邮箱") || combinedHintsString.contains("email") || combinedHintsString.contains("邮件") || combinedHintsString.contains("地址") || combinedHintsString.contains("account"))) {
                    // Fuzzy matching only fills an empty slot and only for class names containing
                    // EditText or AutoCompleteTextView (the other two listed names contain
                    // EditText anyway), so the first match in traversal order wins; e.g. class
                    // android.widget.EditText with hint "Email address" is taken here.
                    usernameId.set(node.getAutofillId());
                    AppLogger.instance.log(TAG, "模糊匹配到邮箱输入框: " + node.getAutofillId());
                }
                // 密码模糊匹配
                if (passwordId.get() == null && isInputField && (combinedHintsString.contains("密码") || combinedHintsString.contains("pass") || combinedHintsString.contains("password") || combinedHintsString.contains("auth") || combinedHintsString.contains("授权"))) {
                    // Same first-wins rule; "pass" already covers "password". One field matching
                    // both keyword sets, such as text "account password", can be chosen as both
                    // username and password field.
                    passwordId.set(node.getAutofillId());
                    AppLogger.instance.log(TAG, "模糊匹配到密码输入框: " + node.getAutofillId());
                }
            });
        }

        // 如果找到了用户名和密码输入框，填充数据
        if (usernameId.get() != null && passwordId.get() != null) {
            // Missing keys read as "", so an unsaved account takes the failure branch below
            // instead of filling empty text.
            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String username = sharedPreferences.getString(KEY_USERNAME, "");
            String password = sharedPreferences.getString(KEY_PASSWORD, "");

            if (!username.isEmpty() && !password.isEmpty()) {
                // This row is what the user sees in the autofill menu; choosing it fills both
                // fields at once from the single dataset.
                RemoteViews presentation = new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
                presentation.setTextViewText(android.R.id.text1, "自动填充账号");

                Dataset dataset = new Dataset.Builder(presentation)
                        .setValue(usernameId.get(), AutofillValue.forText(username)) // 设置用户名
                        .setValue(passwordId.get(), AutofillValue.forText(password)) // 设置密码
                        .build();

                FillResponse response = new FillResponse.Builder()
                        .addDataset(dataset)
                        .build();
                callback.onSuccess(response);
            } else {
                callback.onFailure("未找到保存的账号密码");
            }
        } else {
            // Reached when either field is missing, so a screen with only a password field gets no
            // suggestion.
            callback.onFailure("找不到可以自动填充的字段");
        }
    }

    // 递归遍历界面节点
    public final void forEachNode(AssistStructure.ViewNode node, Consumer<AssistStructure.ViewNode> action) {
        // Pre-order: the action sees a parent before its children, and recursion depth equals the
        // depth of the view tree.
        action.accept(node);
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            forEachNode(node.getChildAt(i), action);
        }
    }

    @Override
    public void onSaveRequest(@NonNull SaveRequest saveRequest, @NonNull SaveCallback saveCallback) {
        // Reports success without reading the submitted values.
        saveCallback.onSuccess();
    }
}
