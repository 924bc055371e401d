/*
 * Checks that the autofill service answers a fill request for a two-field sign-in form with one
 * dataset holding the address and password passed earlier to ActivityLauncher.start. The test
 * builds a live activity, stores the account through the launcher, lays out an address field and a
 * password field, captures that window as an AssistStructure and hands it to a Robolectric-built
 * service inside a FillRequest. A stub IFillCallback keeps the service's response in an
 * AtomicReference and turns a reported failure into an AssertionError, so the assertions only read
 * what the service answered.
 */
package com.baidu.passwordmanagersdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.os.CancellationSignal;
import android.os.Looper;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.os.ICancellationSignal;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import newhome.ActivityLauncher;

/**
 * Autofill: the account kept before the mail app was opened fills that app's sign-in form, address
 * and password, when the system asks the service.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAutofillServiceTest {

    @Test
    public void mailSignInIsFilledWithTheKeptAccount() throws Exception {
        // setup() takes the activity through create, start and resume, so it has a window for
        // setContentView and for the structure captured below.
        Activity signIn = Robolectric.buildActivity(Activity.class).setup().get();
        // The account goes to the launcher before any form exists; the two strings given here are
        // the ones the dataset must carry back at the end.
        ActivityLauncher.start(signIn, "ann@corp.example", "Blue-Harbor-42");
        LinearLayout form = new LinearLayout(signIn);
        EditText address = new EditText(signIn);
        address.setHint("Email address");
        EditText password = new EditText(signIn);
        password.setHint("Password");
        form.addView(address);
        form.addView(password);
        signIn.setContentView(form);
        // Running the main looper's queued work, such as layout, before the capture makes the
        // structure describe the form as it is shown.
        shadowOf(Looper.getMainLooper()).idle();

        AssistStructure structure = new AssistStructure(signIn, true, 0);
        // The request id 1 is used again for the FillContext and the FillCallback, and the address
        // field's autofill id is passed with the context, so one request, one context and one
        // callback all line up.
        FillRequest request = new FillRequest(1, Collections.singletonList(new FillContext(1, structure, address.getAutofillId())),
                Collections.emptyList(), null, 0, null, null);
        // Stays null if onSuccess never runs, in which case answer.get() at the end throws
        // NullPointerException rather than giving a clearer failure.
        AtomicReference<FillResponse> answer = new AtomicReference<>();
        FillCallback callback = new FillCallback(new IFillCallback.Stub() {
            @Override
            public void onCancellable(ICancellationSignal cancellation) {
            }

            @Override
            public void onSuccess(FillResponse response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int requestId, CharSequence message) {
                // A failure reported by the service becomes a test failure that carries the
                // service's own message.
                throw new AssertionError(message);
            }
        }, 1);
        // The service is created through Robolectric and onFillRequest is called directly, the way
        // the system would call it.
        Robolectric.setupService(MyAutofillService.class).onFillRequest(request, new CancellationSignal(), callback);

        Dataset filled = answer.get().getDatasets().get(0);
        // The field order is checked: address first, password second, and the two value checks
        // below read indexes 0 and 1 in that same order.
        assertEquals(Arrays.asList(address.getAutofillId(), password.getAutofillId()), filled.getFieldIds());
        assertEquals("ann@corp.example", filled.getFieldValues().get(0).getTextValue().toString());
        assertEquals("Blue-Harbor-42", filled.getFieldValues().get(1).getTextValue().toString());
    }
}
