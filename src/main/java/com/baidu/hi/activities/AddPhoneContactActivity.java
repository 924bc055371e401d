/*
 * Lets the user create a phone contact or edit an existing one, then saves it through
 * PhoneContactManager. initView binds the views, and initParam then reads the launch extras into
 * phoneContact, isAddPhoneContact and entry and prefills the form, so it needs those views already
 * bound. The forward button's listener builds a PhoneContactEntity from the fields and, on a
 * TaskExecutor thread, checks for a duplicate cellphone before it adds or modifies. Save outcomes
 * come back as messages to PhoneContactHandler, which passes them to handleMessage to show a
 * toast, maybe set a result and close the screen.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.json.PhoneContactEntity;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.PhoneContactClearEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.messaging.PhoneContactUtils;

import java.lang.ref.WeakReference;

public class AddPhoneContactActivity extends BaseActivity {
    private static final String TAG = "AddPhoneContactActivity";
    /**
     * Created with the activity and returned from initHandler; it holds the activity only weakly,
     * so save results that arrive after the activity is gone are dropped.
     */
    private final Handler handler = new PhoneContactHandler(this);
    public HiActionBar naviBar;
    public SimpleDraweeView header;
    public PhoneContactClearEditText nameEdit;
    public PhoneContactClearEditText cellPhoneEdit;
    public PhoneContactClearEditText companyEdit;
    public PhoneContactClearEditText deptEdit;
    public PhoneContactClearEditText emailEdit;
    public PhoneContact phoneContact;
    /**
     * Defaults to add mode, so a launch without extras, or with only the add key, creates a
     * contact; initParam sets it false only for the edit key.
     */
    public boolean isAddPhoneContact = true;
    /**
     * Passed as the second argument to BusinessReport.reportPhoneBook when a prefilled contact is
     * added; initParam reads it from the intent with 1 as the fallback.
     */
    public int entry = 1;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar colour is applied before the base class finishes post-creation; the soft
        // input mode then keeps the keyboard shown for the name field that initView focuses.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_phone_contact;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 联系人添加结果
            case 131136:
                // arg1 carries the outcome: -2 is shown as the contact limit being reached, and
                // any other negative value as a generic failure; both close the screen.
                if (msg.arg1 == -2){
                    LogUtil.e(TAG, "PHONE_CONTACT_DATA_CHANGE :: OVERFLOW ");
                    Utils.showErrorToastRes(R.string.phone_contact_overflow);
                    finish();
                } else if (msg.arg1 < 0) {
                    LogUtil.e(TAG, "PHONE_CONTACT_DATA_CHANGE :: FAILED " + msg.arg1);
                    Utils.showErrorToastRes(R.string.group_add_manager_failure);
                    finish();
                } else if (msg.obj instanceof PhoneContactEntity) {
                    PhoneContactEntity phoneContact = (PhoneContactEntity) msg.obj;
                    Editable editable = cellPhoneEdit.getText();
                    if (editable != null && editable.toString().equals(phoneContact.getCellphone()[0])) {
                        Utils.showErrorToastRes(R.string.voip_add_phone_contact_finish);
                        finish();
                    }
                }
                break;
            // 联系人修改结果
            case 131138:
                // A failed edit only shows a toast and keeps the screen open so the user can try
                // again.
                if (msg.arg1 < 0) {
                    LogUtil.e(TAG, "PHONE_CONTACT_DATA_MODIFY :: FAILED ");
                    Utils.showErrorToastRes(R.string.follow_setting_toast_failure);
                } else {
                    if (msg.obj instanceof PhoneContact) {
                        PhoneContact phoneContact = (PhoneContact) msg.obj;
                        // The updated contact goes back to the caller under phone_contact_key with
                        // RESULT_FIRST_USER only when its uuid matches the contact being edited;
                        // any successful modify closes the screen either way.
                        if (this.phoneContact.getUuid().equals(phoneContact.getUuid())) {
                            Utils.showErrorToastRes(R.string.voip_modify_phone_contact_finish);
                            Intent newIntent = new Intent(getApplicationContext(), PhoneContactDetail.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("phone_contact_key", phoneContact);
                            newIntent.putExtras(bundle);
                            setResult(Activity.RESULT_FIRST_USER, newIntent);
                        }
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 比较两个字符串数组数据是否完全一致
     * 这里仅比对第一个数据
     *
     * @param val1 字符串数组一
     * @param val2 字符串数组二
     * @return true 数据没有改变，false 数据发生了改变
     */
    private boolean compareStringsHasChanged(String[] val1, String[] val2) {
        // Despite the name, true means unchanged. Examples: {} vs {} gives true; {} vs {"a"} gives
        // false; {"a","b"} vs {"a"} gives true because only index 0 is compared; a null first
        // element on either side gives false.
        if (val1.length == 0 && val2.length == 0) {
            return true;
        }
        if (val1.length == 0 || val2.length == 0) {
            return false;
        }
        return !(val1[0] == null || val2[0] == null) && val1[0].equals(val2[0]);
    }

    /**
     * 判断是否点击了提交无改变
     * 1.名字不变
     * 2.公司不变
     * 3.部门不变
     * 4.Email不变
     * 5.备注不变
     * 6.手机不变
     * 7.座机不变
     *
     * @param phoneContact       原来成员选择
     * @param phoneContactEntity 新填写的数据
     * @return 是否没有改变
     */
    public boolean hasNoChange(PhoneContact phoneContact, PhoneContactEntity phoneContactEntity) {
        // String fields use equals, so the original's comment must be the empty string the
        // listener always submits for the contact to count as unchanged. A null original email
        // array is mapped to an empty one, so a contact with no email matches a submission whose
        // blank email became an empty array.
        boolean isEquals = phoneContactEntity.getName().equals(phoneContact.getName()) &&
                phoneContactEntity.getCompany().equals(phoneContact.getCompany()) &&
                phoneContactEntity.getDepartment().equals(phoneContact.getDept()) &&
                phoneContactEntity.getComment().equals(phoneContact.getComment());
        return isEquals && compareStringsHasChanged(phoneContact.getCellphone(), phoneContactEntity.getCellphone())
                && compareStringsHasChanged(phoneContact.getTelphone(), phoneContactEntity.getTelphone())
                && compareStringsHasChanged(phoneContact.getEmail() == null ? new String[0] : phoneContact.getEmail(), phoneContactEntity.getEmail());
    }


    @Override
    public void initListener(Context context) {
        // Each callback enables forward only while the cellphone field is non-empty;
        // beforeTextChanged sees the old text, so the two later callbacks set the final state.
        cellPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                naviBar.setForwardEnable(charSequence.length() > 0);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                naviBar.setForwardEnable(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                naviBar.setForwardEnable(editable.length() > 0);
            }
        });
        naviBar.setForwardListener(v -> {
            // Without a network nothing is built or sent, and the user stays on the form.
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
            String name = null;
            Editable nameEditable = nameEdit.getText();
            if (nameEditable != null) {
                name = nameEdit.getText().toString();
            }
            String cellPhone = null;
            Editable cellPhoneEditable = cellPhoneEdit.getText();
            if (cellPhoneEditable != null) {
                cellPhone = cellPhoneEdit.getText().toString();
            }
            String company = null;
            Editable companyEditable = companyEdit.getText();
            if (companyEditable != null) {
                company = companyEdit.getText().toString();
            }
            String dept = null;
            Editable deptEditable = deptEdit.getText();
            if (deptEditable != null) {
                dept = deptEdit.getText().toString();
            }
            String email = null;
            Editable emailEditable = emailEdit.getText();
            if (emailEditable != null) {
                email = emailEdit.getText().toString();
            }
            // cellphones always holds exactly one entry, which is null if the field had no text;
            // telphones are always empty, and an email is kept only when non-blank, so a blank
            // email submits an empty array.
            String[] cellphones = new String[]{cellPhone};
            String[] telPhones = new String[0];
            String[] emails = StringCheckUtils.isNonBlankString(email) ? new String[]{email} : new String[0];
            //填入提交的数据
            PhoneContactEntity submitPhone = new PhoneContactEntity();
            submitPhone.setName(name);
            submitPhone.setCellphone(cellphones);
            submitPhone.setCompany(company);
            submitPhone.setDepartment(dept);
            submitPhone.setEmail(emails);
            submitPhone.setComment("");
            submitPhone.setTelphone(telPhones);
            submitPhone.setLastCallTime(0L);
            // The duplicate lookup and the save run on a TaskExecutor thread, off the UI thread.
            TaskExecutor.getInstance().execute(() -> {
                PhoneContact phoneContact = PhoneContactManager.getInstance().findContactByCellphone(cellphones[0]);
                // In add mode any existing contact with this number is a duplicate. In edit mode a
                // match counts only when the user changed the number, because keeping the
                // contact's own first cellphone finds the contact itself.
                if (phoneContact != null) {
                    if (isAddPhoneContact) {
                        Utils.showErrorToastRes(R.string.phone_contact_repeat);
                        return;
                    } else if (!cellPhoneEdit.getText().toString().equals(this.phoneContact.getCellphone()[0])) {
                        Utils.showErrorToastRes(R.string.phone_contact_repeat);
                        return;
                    }
                }
                // No prefilled contact means a blank add, reported with 2 as the second argument
                // instead of entry.
                if (this.phoneContact == null) {
                    BusinessReport.reportPhoneBook(1, 2);
                    PhoneContactManager.getInstance().addPhoneContact(submitPhone);
                    return;
                }
                // With a prefilled contact, an unchanged form just closes; otherwise add mode adds
                // a new contact and reports entry, and edit mode modifies the contact by its uuid.
                boolean isNoChange = hasNoChange(this.phoneContact, submitPhone);
                if (isNoChange) {
                    finish();
                } else if (isAddPhoneContact) {
                    BusinessReport.reportPhoneBook(1, entry);
                    PhoneContactManager.getInstance().addPhoneContact(submitPhone);
                } else {
                    PhoneContactManager.getInstance().modifyPhoneContact(this.phoneContact.getUuid(), submitPhone);
                }
            });
        });

    }

    @Override
    public void initParam(Context context) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // The edit key is checked first, so when both keys are present the screen opens in edit
        // mode.
        if (bundle.get("phone_contact_edit_key") != null) {
            phoneContact = (PhoneContact) bundle.get("phone_contact_edit_key");
            isAddPhoneContact = false;
        } else if (bundle.get("phone_contact_add_key") != null) {
            phoneContact = (PhoneContact) bundle.get("phone_contact_add_key");
            isAddPhoneContact = true;
            entry = IntentUtil.readIntExtra(this, "phone_contact_add_entry_key", 1);
        }
        // Without a contact the form stays blank, and forward stays disabled until a cellphone is
        // typed.
        if (phoneContact == null) {
            return;
        }
        if (!isAddPhoneContact) {
            naviBar.setTitle(getResources().getString(R.string.cface_manage_edit));
        }
        // Forward is enabled at once because the cellphone field is about to be filled from the
        // contact.
        naviBar.setForwardEnable(true);
        // The avatar is requested at the hw_2 size for both width and height. It is drawn from a
        // short display name built from the contact's name, or from its first cellphone when the
        // name is blank.
        int size = header.getResources().getDimensionPixelSize(R.dimen.hw_2);
        ResizeOptions storeBitmapSize = new ResizeOptions(size, size);
        //获取短显示
        String phoneContactDisplayName = PhoneContactUtils.getShortDisplayName(StringCheckUtils.isNonBlankString(phoneContact.getName()) ? phoneContact.getName() : phoneContact.getCellphone()[0]);
        FrescoImageLoader.getInstance().loadHeadIcon(header, phoneContactDisplayName, R.drawable.ic_default_headicon2, storeBitmapSize);
        if (StringCheckUtils.isNonBlankString(phoneContact.getName())) {
            nameEdit.setText(phoneContact.getName());
            // The cursor move is posted so it runs after the focus change is handled, leaving the
            // cursor at the end of the prefilled name.
            nameEdit.setOnFocusChangeListener((v, hasFocus) -> nameEdit.post(() -> nameEdit.setSelection(nameEdit.length())));
        }
        cellPhoneEdit.setText(phoneContact.getCellphone()[0]);
        if (StringCheckUtils.isNonBlankString(phoneContact.getCompany())) {
            companyEdit.setText(phoneContact.getCompany());
        }
        if (StringCheckUtils.isNonBlankString(phoneContact.getDept())) {
            deptEdit.setText(phoneContact.getDept());
        }
        // Only the first email is shown, and only when it is non-blank.
        if (phoneContact.getEmail() != null && phoneContact.getEmail().length > 0) {
            if (StringCheckUtils.isNonBlankString(phoneContact.getEmail()[0])) {
                emailEdit.setText(String.valueOf(phoneContact.getEmail()[0]));
            }
        }
    }


    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        // Forward starts disabled; the cellphone watcher or initParam enables it.
        naviBar.setForwardEnable(false);
        header = findViewById(R.id.iv_acc_header);
        nameEdit = findViewById(R.id.name_edit);
        cellPhoneEdit = findViewById(R.id.cellphone_edit);
        companyEdit = findViewById(R.id.company_edit);
        deptEdit = findViewById(R.id.dept_edit);
        emailEdit = findViewById(R.id.email_edit);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        // The name field takes focus first, so the keyboard kept visible by onPostCreate opens on
        // it.
        nameEdit.requestFocus();
    }

    /**
     * 专用handler
     */
    public static class PhoneContactHandler extends Handler {
        /**
         * Held weakly so pending messages don't keep a closed activity in memory; messages that
         * arrive after it is collected are ignored.
         */
        public final WeakReference<AddPhoneContactActivity> activityRef;

        public PhoneContactHandler(AddPhoneContactActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final AddPhoneContactActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
