/*
 * Drives the app inside a Robolectric test as a line-by-line console. run opens the first
 * activity, lets the main looper settle and prints a report. Then, for each input line, it
 * performs the line, settles again and reports. A list of ActivityControllers serves as the back
 * stack: settle opens activities the top one started and pops finished ones, and top, topDialog
 * and topView read that list together with the shown dialogs. Words that are not player acts are
 * looked up as fish's static methods, with arguments converted by parameter type. find, tapRow,
 * describe and offTab all skip hidden views and inactive tab pages.
 */
package com.miterix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.AppHarness;
import com.miterix.fish.fish;
import com.miterix.pay.PhoenixPay;
import com.miterix.util.OrderQueryHelper;

import org.cocos2dx.lib.Cocos2dxNative;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start ("bash build/start.sh", which builds and then runs this class with java and its own
 * standard input): runs the app under Robolectric with the stand-ins, from MyActivity (permissions
 * granted) into the game, then reads lines from standard input. A line is either a call the native
 * game makes into fish's static methods ("sendEventMsg 10", "sendNetMsg 1 {"A1":0} 1",
 * "getBaseParams") or a player's act: "tap TEXT" (a button, text or list row), "type N TEXT" (into
 * the screen's field N), "tab TAG" (a rank screen tab), "shake", "back", "pause", "resume" (the top
 * screen), "wait SECONDS", "shot FILE"
 * (a PNG of the screen). "paytable" puts the tests' made-up one-item pay table in place of the pay
 * table that is not shipped, so that buying and the order repair list have an item. After
 * each line it prints the screen, the new toasts and the native calls received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * The game's tab host id, used by the tab command to switch the rank screen's page.
	 */
	private static final int TAB_HOST = com.miterix.qpby.tw.R.id.tabhost;

	/**
	 * Oldest first; the last entry is the top screen that commands act on.
	 */
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Number of toasts already printed, so report prints only the newer ones from the
	 * application's list.
	 */
	private int mToastsShown = 0;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is 0 only when the test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		AppHarness.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppHarness.PERMISSIONS);
		open(new Intent(RuntimeEnvironment.getApplication(), com.miterix.fish.MyActivity.class));
		settle(300);
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped without a report.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				perform(line);
				settle(300);
			} catch (Throwable e) {
				// An error in one line is printed and the loop goes on. For a reflective call, the
				// printed cause is the method's own exception rather than the
				// InvocationTargetException around it.
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("error: " + cause);
			}
			report();
		}
	}

	private void perform(String line) throws Exception {
		// Only the first space splits, so the rest keeps its spaces, e.g. "tap Buy now" looks for
		// the text "Buy now".
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap":
			tap(rest);
			break;
		case "type":
			String[] field = rest.split(" ", 2);
			// Field numbers are 0-based in the order fields lists shown EditTexts, the same
			// numbers report prints; a missing text clears the field.
			fields(topView()).get(Integer.parseInt(field[0])).setText(field.length > 1 ? field[1] : "");
			break;
		case "shake":
			SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
			Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// A single accelerometer reading goes to every registered listener: x at 25 against
			// the 9.8 of gravity on z.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 25f, 3f, 9.8f }).build());
			break;
		case "back":
			// Back goes to the top dialog when one shows, otherwise to the top activity, as a down
			// event then an up event like a real key press.
			Window.Callback target = topDialog() != null ? topDialog() : top();
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "paytable":
			// PhoenixPay and OrderQueryHelper both get the same table.
			PhoenixPay.getInstance(top()).mInfoMaps = AppHarness.payTable();
			OrderQueryHelper.getInstance().initItemMap(AppHarness.payTable());
			System.out.println("made-up pay table: item 5 = goods 7, store product fish.gold.5");
			break;
		case "tab":
			((TabHost) top().getWindow().getDecorView().findViewById(TAB_HOST)).setCurrentTabByTag(rest);
			break;
		case "pause":
			// pause and resume act only on the top activity's controller.
			mActivities.get(mActivities.size() - 1).pause();
			break;
		case "resume":
			mActivities.get(mActivities.size() - 1).resume();
			break;
		case "wait":
			// Seconds may be fractional, e.g. 1.5 runs the looper for at least 1500 ms.
			settle((long) (Double.parseDouble(rest) * 1000));
			break;
		case "shot":
			View root = topView();
			// The view is measured within 1280 by 720 and laid out at that size before drawing.
			// Math.max keeps a zero-sized view from failing createBitmap.
			root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(rest);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("wrote " + rest);
			break;
		default:
			// Any other first word is taken as the name of a fish method.
			callNative(words[0], rest);
		}
	}

	/** Calls fish's static method of that name, splitting the arguments by its parameters. */
	private void callNative(String name, String rest) throws Exception {
		for (Method method : fish.class.getMethods()) {
			// Only public static methods with that name count, and the first one found is used
			// whatever its argument count.
			if (!method.getName().equals(name) || !java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			List<String> tokens = new ArrayList<String>(Arrays.asList(rest.isEmpty() ? new String[0] : rest.split(" ")));
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// A Context parameter receives the top activity and uses no token.
				if (types[i] == Context.class) {
					args[i] = top();
				} else if (types[i] == String.class) {
					// A String takes every token not needed by the parameters after it, so text
					// with spaces fits. For (int, String, int), the tokens 1 {"a": 0} 1 give 1,
					// the string {"a": 0} and 1.
					int take = tokens.size() - (types.length - i - 1);
					args[i] = String.join(" ", tokens.subList(0, take));
					tokens.subList(0, take).clear();
				} else {
					// Every other type takes one token: int, boolean, else double. Too few tokens
					// throw IndexOutOfBoundsException, and Boolean.valueOf gives false for
					// anything but true.
					String token = tokens.remove(0);
					args[i] = types[i] == int.class ? Integer.valueOf(token)
							: types[i] == boolean.class ? Boolean.valueOf(token) : Double.valueOf(token);
				}
			}
			Object value = method.invoke(null, args);
			// Only non-void results are printed.
			if (method.getReturnType() != void.class) {
				System.out.println("returns: " + value);
			}
			return;
		}
		throw new IllegalArgumentException("no such command: " + name);
	}

	/** Taps the view showing text, or the list row holding it. */
	private void tap(String text) {
		View root = topView();
		// An exact match anywhere in the tree wins over a partial one. Rows that are not laid out
		// are searched only when neither is found.
		View view = find(root, text, true);
		if (view == null) {
			view = find(root, text, false);
		}
		if (view == null && tapRow(root, text)) {
			return;
		}
		if (view == null) {
			throw new IllegalArgumentException("nothing shows \"" + text + "\"");
		}
		// Text inside a list row is tapped as an item click on that row rather than a click on the
		// text.
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Otherwise the click goes to the nearest clickable view going up, e.g. a text inside a
		// clickable layout taps the layout. If nothing is clickable, the topmost view gets
		// performClick.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Taps the first list row (laid out or not) whose texts hold text. */
	private boolean tapRow(View view, String text) {
		if (view.getVisibility() != View.VISIBLE || offTab(view)) {
			return false;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// Rows are built fresh from the adapter, so rows not laid out or scrolled away are
				// found too; the row passed to performItemClick is not attached to the list.
				View row = list.getAdapter().getView(i, null, list);
				if (find(row, text, false) != null) {
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
					return true;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The first visible text equal to text (whole), or holding it. */
	private View find(View view, String text, boolean whole) {
		if (view.getVisibility() != View.VISIBLE || offTab(view)) {
			return null;
		}
		// Text is trimmed before comparing, and the first match in depth-first order is returned.
		String shown = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
		if (view instanceof TextView && (whole ? shown.equals(text) : shown.contains(text))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text, whole);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tab's page other than the current one (Robolectric leaves them all visible). */
	private static boolean offTab(View view) {
		// Only a direct child of the tabcontent frame can be off its tab; every other view gives
		// false.
		if (!(view.getParent() instanceof View) || ((View) view.getParent()).getId() != android.R.id.tabcontent) {
			return false;
		}
		View host = view;
		while (!(host instanceof TabHost)) {
			host = (View) host.getParent();
		}
		// A page counts as current when its id's entry name equals the current tab tag, e.g. a
		// page with id tab2 shows while tag tab2 is current. Page ids must therefore be named like
		// the tags.
		return !view.getResources().getResourceEntryName(view.getId()).equals(((TabHost) host).getCurrentTabTag());
	}

	/** The tags of the tab host's tabs (Robolectric keeps its tab specs apart from the views). */
	private static String tabs(View host) {
		StringBuilder tags = new StringBuilder();
		// Tags are probed as tab1, tab2 and so on until one is missing, so a gap in the numbering
		// ends the list early.
		for (int i = 1; shadowOf((TabHost) host).getSpecByTag("tab" + i) != null; i++) {
			tags.append(" tab").append(i);
		}
		return tags.toString();
	}

	private List<EditText> fields(View view) {
		List<EditText> list = new ArrayList<EditText>();
		// Uses isShown rather than offTab, so a field on an inactive tab page that Robolectric
		// keeps visible still gets a number.
		if (view instanceof EditText && view.isShown()) {
			list.add((EditText) view);
		} else if (view instanceof ViewGroup && view.isShown()) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(fields(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The newest dialog still showing wins; dismissed ones stay in Robolectric's list and are
		// skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private Activity top() {
		return mActivities.get(mActivities.size() - 1).get();
	}

	private View topView() {
		Dialog dialog = topDialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private void open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Intents that resolve to nothing, or to another package, are only printed, since no
		// activity of this app can be built for them.
		if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
			System.out.println("started outside the app: " + intent);
			return;
		}
		if (!mActivities.isEmpty()) {
			// The old top is paused, but not stopped, when the new one opens.
			mActivities.get(mActivities.size() - 1).pause();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup takes the new activity through create, start, post-create, resume and visible.
		mActivities.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Runs the main thread (its clock with real time) until things settle, and follows screens. */
	private void settle(long atLeast) throws Exception {
		long end = System.currentTimeMillis() + atLeast;
		int quiet = 0;
		// Loops until at least atLeast ms have passed and ten quiet rounds of 30 ms follow in a
		// row; opening or closing an activity restarts that count.
		while (quiet < 10 || System.currentTimeMillis() < end) {
			// The looper clock advances by the same 30 ms as the real sleep, so both timed posts
			// and real-time threads move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			Thread.sleep(30);
			quiet++;
			Intent started;
			// Every activity the top one started is opened in turn and becomes the new top.
			while ((started = shadowOf(top()).getNextStartedActivity()) != null) {
				open(started);
				quiet = 0;
			}
			// The bottom activity is never removed. A finishing top is paused, stopped and
			// destroyed, and the one below it resumes.
			if (top().isFinishing() && mActivities.size() > 1) {
				mActivities.remove(mActivities.size() - 1).pause().stop().destroy();
				mActivities.get(mActivities.size() - 1).resume();
				quiet = 0;
			}
		}
	}

	private void report() throws Exception {
		Dialog dialog = topDialog();
		System.out.println("screen: " + (dialog != null ? "dialog over " : "") + top().getClass().getSimpleName());
		describe(topView(), "  ");
		List<Toast> toasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
		// The toast text is read from the shadow's private text field by reflection.
		Field text = ShadowToast.class.getDeclaredField("text");
		text.setAccessible(true);
		for (; mToastsShown < toasts.size(); mToastsShown++) {
			System.out.println("toast: " + text.get(Shadow.extract(toasts.get(mToastsShown))));
		}
		for (String call : Cocos2dxNative.drain()) {
			System.out.println("native: " + call);
		}
		// Flushed so that a program reading the output sees each report at once.
		System.out.flush();
	}

	private void describe(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE || offTab(view)) {
			return;
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			// A field's number is its place in fields(topView()), the number the type command
			// takes; it is -1 when the field is not listed there.
			System.out.println(indent + "field " + fields(topView()).indexOf(field) + ": " + field.getText()
					+ (field.getHint() != null ? " (" + field.getHint() + ")" : ""));
		} else if (view instanceof Button) {
			System.out.println(indent + "[" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "(picture)");
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// Rows are printed from fresh adapter views, so rows off screen are listed too.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				describe(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			if (view instanceof TabHost) {
				// A tab host prints its current tag and every tag found, before its children.
				System.out.println(indent + "tab " + ((TabHost) view).getCurrentTabTag() + " of:" + tabs(view));
			}
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
