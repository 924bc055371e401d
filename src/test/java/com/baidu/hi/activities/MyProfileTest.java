package com.baidu.hi.activities;

import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.SharedPage;
import com.baidu.hi.SignedIn;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.task.views.widget.WheelView;
import app.command.ProtocolRequest;
import app.norsanex.NorsaNexManager;
import com.baidu.hi.utils.UIEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;



/**
 * My profile: from my data page I edit my signature; the change goes to the IM server as a user
 * "set" command, and the server's acceptance updates my signature and closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private User me;

    @Before
    public void signedIn() {
        UIEvent.getInstance().handlers.clear();
        ActivityStackManager.activityStack.clear();
        me = SignedIn.as(5101L, "me");
        me.isLogin = 1;
        me.personalComment = "old words";
    }

    @Test
    public void editedSignatureIsSentAndTakenOnTheServersAcceptance() throws Exception {
        SelfData selfData = Robolectric.buildActivity(SelfData.class).setup().get();
        selfData.findViewById(R.id.selfdata_userinfo_sign_layout).performClick();
        Intent toEdit = Shadows.shadowOf(selfData).getNextStartedActivity();
        assertEquals(PersonalDataEdit.class.getName(), toEdit.getComponent().getClassName());
        assertEquals("old words", toEdit.getStringExtra(PersonalDataEdit.KEY_SIGNATURE));

        PersonalDataEdit edit = Robolectric.buildActivity(PersonalDataEdit.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.personal_data_edit_body_edit)).setText("shipping on friday");
        edit.naviBar.getForwardBtn().performClick();
        ProtocolRequest sent = null;
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if ("set".equals(e.getCommand().method)) {
                sent = e.getCommand();
            }
        }
        assertNotNull("a user set command goes to the server", sent);
        assertTrue(sent.serialize(), sent.serialize().contains("shipping on friday"));

        deliver("user 2.7 A " + sent.sequenceNo + "\r\nmethod:set\r\ncode:200\r\ncontent-length:0\r\n\r\n");
        assertNotNull("the editor closes", Await.waitForAdvancing(() -> edit.isFinishing() ? true : null));
        assertEquals("shipping on friday", me.personalComment);
        assertEquals(edit.getString(R.string.personal_data_update_succes), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The signature text itself, not only its row, opens the editor; once the server accepts the
     * edit, leaving my data page tells the other screens the signature changed.
     */
    @Test
    public void signatureEditedFromItsTextIsAnnouncedOnLeaving() throws Exception {
        SelfData selfData = Robolectric.buildActivity(SelfData.class).setup().get();
        selfData.findViewById(R.id.selfdata_userinfo_sign_text).performClick();
        PersonalDataEdit edit = Robolectric.buildActivity(PersonalDataEdit.class,
                Shadows.shadowOf(selfData).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.personal_data_edit_body_edit)).setText("shipping on friday");
        edit.naviBar.getForwardBtn().performClick();
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if ("set".equals(e.getCommand().method)) {
                deliver("user 2.7 A " + e.getCommand().sequenceNo + "\r\nmethod:set\r\ncode:200\r\ncontent-length:0\r\n\r\n");
            }
        }
        assertNotNull("the editor closes", Await.waitForAdvancing(() -> edit.isFinishing() ? true : null));

        List<Integer> events = new CopyOnWriteArrayList<>();
        UIEvent.getInstance().register(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
        selfData.onBackPressed();
        assertNotNull("the signature change is announced", Await.waitForAdvancing(() -> events.contains(12326) ? true : null));
    }

    /**
     * The birthday dialog's day wheel runs over the days of my saved birth month, not of the
     * current month: scrolling back from the 1st lands on that month's last day. Once I pick a
     * year too and the server accepts the birthday, my data page shows my new age.
     */
    @Test
    public void birthdayDayWheelHoldsTheSavedMonthsDays() throws Exception {
        // The switch that lets me change my personal data is on.
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"modify_personal_information\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.contentCache.remove("modify_personal_information");
        switches.enabledCache.remove("modify_personal_information");
        // A birth month whose length differs from the current month's: February 1990 has 28 days,
        // January 31.
        boolean febNow = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) == 28;
        int month = febNow ? 1 : 2;
        int lastDay = febNow ? 31 : 28;
        me.birthday = "1990-" + month + "-1";

        SelfData selfData = Robolectric.buildActivity(SelfData.class).setup().get();
        selfData.findViewById(R.id.selfdata_userinfo_age_layout).performClick();
        Dialog dialog = Await.waitFor(ShadowDialog::getLatestDialog);
        WheelView days = dialog.findViewById(R.id.minutewheel);
        days.setCurrentItem(days.getCurrentItem() - 1);
        assertEquals(lastDay + selfData.getString(R.string.day_after), days.getCurrentItemValue());

        WheelView years = dialog.findViewById(R.id.monthwheel);
        years.setCurrentItem(years.getCurrentItem() + 1);

        SharedPage.find(dialog.getWindow().getDecorView(), TextView.class, selfData.getString(R.string.ok)).performClick();
        answer(pending("set"), "code:200", "");
        TextView age = selfData.findViewById(R.id.selfdata_userinfo_age_text);
        String newAge = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1991);
        assertEquals(newAge, Await.waitForAdvancing(() -> newAge.contentEquals(age.getText()) ? newAge : null));
        assertEquals("1991-" + month + "-" + lastDay, me.birthday);
    }

    /**
     * My company card lists a desk phone attribute that has no value yet: my data page still
     * opens and shows the desk phone as blank.
     */
    @Test
    public void deskPhoneWithoutValuesShowsBlank() throws Exception {
        me.setCorpAuthed(true);
        me.setBeepAuthed(true);
        EmployeeEntity employee = new EmployeeEntity();
        employee.setAttr("[{\"name\":\"\u5ea7\u673a\",\"tp\":1,\"values\":[]}]");
        me.setEmployeeInfo(employee);

        SelfData selfData = Robolectric.buildActivity(SelfData.class).setup().get();
        TextView phone = selfData.findViewById(R.id.selfdata_userinfo_phone_text);
        assertEquals("--", phone.getText().toString());
    }
}
