/*
 * Runs the username and password login screen. submitLogin checks both fields and trims the
 * username, then login calls attemptLogin on a background task. An AuthException result is shown
 * to the user, while true leads through onTicketReceived to completeLogin, which tells the session
 * manager first. loginSuccessAndFinish then starts any pending intent, returns the account name
 * with RESULT_OK and finishes. A reply for REQUEST_LOGIN_CONFIRM carrying a ticket bundle also
 * ends in completeLogin, and the password is wiped whenever the screen stops outside a
 * configuration change.
 */
package com.baidu.eap.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.R;
import com.baidu.eap.lib.models.Ticket;

import util.DebugLog;

import auth.session.AuthSessionManager;
import auth.session.BaseSessionManager;
import auth.session.TicketBundles;

public final class LoginActivity extends LoginUiActivity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply must carry the ticket bundle
	 * under ticket.
	 */
	public static final int REQUEST_LOGIN_CONFIRM = 1;

	/**
	 * Extra holding an Intent to start after a successful login; without it pendingIntent stays
	 * null.
	 */
	public static final String EXTRA_PENDING_INTENT = "pending_intent";

	public View rootView;
	public EditText usernameInput;
	public EditText passwordInput;
	public TextView noticeView;

	public View resetUsernameButton;
	public View resetPasswordButton;
	public View loginButton;

	public Intent pendingIntent;

	/**
	 * Opened for a result when the context is an Activity; otherwise FLAG_ACTIVITY_NEW_TASK is
	 * needed to start an activity from a non-activity context, and requestCode is not used.
	 * CLEAR_TOP with SINGLE_TOP reuses a login screen already on the stack instead of adding
	 * another.
	 */
	public static void start(Context context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if(context instanceof Activity){
			((Activity) context).startActivityForResult(intent, requestCode);
		}else{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN_CONFIRM) {
			if (resultCode == RESULT_OK) {
				// data is read without a null check, so a RESULT_OK reply must carry an intent.
				Ticket ticket = TicketBundles.ticketFromBundle(data.getBundleExtra("ticket"));
				completeLogin(ticket);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view's name rather than its resource id; one listener serves the login
		// button and both reset buttons.
		String tag = getViewId(v);
		if ("imageButtonLogin".equals(tag)) {
			submitLogin();
		} else if ("imageViewResetUsername".equals(tag)) {
			if (usernameInput.isEnabled()) {
				usernameInput.getText().clear();
			}
		} else if ("imageViewResetPassword".equals(tag)) {
			if (passwordInput.isEnabled()) {
				passwordInput.getText().clear();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, and the theme is set before
		// super.onCreate so it applies to the views created below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light);

		super.onCreate(savedInstanceState);

		setContentView(this.rootView = createContentView());

		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_PENDING_INTENT)) {
			this.pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
		}

		this.usernameInput = (EditText) findViewByName("editTextUsername");
		this.passwordInput = (EditText) findViewByName("editTextPassword");

		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				resetUsernameButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
			}
		});

		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				resetPasswordButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
			}
		});

		resetUsernameButton = findViewByName("imageViewResetUsername");
		resetPasswordButton = findViewByName("imageViewResetPassword");

		resetUsernameButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);

		this.loginButton = findViewByName("imageButtonLogin");
		// The login button may be absent from the layout; the keyboard Done action still submits.
		if (loginButton != null) {
			loginButton.setOnClickListener(this);
		}
		this.noticeView = (TextView) findViewByName("textViewNotice");

		// Done on the password keyboard submits like the login button, but only while the field is
		// enabled; returning false leaves other actions to the default handling.
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordInput.setImeActionLabel(getString(R.string.login_login), EditorInfo.IME_ACTION_DONE);
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (v.isEnabled()) {
						submitLogin();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		cleanUpOnStop();
		// Zero changing configurations means the stop is not part of a rotation or similar change,
		// so the password is wiped when the user leaves but kept across recreation.
		if (getChangingConfigurations() == 0) {
			passwordInput.getText().clear();
		}
		super.onStop();
	}

	public final boolean isUsernameFilled() {
		return !TextUtils.isEmpty(usernameInput.getText());
	}

	public final boolean isPasswordFilled() {
		return !TextUtils.isEmpty(passwordInput.getText());
	}

	/**
	 * Validation stops at the first empty field with a message; only a call with both fields
	 * filled reaches login.
	 */
	public void submitLogin() {
		DebugLog.e("before");
		if (!isUsernameFilled()) {
			showMessage(getString(R.string.login_error_empty_username));
			return;
		}

		if (!isPasswordFilled()) {
			showMessage(getString(R.string.login_error_empty_password));
			return;
		}

		showMessage("");

		View errorView = findViewByName("error");

		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}

		final CharSequence user = usernameInput.getText();
		if (user != null) {
			// Writes the trimmed username back so the field shows what is sent, e.g. "  alice "
			// becomes "alice"; the password is kept exactly as typed.
			usernameInput.setText(user.toString().trim());
		}
		final String username = String.valueOf(usernameInput.getText()).trim();
		final String password = String.valueOf(passwordInput.getText());
		final Ticket ticket = new Ticket(username, password);
		login(ticket);
	}

	public final void login(final Ticket ticket) {
		DebugLog.e("after");
		executeTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				setLoading(true);
			}

			@Override
			protected void onPostExecute(Object result) {
				DebugLog.e("logging...finish");
				setLoading(false);
				// Removes itself from the tracked tasks before checking for cancellation.
				removeTask(this);
				if (isCancelled()) {
					return;
				}
				// An AuthException is shown; true moves on with the same ticket that was
				// submitted, and false does nothing more.
				if (result instanceof AuthException) {
					AuthException error = (AuthException) result;
					error.printStackTrace();
					showError(error);
				} else if (result instanceof Boolean) {
					boolean success = (Boolean) result;
					if (success) {
						onTicketReceived(ticket);
					}
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				DebugLog.e("logging");
				try {
					// Returns the AuthException as the result instead of throwing, so it reaches
					// onPostExecute on the UI thread.
					return ((BaseSessionManager) EAPSessionManager.getDefault()).attemptLogin(ticket);
				} catch (AuthException error) {
					return error;
				}
			}
		});
	}

	public final void onTicketReceived(Ticket ticket) {
		DebugLog.e("entered");
		if (ticket.requireBindDevice()) {
			throw new IllegalStateException("Unimplemented");
		} else {
			completeLogin(ticket);
		}
	}

	/**
	 * Shared by the direct login path and the REQUEST_LOGIN_CONFIRM reply; the session manager is
	 * told first, so the account name read afterwards comes from it.
	 */
	public final void completeLogin(Ticket ticket) {
		((AuthSessionManager) EAPSessionManager.getDefault()).onLoginSuccess(ticket);
		loginSuccessAndFinish(false);
	}

	public void loginSuccessAndFinish(boolean postOnSessionCallback) {
		DebugLog.d("onLoginSuccessAndFinish!");
		// The pending intent is started before this activity finishes, and the caller gets
		// RESULT_OK with the account name under account.
		if (pendingIntent != null) {
			startActivity(pendingIntent);
		}
		Intent intent = new Intent();
		String accountName = EAPSessionManager.getDefault().getAccountName();
		intent.putExtra("account", accountName);
		setResult(RESULT_OK, intent);
		// Only when asked does it also initialise the session callback with this activity and the
		// account name; completeLogin passes false.
		if (postOnSessionCallback) {
			BaseSessionManager manager = (BaseSessionManager) EAPSessionManager.getDefault();
			manager.getSessionCallback().initializeWithAppId(this, accountName);
		}
		finish();
	}

	public final void showNotice(@Nullable String message) {
		// A non-empty notice is rendered as HTML with clickable links; empty or null hides the
		// view with GONE so it takes no space.
		if (!TextUtils.isEmpty(message)) {
			noticeView.setVisibility(View.VISIBLE);
			noticeView.setText(Html.fromHtml(message));
			noticeView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			noticeView.setVisibility(View.GONE);
			noticeView.setOnClickListener(null);
		}
	}
}
