/*
 * Joins plugin operation names and their arguments into one string, passes it to a PluginListener
 * and returns whatever the listener answers. It also reads and copies the shelve flag and
 * last-position extras, which an Intent carries as strings. A separate method collapses a view
 * into a point while fading in a dark parent background.
 */
package app.multitask;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginListener;

public class MultitaskHelper {

	public final static String LOG_TAG = "h";

	public final static int REQUEST_CODE_SHELVE = 2833;
	public final static int REQUEST_CODE_RESTORE = 2834;
	/**
	 * Both extras are stored as strings: copyShelveExtras writes them, and isShelved and
	 * getLastPosition parse them.
	 */
	public final static String KEY_IS_SHELVED = "MULTITASK_KEY_IS_SHELVED";
	public final static String KEY_LAST_POSITION = "MULTITASK_KEY_LAST_POSITION";

	public final static String OP_SHELVE_AS_TASK = "PLUGIN_OP_SHELVE_AS_TASK";
	public final static String OP_CANCEL_SHELVE = "PLUGIN_OP_CANCEL_SHELVE";
	public final static String OP_ON_UI_RESUME = "PLUGIN_OP_ON_UI_RESUME";
	public final static String OP_ON_UI_STOP = "PLUGIN_OP_ON_UI_STOP";
	public final static String OP_RESTORE_SCROLL_Y = "PLUGIN_OP_RESTORE_SCROLL_Y";

	public final static String METHOD_SHELVE = "METHOD_SHELVE";
	public final static String METHOD_FINISH_FADE = "METHOD_FINISH_FADE";

	/**
	 * Placed between the parts of one operation string, never after the last part.
	 */
	public final static String SEPARATOR = "multi@task";
	public final static long DEFAULT_DURATION = 600;

	public static String sendPluginOperation(Context context, PluginListener pluginListener, String... ops) {
		// Returns null without calling the listener when either the listener or the ops array is
		// null; an empty array sends an empty string.
		if (pluginListener != null && ops != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ops.length; i++) {
				sb.append(ops[i]);
				// For example, (OP_RESTORE_SCROLL_Y, "120") becomes
				// PLUGIN_OP_RESTORE_SCROLL_Ymulti@task120.
				if (i != ops.length - 1) {
					sb.append(SEPARATOR);
				}
			}
			String resultFromInvoker = pluginListener.onPluginCallback(sb.toString());
			new StringBuilder().append(context.getPackageName()).append(" resultFromInvoker: ").append(resultFromInvoker);
			return resultFromInvoker;
		}
		return null;
	}

	public static void startRevealTransition(final View target, int startX, int startY, Animator.AnimatorListener listener) {
		int width = target.getWidth();
		int height = target.getHeight();
		int endW = (int) Math.sqrt(width * width + height * height) + 1;

		// Collapses the target into (startX, startY) over DEFAULT_DURATION; the listener receives
		// only this animator's events.
		Animator revealAnimator = ViewAnimationUtils.createCircularReveal(target, startX, startY, endW, 0).setDuration(DEFAULT_DURATION);
		revealAnimator.addListener(listener);
		revealAnimator.start();

		final View targetParent = (View) target.getParent();
		// Setting a solid colour gives the parent a background for the alpha updates below to
		// change.
		targetParent.setBackgroundColor(targetParent.getContext().getResources().getColor(android.R.color.background_dark));

		// Fades the backdrop from alpha 230 to clear, in step with the reveal.
		ValueAnimator alphaAnimator = ValueAnimator.ofInt(230, 0).setDuration(DEFAULT_DURATION);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				targetParent.getBackground().setAlpha((Integer) animation.getAnimatedValue());
			}
		});
		alphaAnimator.start();
	}

	public static boolean isShelved(final Intent intent) {
		final String valueStr = intent.getStringExtra(KEY_IS_SHELVED);
		if (TextUtils.isEmpty(valueStr)) {
			return false;
		} else {
			// Boolean.valueOf returns true only for "true", in any letter case; any other
			// non-empty text gives false.
			return Boolean.valueOf(valueStr);
		}
	}

	public static int getLastPosition(Intent intent) {
		final String positionStr = intent.getStringExtra(KEY_LAST_POSITION);
		if (TextUtils.isEmpty(positionStr)) {
			return 0;
		} else {
			// A missing or empty extra gives 0, while non-numeric text throws
			// NumberFormatException.
			return Integer.valueOf(positionStr);
		}
	}

	public static void copyShelveExtras(JSONObject json, Intent intent) throws JSONException {
		// Each key is copied only if it is present, so a missing key leaves any extra already on
		// the intent unchanged.
		if (json.has(KEY_IS_SHELVED)) {
			intent.putExtra(KEY_IS_SHELVED, json.getString(KEY_IS_SHELVED));
		}
		if (json.has(KEY_LAST_POSITION)) {
			intent.putExtra(KEY_LAST_POSITION, json.getString(KEY_LAST_POSITION));
		}
	}

	public static String cancelShelve(Context context, PluginListener pluginListener) {
		return sendPluginOperation(context, pluginListener, OP_CANCEL_SHELVE);
	}

	public static String restoreScrollY(Context context, PluginListener pluginListener, int scrollY) {
		// The scroll offset is sent as the second part, after the operation name.
		return sendPluginOperation(context, pluginListener, OP_RESTORE_SCROLL_Y, String.valueOf(scrollY));
	}

	public static String onUiResume(Context context, PluginListener pluginListener) {
		return sendPluginOperation(context, pluginListener, OP_ON_UI_RESUME);
	}

	public static String onUiStop(Context context, PluginListener pluginListener, int scrollY) {
		return sendPluginOperation(context, pluginListener, OP_ON_UI_STOP, String.valueOf(scrollY));
	}

	/**
	 * Sends three parts: the operation, the title and the root id as text.
	 */
	public static String shelveAsTask(Context context, PluginListener pluginListener, String title, int current_root_id) {
		return sendPluginOperation(context, pluginListener, OP_SHELVE_AS_TASK, title, String.valueOf(current_root_id));
	}
}
