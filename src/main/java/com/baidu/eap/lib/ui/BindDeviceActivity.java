/*
 * Runs the device-binding screen, where the user asks for a verification code, types it and
 * submits it. Each button starts an AsyncTask through executeTask. Its onPostExecute clears
 * loading, checks the result type and then opens the confirm or wrong-phone screen, starts a
 * resend countdown, or reports the error. The countdown is a java.util.Timer that ticks once a
 * second off the UI thread and posts refreshCountDown back to it. refreshCountDown compares the
 * time against nextRetryTime on the elapsedRealtime clock. The deadline and the captcha flags are
 * saved and restored, so a recreated activity resumes the same countdown, and a RESULT_OK from the
 * confirm screen finishes this activity with the ticket as its result.
 */
package com.baidu.eap.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bpit.android.utils.Fallbacks;
import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.R;
import com.baidu.eap.lib.models.Ticket;
import com.baidu.eap.lib.ui.drawables.PressColorStateList;

import app.account.BindDeviceRequest.BindDeviceResponse;
import app.account.BindErrorTipsRequest.BindErrorTipsResponse;
import app.account.RequestBindCodeRequest.RequestBindCodeResponse;

import auth.session.AuthService;
import auth.session.EapComponentFactory;
import auth.session.TicketBundles;

import widgets.SimpleTextWatcher;

import graphics.RoundedButtonDrawable;

import java.util.Timer;
import java.util.TimerTask;

public final class BindDeviceActivity extends BaseBindDeviceActivity {

	/**
	 * Request code for BindDeviceConfirmActivity; onActivityResult acts only on this code together
	 * with RESULT_OK.
	 */
	public static final int REQUEST_CODE_CONFIRM = 1;

	/**
	 * Dialog id passed to showDialog from onBackPressed and built in onCreateDialog.
	 */
	public static final int DIALOG_CAPTCHA_CONFIRM = 2;

	/**
	 * Obtained from EapComponentFactory in onCreate; in this class only checkWrongPhone calls it,
	 * on the background thread.
	 */
	public AuthService deviceBinder;

	public TextView messageView;

	public EditText captchaInput;

	public Button submitButton;

	public TextView resendButton;

	/**
	 * Moment the resend button unlocks, in SystemClock.elapsedRealtime milliseconds, so wall-clock
	 * changes do not affect it; it survives recreation through the saved state, and the initial 0
	 * is already in the past.
	 */
	public long nextRetryTime = 0;

	/**
	 * Single background thread that runs countDownTask; it is created with the activity and
	 * cancelled for good in onDestroy, after which nothing can be scheduled on it.
	 */
	public Timer countDownTimer = new Timer("BindDeviceActivityCountDown");

	/**
	 * Current ticking task, or null when no countdown runs; a TimerTask cannot be scheduled twice,
	 * so startCountDown builds a new one after each cancel.
	 */
	public TimerTask countDownTask;

	// 判断是否正在等待获取验证码的过程中
	public boolean captchaIsOnTheWay = false;

	/**
	 * Set when a code request is refused but a wait period is given; it makes refreshCountDown
	 * show a rate-limit message instead of the code-sent text.
	 */
	public boolean captchaIsTooManyTimes = false;

	/**
	 * Server text shown during a rate-limit countdown in place of the default string; cleared on a
	 * successful request and when the countdown expires.
	 */
	public String overridingTooManyTimeMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		deviceBinder = EapComponentFactory.getInstance().getAuthService();

		// Runs before the layout is inflated, so it happens before any of the views below are
		// looked up.
		onNewIntent(getIntent());

		setContentView(R.layout.bind_device);

		messageView = (TextView) findViewByName("textViewMessage");

		captchaInput = (EditText) findViewByName("editTextCaptcha");

		submitButton = (Button) findViewByName("buttonSubmit");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSubmit(v);
			}
		});

		submitButton.setBackgroundDrawable(new RoundedButtonDrawable(this, null, null, null, null));

		TextView wrongPhoneView = (TextView) findViewByName("textViewWrongPhone");
		wrongPhoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkWrongPhone(v);
			}
		});
		wrongPhoneView.setTextColor(new PressColorStateList(
				Color.parseColor("#1975ff"), Color.parseColor("#246edd"), Color.parseColor("#a0a5b3")));

		resendButton = (TextView) findViewByName("buttonSendCaptcha");
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCaptcha();
			}
		});
		resendButton.setBackgroundDrawable(new RoundedButtonDrawable(this, Color.parseColor("#ffffff"), Color.parseColor("#e8e8e8"),
				Color.parseColor("#f9f9f9"), 0f));
		resendButton.setTextColor(new PressColorStateList(Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#bebebe")));

		// Disables submit at once because the field starts empty; the watcher then keeps the
		// button in step with every edit.
		updateSubmitState();
		captchaInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});

		// Starts with the message hidden; INVISIBLE keeps its space in the layout.
		setMessageText(null);
	}

	@Override
	public void onBackPressed() {
		// While a requested code is still expected, back asks first: the neutral button just
		// dismisses the dialog and the negative one leaves.
		if (captchaIsOnTheWay) {
			showDialog(DIALOG_CAPTCHA_CONFIRM);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_CAPTCHA_CONFIRM:
			return new AlertDialog.Builder(getDialogContext())
					.setMessage(R.string.bind_captcha_confirm_text)
					.setNeutralButton(R.string.bind_captcha_confirm_wait, null)
					.setNegativeButton(R.string.bind_captcha_confirm_back, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Calls the superclass method directly, so the override above, which
							// would show this dialog again, is bypassed.
							BindDeviceActivity.super.onBackPressed();
						}
					})
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onDestroy() {
		setLoading(false);
		cancelCountDown();
		// After cancel the timer cannot schedule again, so this must stay after cancelCountDown
		// and no countdown may start later.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Restores in onPostCreate, after onCreate has found the views that refreshCountDown
		// updates.
		if (savedInstanceState != null) {
			nextRetryTime = savedInstanceState.getLong("nextRetryTime", nextRetryTime);
			captchaIsOnTheWay = savedInstanceState.getBoolean("captchaIsOnTheWay", captchaIsOnTheWay);
			captchaIsTooManyTimes = savedInstanceState.getBoolean("captchaIsTooManyTimes", captchaIsTooManyTimes);
			overridingTooManyTimeMessage = Fallbacks.to(savedInstanceState.getString("overridingTooManyTimeMessage", null),
					overridingTooManyTimeMessage);
			// Recomputes the remaining time on the same clock: a saved deadline of 100000 at now
			// 70000 gives 30000, and startCountDown sets the same deadline again; a passed
			// deadline gives a negative diff, and the first tick resets the UI and stops.
			startCountDown(nextRetryTime - SystemClock.elapsedRealtime());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("nextRetryTime", nextRetryTime);
		outState.putBoolean("captchaIsOnTheWay", captchaIsOnTheWay);
		outState.putBoolean("captchaIsTooManyTimes", captchaIsTooManyTimes);
		outState.putString("overridingTooManyTimeMessage", overridingTooManyTimeMessage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the confirm screen finishes this activity;
		// BindDeviceConfirmActivity sets RESULT_OK as soon as it is created.
		if (requestCode == REQUEST_CODE_CONFIRM && resultCode == RESULT_OK) {
			finishWithTicket();
		}
	}

	public void performSubmit(View view) {
		final String captcha = captchaInput.getText().toString();
		// Checked in addition to the disabled button; an empty code is reported without starting a
		// task.
		if (TextUtils.isEmpty(captcha)) {
			reportError(new IllegalStateException(getString(R.string.bind_captcha_cannot_be_empty)));
			return;
		}
		executeTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				setLoading(true);
			}

			@Override
			protected void onPostExecute(Object result) {
				// Loading is cleared before the finishing check, so it goes off even when the
				// result is dropped.
				setLoading(false);
				if (isCancelled() || isFinishing()) {
					return;
				}
				// Success opens the confirm screen with the server message; a failed response or a
				// returned Exception goes to showError through reportError; any other result type
				// is ignored.
				if (result instanceof BindDeviceResponse) {
					BindDeviceResponse response = (BindDeviceResponse) result;
					if (response.isSuccess()) {
						startConfirmActivity(response.message);
					} else {
						reportError(new Exception(response.getErrorMsg()));
					}
				} else if (result instanceof Exception) {
					Exception error = (Exception) result;
					reportError(error);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				return true;
			}
		});
	}

	public final void finishWithTicket() {
		Intent intent = new Intent();
		// The ticket comes from the base activity and travels as a bundle under the key ticket,
		// the key LoginActivity.onActivityResult reads.
		Ticket ticket = getTicket();
		intent.putExtra("ticket", TicketBundles.ticketToBundle(ticket));
		setResult(RESULT_OK, intent);
		finish();
	}

	public final void startCountDown(long diff) {
		// Stores an absolute deadline, so later ticks and the saved state share one reference
		// point.
		this.nextRetryTime = SystemClock.elapsedRealtime() + diff;
		// Cancelling first keeps a single task ticking and nulls countDownTask, so the check below
		// always builds a fresh task.
		cancelCountDown();
		if (countDownTask == null) {
			countDownTask = new TimerTask() {
				@Override
				public void run() {
					// The time is read on the timer thread, but views may only be changed on the
					// UI thread, so the refresh is posted there.
					final long now = SystemClock.elapsedRealtime();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshCountDown(now);
						}
					});
				}
			};
		}
		// First tick runs immediately, then once per second.
		countDownTimer.schedule(countDownTask, 0, 1000);
	}

	public final void cancelCountDown() {
		if (countDownTask != null) {
			countDownTask.cancel();
			countDownTask = null;
		}
		countDownTimer.purge();
	}

	public final void setMessageText(CharSequence text) {
		messageView.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
		messageView.setText(text);
	}

	public final void updateSubmitState() {
		if (TextUtils.isEmpty(captchaInput.getText())) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	public final void requestCaptcha() {
		executeTask(new AsyncTask<Object, Void, Object>() {
			@Override
			protected void onPreExecute() {
				setLoading(true);
				// Clears any earlier message while the new request runs.
				setMessageText(null);
			}

			@Override
			protected void onPostExecute(Object result) {
				setLoading(false);
				// Drops the result once the activity is finishing or destroyed, or the task was
				// cancelled.
				if (isFinishing() || isDestroyed() || isCancelled()) {
					return;
				}
				if (result instanceof RequestBindCodeResponse) {
					RequestBindCodeResponse response = (RequestBindCodeResponse) result;
					// Success starts the normal countdown of response.period; error code 402 shows
					// the server message in a toast and closes the screen; a failure with a
					// positive period is a rate limit that shows the server text during the wait;
					// anything else is reported as an error.
					if (response.isSuccess()) {
						captchaIsOnTheWay = true;
						captchaIsTooManyTimes = false;
						overridingTooManyTimeMessage = null;
						// period is treated as milliseconds, since startCountDown adds it to
						// elapsedRealtime.
						startCountDown(response.period);
					} else if (response.getErrorCode() == 402) {
						Toast.makeText(BindDeviceActivity.this, response.getErrorMsg(), Toast.LENGTH_LONG).show();
						finish();
					} else if (response.period > 0) {
						captchaIsTooManyTimes = true;
						overridingTooManyTimeMessage = response.getErrorMsg();
						startCountDown(response.period);
					} else {
						reportError(new Exception(response.getErrorMsg()));
					}
				} else if (result instanceof Exception) {
					reportError((Exception) result);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				return true;
			}
		});
	}

	public final void refreshCountDown(long now) {
		// Rounds to the nearest second: 59400 ms left gives 59 and 600 ms gives 1, while 400 ms
		// gives 0 and counts as expired.
		long diff = Math.round((nextRetryTime - now) / 1000.0);
		if (diff > 0) {
			if (!captchaIsTooManyTimes) {
				// The string is formatted with an empty first argument and the seconds left as the
				// second.
				setMessageText(Html.fromHtml(getString(R.string.bind_captcha_sent, "", diff)));
			} else {
				if(overridingTooManyTimeMessage!=null){
					setMessageText(overridingTooManyTimeMessage);
				}else {
					setMessageText(getString(R.string.bind_captcha_error_too_frequent));
				}
			}
			resendButton.setEnabled(false);
			resendButton.setText(getString(R.string.bind_captcha_resend));
		} else {
			// On expiry the rate-limit text is dropped, the message hidden, resend enabled and the
			// task cancelled, so later ticks do not repeat this.
			overridingTooManyTimeMessage = null;
			setMessageText(null);
			resendButton.setEnabled(true);
			resendButton.setText(getString(R.string.bind_captcha_resend));
			cancelCountDown();
		}
	}

	public final void reportError(Exception error) {
		showError(error);
	}

	public final void checkWrongPhone(View view) {
		executeTask(new AsyncTask<Object, Void, Object>() {

			@Override
			protected void onPreExecute() {
				setLoading(true);
			}

			@Override
			protected void onPostExecute(Object result) {
				setLoading(false);
				if (isFinishing() || isCancelled()) {
					return;
				}
				// Only a successful BindErrorTipsResponse opens the wrong-phone screen; a failed
				// one or an Exception is reported, and other results are ignored.
				if (result instanceof BindErrorTipsResponse) {
					BindErrorTipsResponse response = (BindErrorTipsResponse) result;
					if (response.isSuccess()) {
						startErrorActivity(response);
					} else {
						reportError(new Exception(response.getErrorMsg()));
					}
				} else if (result instanceof Exception) {
					reportError((Exception) result);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// The AuthException is returned rather than thrown, so onPostExecute can
					// report it on the UI thread.
					return deviceBinder.getSession();
				} catch (AuthException error) {
					return error;
				}

			}
		});
	}

	public final void startErrorActivity(BindErrorTipsResponse response) {
		// Hands the two texts to BindDeviceErrorActivity under message1 and message2, with its
		// wrong-phone action.
		startActivity(new Intent(this, BindDeviceErrorActivity.class)
				.setAction(BindDeviceErrorActivity.ACTION_WRONG_PHONE)
				.putExtra("message1", response.message1)
				.putExtra("message2", response.message2));
	}

	/**
	 * Started for a result with REQUEST_CODE_CONFIRM, so onActivityResult can finish this screen
	 * when the confirm screen returns OK.
	 */
	public final void startConfirmActivity(String message) {
		// 跳转到验证成功的页面
		startActivityForResult(new Intent(this, BindDeviceConfirmActivity.class)
				.putExtra("message", message), REQUEST_CODE_CONFIRM);
	}
}
