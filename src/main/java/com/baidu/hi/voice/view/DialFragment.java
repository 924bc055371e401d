/*
 * Backs a phone dialing screen: key presses and pasted clipboard text build a raw number in
 * dialedNumber, which is shown with grouping spaces in a non-editable field. Each text change
 * starts a contact search on a worker thread, and DialHandler shows the results in the list unless
 * the input changed in the meantime. The "from" argument chooses what the call button and a
 * contact tap do: mode 1 passes the number to the hosting AddPhoneNumActivity, and mode 2 opens a
 * list for a direct call or a transfer. The keyboard slides down out of view and back up, and an
 * animator listener keeps the toggle and keys disabled while it hides.
 */
package com.baidu.hi.voice.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.feature.MeetingToggles;
import app.messaging.PhoneContactQuery;
import app.messaging.ThreadDispatcher;
import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import dralalia.DralaLiaLogic;

import com.baidu.hi.R;
import com.baidu.hi.activities.AddPhoneContactActivity;
import com.baidu.hi.adapter.PhoneContactAdapter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.SkypeUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 功能说明：拨号界面Fragment，使用了DialKeyboardLayout
 */
public class DialFragment extends Fragment implements DialKeyboardLayout.OnKeyPressedListener {
    /**
     * ADD_PHONE_NUM_ACTIVITY and SOURCE_ADD_PHONE_NUM share the value 1, and only
     * SOURCE_ADD_PHONE_NUM is compared against fromSource.
     */
    public static final int ADD_PHONE_NUM_ACTIVITY = 1;
    public static final int SOURCE_ADD_PHONE_NUM = 1;
    public static final int CALL_PHONE_NUM_ACTIVITY = 2;
    
    /**
     * Mode read from the "from" argument. With any value other than 1 or 2, the call button and
     * contact taps do nothing.
     */
    public int fromSource = -1;
    public DialHandler handler;
    public PhoneContactAdapter contactAdapter;
    /**
     * Filled from the phone address book search, and only when contact permission was granted.
     * loadContacts replaces the list object rather than editing it.
     */
    public List<PhoneContact> matchedContacts = new ArrayList<>();
    /**
     * Filled from PhoneContactManager.searchContacts. It is replaced with a new list on each
     * applied search result.
     */
    public List<PhoneContact> allContacts = new ArrayList<>();
    public LayoutInflater layoutInflater;
    /**
     * Raw dial characters with no spaces. Created in onCreateView, so it is null before the view
     * exists. Every edit path rewrites phoneInput from formatNumber(dialedNumber), so the field
     * text can contain spaces that this builder lacks.
     */
    public StringBuilder dialedNumber;
    /**
     * Set only while the hide animation runs. It stops a scroll from starting a second hide
     * animation.
     */
    public boolean keyboardAnimating;
    public PopupWindow copyPopup;
    /**
     * Unfiltered clipboard text kept by pasteNumber. The call button in mode 2 reads it once, then
     * clears it to null.
     */
    public String pastedText;
    /**
     * Stays false until the permission callback reports a grant, so searches that run earlier skip
     * the address book.
     */
    public boolean hasContactPermission = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the fragment weakly, so a queued post or message cannot keep a destroyed fragment
        // alive.
        handler = new DialHandler(this);
        if (getArguments() != null) {
            fromSource = getArguments().getInt("from", -1);
        }
        // Runs in onCreate, before any view exists. The search in loadContacts reads the flag that
        // the callback sets.
        requestPermissions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
                           @Nullable ViewGroup container, 
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voice_dial_fragment, container, false);

        layoutInflater = inflater;
        dialedNumber = new StringBuilder();
        initView(view);
        setupListeners();
        setupContactList();
        // Registered here and unregistered in onDestroyView, so the handler receives UIEvent
        // messages only while the view exists.
        UIEvent.getInstance().register(handler);
        return view;
    }

    @Override
    public void onDestroyView() {
        // keyboardLayout is assigned in initView, so this relies on onCreateView having run for
        // this view.
        keyboardLayout.releaseVoiceResource();
        UIEvent.getInstance().unregister(handler);
        super.onDestroyView();
    }

    public DialKeyboardLayout keyboardLayout;
    public LinearLayout numberContainer;
    public ImageButton toggleButton;
    public ImageButton callButton;
    public ImageButton deleteButton;
    public EditText phoneInput;
    public ListView contactListView;
    public View noResultView;
    
    public final void initView(View view) {
        contactListView = view.findViewById(R.id.listview_phone_list);
        noResultView = view.findViewById(R.id.no_result);
        callButton = view.findViewById(R.id.btn_call);
        deleteButton = view.findViewById(R.id.btn_delete);
        phoneInput = view.findViewById(R.id.edit_phone);
        keyboardLayout = view.findViewById(R.id.keyboard);
        numberContainer = view.findViewById(R.id.ll_phone_num);
        toggleButton = view.findViewById(R.id.btn_show_or_dismiss);

        // In mode 2 only the call button icon changes. Mode 1 keeps the layout default.
        if (fromSource == CALL_PHONE_NUM_ACTIVITY) {
            callButton.setImageResource(R.drawable.voice_call_phone_num_btn_selector);
        }
    }

    public Animator.AnimatorListener keyboardAnimatorListener;
    
    public final void setupListeners() {
        // The no-result view doubles as an "add this number as contact" button.
        noResultView.setOnClickListener(this::onAddContactClick);
        keyboardLayout.setKeyPressedListener(this);

        toggleButton.setOnClickListener(this::onKeyboardToggleClick);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for a contact whose first cellphone equals the raw number exactly.
                // allContacts is checked first with type code 6, then matchedContacts with type
                // code 7. If neither matches, the number is added with type code 5 and the input
                // is cleared. Matched contacts return early and leave the input in place.
                if (fromSource == SOURCE_ADD_PHONE_NUM) {
                    AddPhoneNumActivity activity = (AddPhoneNumActivity) getActivity();
                    if (activity == null) { return; }
                    for (PhoneContact contact : allContacts) {
                        String[] phones = contact.getCellphone();
                        if (phones != null && phones.length > 0 && dialedNumber.toString().equals(phones[0])) {
                            ContactsSelectSort sort = createSelectSort(dialedNumber.toString(), 6);
                            sort.setDisplayName(contact.getName());
                            activity.addSelectedFriend(sort, 1, false);
                            return;
                        }
                    }
                    for (PhoneContact contact : matchedContacts) {
                        String[] phones = contact.getCellphone();
                        if (phones != null && phones.length > 0 && dialedNumber.toString().equals(phones[0])) {
                            ContactsSelectSort sort = createSelectSort(dialedNumber.toString(), 7);
                            sort.setDisplayName(contact.getName());
                            activity.addSelectedFriend(sort, 1, false);  
                            return;
                        }
                    }

                    activity.addSelectedFriend(
                        createSelectSort(dialedNumber.toString(), 5),
                        1,
                        false);
                    phoneInput.setText("");
                    dialedNumber = new StringBuilder();
                    noResultView.setVisibility(View.GONE);
                } else if (fromSource == CALL_PHONE_NUM_ACTIVITY) {
                    if (pastedText != null) {
                        // Each run of U+00A0 no-break spaces becomes one normal space, so the
                        // pattern matching in callSelectedNumber sees ordinary spacing. If no
                        // meeting call can be started, the filtered number is dialed instead.
                        pastedText = Pattern.compile("\\u00A0+").matcher(pastedText).replaceAll(" ");
                        if (!callSelectedNumber(pastedText)) {
                            dialCurrentNumber();
                        }

                        pastedText = null;
                    } else {
                        dialCurrentNumber();
                    }
                }
            }

            private void dialCurrentNumber() {
                String selectedNumber = dialedNumber.toString();
                // Cuts at the first ",," separator, so "12345,,678" dials "12345". Input without
                // ",," passes through unchanged.
                if(!TextUtils.isEmpty(selectedNumber) && selectedNumber.length() > 2 && selectedNumber.contains(",,")) {
                    selectedNumber = selectedNumber.split(",,")[0];
                }
                // The value 10 is the callType given to callPhoneNumber when the user picks the
                // direct-call entry.
                selectContact(selectedNumber, 10);
            }
        });

        deleteButton.setOnClickListener(this::onDeleteClick);
        deleteButton.setOnLongClickListener(this::onDeleteLongClick);

        keyboardAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The keyboard becomes GONE only when the slide-down finishes. Paths that show the
                // keyboard clear this listener, so finishing a show animation cannot hide it
                // again.
                keyboardAnimating = false;
                keyboardLayout.setVisibility(View.GONE);
                toggleButton.setEnabled(true);
                keyboardLayout.setKeyEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                keyboardAnimating = true;
                toggleButton.setEnabled(false);
                keyboardLayout.setKeyEnabled(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every setText. An empty field sets the toggle to its back icon, which
                // makes the toggle finish the activity. It also clears the results and disables
                // calling. The delete button hides only while the keyboard is visible, because
                // with the keyboard hidden, deleteLastDigit uses it to bring the keyboard back.
                if (editable.length() == 0) {
                    toggleButton.setImageResource(R.drawable.voice_keyboard_back);
                    // 输入框字体
                    phoneInput.setTextSize(16);
                    if (keyboardLayout.getVisibility() == View.VISIBLE) {
                        deleteButton.setVisibility(View.GONE);
                    }
                    if (contactAdapter != null) {
                        contactAdapter.setContacts(new ArrayList<>(), new ArrayList<>());
                    }
                    callButton.setEnabled(false);
                } else {
                    if (keyboardLayout.getVisibility() == View.VISIBLE) {
                        toggleButton.setImageResource(R.drawable.voice_hide_keyboard);
                    } else {
                        toggleButton.setImageResource(R.drawable.voice_show_keyboard);
                    }
                    deleteButton.setVisibility(View.VISIBLE);
                    callButton.setEnabled(true);
                    if (contactAdapter != null) {
                        // Searches with dialedNumber rather than the editable text, because the
                        // field text holds the grouping spaces added by formatNumber.
                        contactAdapter.setKeyword(dialedNumber.toString());
                        queryContacts(dialedNumber.toString());
                    }
                }
            }
        };

        phoneInput.addTextChangedListener(textWatcher);
        // TYPE_NULL stops the system soft keyboard from opening, so DialKeyboardLayout and the
        // paste popup are the only ways to enter text.
        phoneInput.setInputType(InputType.TYPE_NULL);
        phoneInput.setClickable(true);
        phoneInput.setLongClickable(true);
        phoneInput.setOnClickListener(this::onEditClick);
        phoneInput.setOnLongClickListener(this::onEditLongClick);
    }

    public final void setupContactList() {
        // The adapter starts with the current list objects. Later results reach it through
        // DialHandler message 1.
        contactAdapter = new PhoneContactAdapter(layoutInflater, matchedContacts, allContacts);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(this::onContactItemClick);
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scrolling only hides the keyboard. It never shows it.
                if (keyboardLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                // 用户手指按在屏幕上滑动时，scrollState为1，此时收起键盘
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && !keyboardAnimating) {
                    // Moving both views down by the keyboard height slides it off screen. For
                    // example, a 600 px keyboard moves to translationY 600, and onAnimationEnd
                    // then sets it GONE.
                    float y = keyboardLayout.getHeight();
                    keyboardLayout.animate().translationY(y).setListener(keyboardAnimatorListener);
                    numberContainer.animate().translationY(y);
                    toggleButton.setImageResource(phoneInput.getText().length() > 0 ?
                            R.drawable.voice_show_keyboard : R.drawable.voice_keyboard_back);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * Builds a selection entry that uses the number as its display name and avatar value, with
     * friend id -1. It is pre-selected and can't be deselected. Callers overwrite the display name
     * when a contact matches.
     */
    public ContactsSelectSort createSelectSort(String number, int deviceType) {
        ContactsSelectSort sort = new ContactsSelectSort();
        sort.setDisplayName(number);
        sort.setAvatarUrl(number);
        sort.setFriendId(-1L);
        sort.setType2(deviceType);
        sort.setSelected(true);
        sort.setSelectable(false);
        return sort;
    }
    
    public void queryContacts(String key) {
        // Null or empty keys start no search, so the list keeps whatever was last applied.
        if (key == null || key.length() == 0) {
            return;
        }
        
        // The contact search runs off the main thread, and the results are posted back to the
        // handler, which shows them through its message 1 handling.
        ThreadDispatcher.getInstance().postWork(() -> {
            loadContacts(key);
        });
    }

    private void loadContacts(String key) {
        // Runs on the worker thread. Without permission, matched stays null, and the existing
        // matchedContacts is left as it was.
        final List<PhoneContact> matched = hasContactPermission ? PhoneContactManager.getInstance()
                .sortContacts(PhoneContactQuery.searchPhoneContacts(getActivity(), key)) : null;
        final List<PhoneContact> all = PhoneContactManager.getInstance()
                .sortContacts(PhoneContactManager.getInstance().searchContacts(key));
        // Results are applied on the main thread only while the key still matches the input.
        handler.post(() -> {
            // Drops stale results. If the search for "138" finishes after the user typed "1381",
            // nothing is applied, and the newer search fills the list.
            if (dialedNumber == null || !key.equals(dialedNumber.toString())) {
                return;
            }
            if (matched != null) {
                matchedContacts = matched;
            }
            allContacts = all;
            Message msg = handler.obtainMessage(1);
            // Calls handleMessage directly instead of sending the message, so the list updates
            // inside this posted runnable.
            handler.handleMessage(msg);
        });
    }

    @Override
    public void onKeyPressed(char key) {
        dialedNumber.append(key);
        
        // The font shrinks by 2 for each character past 11, down to a floor of 23. For example, 13
        // characters give 29 - 2*2 = 25, and 15 characters give 21, which is raised to 23.
        if (dialedNumber.length() > 11) {
            int textSize = 29 - 2 * (dialedNumber.length() - 11);
            phoneInput.setTextSize(Math.max(textSize, 23));
        } else {
            phoneInput.setTextSize(29);
        }
        
        // setText triggers afterTextChanged, which starts the contact search. The cursor is then
        // moved to the end of the formatted text.
        phoneInput.setText(formatNumber(dialedNumber));
        phoneInput.setSelection(phoneInput.getText().length());
    }

    @Override
    public void replacePrevious(char key) {
        // Swaps the last character for the new key. The guard keeps an empty buffer from throwing,
        // and then the call becomes a plain append.
        if (dialedNumber.length() > 0) {
            dialedNumber.deleteCharAt(dialedNumber.length() - 1);
        }
        onKeyPressed(key);
    }
    
    @SuppressLint("InflateParams")
    public void showCopyPastePopup(boolean hasText) {
        View popView = layoutInflater.inflate(R.layout.voice_dial_phone_num_copy, null);
        copyPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        copyPopup.setContentView(popView);
        Button copyBtn = popView.findViewById(R.id.copy);
        Button pasteBtn = popView.findViewById(R.id.paste);
        View viewDivide = popView.findViewById(R.id.divide);

        // With an empty field only Paste is offered, so the copy button and its divider are
        // hidden.
        if (!hasText) {
            copyBtn.setVisibility(View.GONE);
            viewDivide.setVisibility(View.GONE);
        }
        copyBtn.setOnClickListener(this::copyNumber);
        pasteBtn.setOnClickListener(this::pasteNumber);

        if (hasText) {
            // The popup opens above the number row. For example, with a 900x120 px row it sits at
            // x offset 300 (or 450 without Copy) and y offset -180.
            copyPopup.showAsDropDown(numberContainer, numberContainer.getWidth() / 3, -numberContainer.getHeight() * 3 / 2);
        } else {
            copyPopup.showAsDropDown(numberContainer, numberContainer.getWidth() / 2, -numberContainer.getHeight() * 3 / 2);
        }
    }

    private void copyNumber(View v) {
        // Copies the raw number without the grouping spaces shown in the field.
        CommonUtil.copyToClipboard(getActivity(), dialedNumber);
        copyPopup.dismiss();
    }

    private void pasteNumber(View v) {
        if (getContext() == null) {
            copyPopup.dismiss();
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first clip item's text is used. If the clipboard holds no text, the number
            // and pastedText stay as they were, and the popup still closes.
            if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                CharSequence pasteText = clipData.getItemAt(0).getText();
                pastedText = pasteText.toString();
                // Keeps only dial characters. For example, "Tel: 138-1234 5678" becomes
                // "13812345678". The unfiltered text stays in pastedText for meeting-id
                // extraction.
                dialedNumber = new StringBuilder();
                int len = pasteText.length();
                for (int i = 0; i < len; i ++) {
                    char c = pasteText.charAt(i);
                    if (isDialChar(c)) {
                        dialedNumber.append(c);
                    }
                }

                if (dialedNumber.length() > 11) {
                    int textSize = 29 - 2 * (dialedNumber.length() - 11);
                    phoneInput.setTextSize(Math.max(textSize, 23));
                } else {
                    phoneInput.setTextSize(29);
                }
                phoneInput.setText(formatNumber(dialedNumber));
                phoneInput.setSelection(phoneInput.getText().length());
            }
        }
        copyPopup.dismiss();
    }
    
    public boolean isDialChar(char c){
        // Character.isDigit also accepts digits from non-Latin scripts. Comma and semicolon are
        // kept as in-number separators, and ",," is split on when dialing.
        return Character.isDigit(c) || c == '*' || c == '#' || c == ',' || c == ';';
    }

    /**
     * 功能说明：拨号界面消息处理
     */
    public static class DialHandler extends Handler {
        
        public final WeakReference<DialFragment> fragmentRef;

        public DialHandler(DialFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DialFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                // Without permission, allContacts goes into the matched slot of the adapter. The
                // no-result view shows only when something was typed and the adapter is empty. The
                // list hides whenever the adapter is empty.
                case 1:
                    if (fragment.hasContactPermission) {
                        fragment.contactAdapter.setContacts(fragment.matchedContacts, fragment.allContacts);
                    }else{
                        fragment.contactAdapter.setMatchedContacts(fragment.allContacts);
                    }
                    if (fragment.dialedNumber == null || fragment.dialedNumber.length() <= 0) {
                        fragment.noResultView.setVisibility(View.GONE);
                    }else {
                        fragment.noResultView.setVisibility(fragment.contactAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                    fragment.contactListView.setVisibility(fragment.contactAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                    break;
                // queryContacts ignores an empty number, so these codes start no search until
                // something has been typed.
                case 131136:
                case 131137:
                case 131138:
                    // 重新查询联系人
                    fragment.queryContacts(fragment.dialedNumber.toString());
                    break;
                default:
                    break;
            }
        }
    }
    
    private void onAddContactClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null || dialedNumber == null) {
            return;
        }
        Intent addIntent = new Intent(activity, AddPhoneContactActivity.class);
        PhoneContact addContact = new PhoneContact();
        // Spaces are removed from the number before it goes to AddPhoneContactActivity. Entry key
        // 3 is passed unchanged.
        addContact.setCellphone(new String[]{dialedNumber.toString().replaceAll(" ", "")});
        Bundle bundleAddContact = new Bundle();
        bundleAddContact.putSerializable("phone_contact_add_key", addContact);
        addIntent.putExtras(bundleAddContact);
        addIntent.putExtra("phone_contact_add_entry_key", 3);
        startActivity(addIntent);
    }
    
    private void onKeyboardToggleClick(View v) {
        // With an empty field, the toggle shows the back icon and closes the screen instead of
        // toggling the keyboard.
        if (phoneInput.getText().length() == 0 && getActivity() != null) {
            getActivity().finish();
            return;
        }
        
        if (keyboardLayout.getVisibility() != View.VISIBLE) {
            toggleButton.setImageResource(R.drawable.voice_hide_keyboard);
            keyboardLayout.setVisibility(View.VISIBLE);
            // Clearing the listener matters, because the animator keeps it. Otherwise
            // onAnimationEnd would set the just-shown keyboard back to GONE.
            keyboardLayout.animate().translationY(0).setListener(null);
            numberContainer.animate().translationY(0);
        } else {
            toggleButton.setImageResource(R.drawable.voice_show_keyboard);
            float y = keyboardLayout.getHeight();
            keyboardLayout.animate().translationY(y).setListener(keyboardAnimatorListener);
            numberContainer.animate().translationY(y);
        }
    }
    
    private void onDeleteClick(View v) {
        deleteLastDigit();
    }
    
    public void deleteLastDigit() {
        // Deleting from an empty number brings back a hidden keyboard instead. This is how the
        // delete button restores the keyboard after the field is cleared.
        if (dialedNumber.length() > 0) {
            dialedNumber.deleteCharAt(dialedNumber.length() - 1);
            if (dialedNumber.length() > 11) {
                int textSize = 29 - 2 * (dialedNumber.length() - 11);
                phoneInput.setTextSize(Math.max(textSize, 23));
            } else {
                phoneInput.setTextSize(29);
            }
            
            phoneInput.setText(formatNumber(dialedNumber));
            phoneInput.setSelection(phoneInput.getText().length());
        } else if (keyboardLayout.getVisibility() != View.VISIBLE) {
            deleteButton.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardLayout.animate().translationY(0).setListener(null);
            numberContainer.animate().translationY(0);
        }
    }
    
    public StringBuilder formatNumber(StringBuilder input) {
        StringBuilder formatted = new StringBuilder(input);
        // Numbers starting with '1' are grouped 3-4-4 when 4 to 11 characters long. The space at 7
        // goes in before the space at 3, so the first insert does not shift the second. For
        // example, "13812345678" becomes "138 1234 5678". Other numbers of 5 to 8 characters are
        // split after 4, so "01012345" becomes "0101 2345". Longer input gets no spaces.
        if (input.length() > 0 && input.charAt(0) == '1') {
            if (input.length() > 3 && input.length() <= 7) {
                formatted.insert(3, ' ');
            } else if (input.length() > 7 && input.length() <= 11) {
                formatted.insert(7, ' ');
                formatted.insert(3, ' ');
            }
        } else if (input.length() > 0) {
            if (input.length() > 4 && input.length() <= 8) {
                formatted.insert(4, ' ');
            }
        }
        
        return formatted;
    }
    
    public void selectContact(final String number, final int callType) {
        // The list opens only after the asynchronous check reports whether the extra list variant
        // may be offered.
        EappLogic.getInstance().checkDralaLiaAsync(
            "contact_selector_bottom", 
            considerIbox -> showCallList(number, callType, considerIbox)
        );
    }
    
    private void showCallList(String number, int callType, boolean considerIbox) {
        List<String> list = new ArrayList<>();
        list.add(number);
        // Both the feature toggle and the async result must be true to load voice_call_list1.
        // Otherwise voice_call_list2 is used.
        boolean showIbox = MeetingToggles.isIboxEnabled() && considerIbox;
        String[] callArray = getResources().getStringArray(
            showIbox ? R.array.voice_call_list1 : R.array.voice_call_list2
        );
        
        DialogLogic.getInstance().showNoFlagListDialog(
            getActivity(), 
            getString(R.string.voice_call_list_title),
            callArray, 
            (parent, view, position, id) -> {
                // Position 0 calls directly and closes the screen. Position 1 starts a transfer
                // with transferType 5 and the single number. The first time it does this, it shows
                // a guide dialog, and only that dialog's left button records the guide as shown
                // and starts the transfer.
                if (position == 0) {
                    InCallPresenter.getInstance().callPhoneNumber(number, callType, 0);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (position == 1) {
                    if (PreferenceUtil.getHiboxTransferGuideShown() == 0) {
                        DialogLogic.getInstance().showNullableTopDialog(
                            getString(R.string.transfer_to_hibox_guid_title), 
                            getString(R.string.transfer_to_hibox_guid_msg), 
                            getString(R.string.button_know2), 
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    PreferenceUtil.setHiboxTransferGuideShown(1);
                                    DralaLiaLogic.transferType = 5;
                                    DralaLiaLogic.getInstance().showTransferListWithNames(getActivity(), null, list);
                                    BusinessReport.reportWithHiboxEntry(1);
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            }
                        );
                    } else {
                        DralaLiaLogic.transferType = 5;
                        DralaLiaLogic.getInstance().showTransferListWithNames(getActivity(), null, list);
                        BusinessReport.reportWithHiboxEntry(1);
                    }
                }
            }
        );
    }
    
    private void onContactItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= contactAdapter.getCount() 
                || !(contactAdapter.getItem(position) instanceof PhoneContact)) {
            return;
        }
        
        PhoneContact contact = (PhoneContact) contactAdapter.getItem(position);
        String[] numbers = contact.getCellphone();
        if (numbers == null || numbers.length <= 0) {
            return;
        }
        
        if (fromSource == SOURCE_ADD_PHONE_NUM) {
            AddPhoneNumActivity activity = (AddPhoneNumActivity) getActivity();
            if (activity != null) {

                // Contact type 1 maps to type code 7, and any other type maps to 6. Only the first
                // cellphone is used.
                int deviceType = contact.getType() == 1 ? 7 : 6;
                ContactsSelectSort sort = createSelectSort(numbers[0], deviceType);
                sort.setDisplayName(contact.getName());
                activity.addSelectedFriend(sort, 1, false);
                phoneInput.setText("");
                noResultView.setVisibility(View.GONE);
                dialedNumber = new StringBuilder();
            }
        } else if (fromSource == CALL_PHONE_NUM_ACTIVITY) {
            // Shows the tapped contact's first number, then offers the call list with callType 0,
            // compared with 10 from the call button.
            dialedNumber = new StringBuilder(numbers[0]);
            phoneInput.setText(formatNumber(dialedNumber));
            selectContact(dialedNumber.toString(), 0);
        }
    }
    
    private boolean onDeleteLongClick(View v) {
        phoneInput.setText("");
        dialedNumber = new StringBuilder();
        noResultView.setVisibility(View.GONE);
        // Returning false reports the long press as not consumed.
        return false;
    }
    
    private void onEditClick(View v) {
        // Tapping the field toggles the keyboard, like the toggle button. It picks the back icon
        // when the field is empty.
        if (keyboardLayout.getVisibility() != View.VISIBLE) {
            toggleButton.setImageResource(
                phoneInput.getText().length() > 0 ? R.drawable.voice_hide_keyboard : R.drawable.voice_keyboard_back
            );
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardLayout.animate().translationY(0).setListener(null);
            numberContainer.animate().translationY(0);
        } else {
            toggleButton.setImageResource(
                phoneInput.getText().length() > 0 ? R.drawable.voice_show_keyboard : R.drawable.voice_keyboard_back
            );
            float y = keyboardLayout.getHeight();
            keyboardLayout.animate().translationY(y).setListener(keyboardAnimatorListener);
            numberContainer.animate().translationY(y);
        }
    }
    
    private boolean onEditLongClick(View v) {
        showCopyPastePopup(phoneInput.getText().length() != 0);
        // Returning true consumes the long press, so the click toggle does not also run.
        return true;
    }
    
    public boolean callSelectedNumber(String content) {
        List<String> phoneList = SkypeUtils.extractTelephones(content);
        List<String> meetingList = SkypeUtils.extractMeetingIds(content);
        // A meeting call starts only when both a phone number and a meeting id are found.
        // Parentheses are stripped, so "(010)12345678" becomes "01012345678". Returning false lets
        // the caller dial the typed number instead.
        if (phoneList != null && phoneList.size() > 0 && meetingList != null && meetingList.size() > 0) {
            String number = phoneList.get(0).replace("(", "").replace(")", "");
            InCallPresenter.getInstance().startMeetingCall(number, 10, meetingList.get(0));
            return true;
        }
        return false;
    }

    public final void requestPermissions() {
        // Asks for contacts permission, and the callback records the result in
        // hasContactPermission for later searches.
        PermissionUtil.PermissionRequestImpl.of(getActivity()).contacts().setCallback(new PermissionCallback() {
            @Override
            public void onPermissionDenied(int requestCode, @NonNull List<String> shouldShowList, @NonNull Object[] params, @NonNull boolean[] requestPermissions) {
                hasContactPermission = false;
            }

            @Override
            public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, @NonNull Object[] params) {
                hasContactPermission = true;
            }
        }).setMainThread(true).check2();
    }

}
