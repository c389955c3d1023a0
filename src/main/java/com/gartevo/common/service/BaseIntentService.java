/*
 * A request/result and broadcast toolkit built around an IntentService that only echoes each
 * incoming intent back through the Messenger carried in its extras. A caller attaches a
 * BaseBroadcastHandler with putMessengerExtra. The worker thread sends the intent back as
 * Message.obj, and the handler parses it into BaseData and calls onReceive or onError.
 * BaseBroadcastReceiver does the same for local broadcasts, which BroadcastReceiverHelper sends
 * and registers. Static helpers turn Data's error fields into display strings, preferring resource
 * ids over raw strings.
 */
package com.gartevo.common.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.gartevo.core.L;

@SuppressWarnings("deprecation")
@Deprecated
public class BaseIntentService extends IntentService {

	public static final String TAG = "m039-BaseIntentService";
	public static int NET_RESPONSE_INTERVAL = -1;

	/**
	 * Zero marks "no resource id". Android never assigns 0 to a resource.
	 */
	public static final int INVALIDE_STRING_ID = 0;

	public static final String PACKAGE = "com.gartevo.core.service.base_intent_service.";
	public static final String EXTRA_MESSENGER = PACKAGE + "extra.MESSENGER";
	public static final String EXTRA_ERROR_CODE = PACKAGE + "extra.ERROR_CODE";
	public static final String EXTRA_ERROR_TEXT = PACKAGE + "extra.ERROR_TEXT";

	public static final String ERROR_NO_NETWORK = "The device in offline mode.";
	public static final String ERROR_SERVER_UNKNOWN = "An unknown server";

	public static int ERROR_TIMEOUT_CODE = -1;
	public static String ERROR_TIMEOUT_TEXT = null;

	public BaseIntentService() {
		// The simple class name becomes the name of the IntentService worker thread.
		super(BaseIntentService.class.getSimpleName());
	}

	public static BroadcastReceiverHelper getBroadcastReceiverHelper() {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread. Nothing is sent when the intent carries no messenger.
		BroadcastHandlerHelper.sendResult(intent);
	}

	public static String getErrorText(Context context, int errorCode, Data data) {
		if (context == null) {
			return null;
		}

		// A resource id in Data wins over its plain string. The result is then passed to the
		// overload below, where a non-zero errorCode overrides both.
		final int textId = data.getErrorTextId();

		final String text = (textId != INVALIDE_STRING_ID ? context.getString(textId) : data.getErrorText());
		return getErrorText(context, errorCode, text);
	}

	public static String getErrorText(Context context, int errorCode, String text) {
		if (context == null) {
			return null;
		}

		// a non-zero code is used as a string resource id
		if (errorCode != 0) {
			text = context.getString(errorCode);
		} else if (text == null || text.equals(ERROR_NO_NETWORK)) {
			text = ERROR_SERVER_UNKNOWN;
		}
		return text;
	}

	public static String getErrorCode(Context context, int errorCode, Data data) {
		if (context == null) {
			return null;
		}
		// Resolved like the text: the resource id first, then the plain string. Null ends up as
		// "".
		final int textId = data.getErrorCodeId();

		final String code = (textId != INVALIDE_STRING_ID ? context.getString(textId) : data.getErrorCode());
		return getErrorCode(context, errorCode, code);
	}

	public static String getErrorCode(Context context, int errorCode, String code) {
		if (code == null) {
			code = "";
		}
		return code;
	}

	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches by fully qualified class name against every running service the system reports.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	static public class BroadcastHandlerHelper {
		public static Intent putMessengerExtra(Intent intent, BaseBroadcastHandler handler) {
			// Wraps the handler so the reply is delivered on that handler's thread.
			return intent.putExtra(EXTRA_MESSENGER, new Messenger(handler));
		}

		static Messenger getMessengerExtra(Intent intent) {
			return (Messenger) intent.getParcelableExtra(EXTRA_MESSENGER);
		}

		static void sendResult(Messenger messenger, Intent intent) {
			final Message msg = Message.obtain();
			msg.obj = intent;
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				// A failed send is only logged. The result is dropped.
				L.wtf(TAG, "sendMessage", e);
			}
		}

		/**
		 * The first intent supplies the messenger and the second is the payload sent back.
		 */
		static void sendResult(Intent intent, Intent extras) {
			final Messenger msn = getMessengerExtra(intent);
			if (msn != null) {
				sendResult(msn, extras);
			}
		}

		static void sendResult(Intent intent) {
			sendResult(intent, intent);
		}

		static Intent receiveResult(Message msg) {
			return (Intent) msg.obj;
		}
	}

	/**
	 * Built with one action, it can both send and register. Built with an array, it can only
	 * register: sendBroadcast throws IllegalArgumentException.
	 */
	static public class BroadcastReceiverHelper {
		String mAction = null;
		String[] mActions = null;

		public BroadcastReceiverHelper(String action) {
			mAction = action;
		}

		public BroadcastReceiverHelper(String[] actions) {
			mActions = actions;
		}

		public void sendBroadcast(Context context, Intent intent) {
			final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			if (mAction != null) {
				// Sets the action on the caller's own intent before sending.
				intent.setAction(mAction);
				localBroadcastManager.sendBroadcast(intent);
			} else {
				throw new IllegalArgumentException("You should use: new BroadcastReceiverHelper(String)");
			}
		}

		public void registerReceiver(Context context, BaseBroadcastReceiver receiver) {
			final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			final IntentFilter filtr = new IntentFilter();
			if (mAction != null) {
				filtr.addAction(mAction);
			} else {
				for (String action : mActions) {
					filtr.addAction(action);
				}
			}
			localBroadcastManager.registerReceiver(receiver, filtr);

		}

		public void unregisterReceiver(Context context, BaseBroadcastReceiver receiver) {
			final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}

	/**
	 * mData is created by getData on the first message and reused, and each message overwrites its
	 * fields. onReceive or onError runs synchronously on the handler's thread.
	 */
	static public abstract class BaseBroadcastHandler extends Handler {
		public abstract BaseData getData();

		BaseData mData = null;

		@Override
		public void handleMessage(Message msg) {
			final Intent intent = BroadcastHandlerHelper.receiveResult(msg);
			L.d(TAG, String.format("handleMessage msg %s", msg));
			if (mData == null) {
				mData = getData();
			}
			mData.parseIntent(intent, new Runnable() {

				@Override
				public void run() {
					onReceive();
				}
			}, new Runnable() {

				@Override
				public void run() {
					onError();
				}
			});
		}

		public abstract void onReceive();

		public abstract void onError();

		/**
		 * Attach this handler to the request intent before starting the service so the reply
		 * reaches it.
		 */
		public Intent putMessengerExtra(Intent intent) {
			return BroadcastHandlerHelper.putMessengerExtra(intent, this);
		}
	}

	static public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

		public static final String TAG = "m039-BaseBroadcastReceiver";

		public abstract BaseData getData();

		BaseData mData = null;

		@Override
		public void onReceive(final Context context, Intent intent) {
			L.d(TAG, String.format("onReceive context %s intent %s extras %s", context, intent, intent.getExtras()));
			// Created lazily and reused across broadcasts, as in BaseBroadcastHandler.
			if (mData == null) {
				mData = getData();
			}
			mData.parseIntent(intent, new Runnable() {

				@Override
				public void run() {
					onReceive(context);
				}
			}, new Runnable() {

				@Override
				public void run() {
					onError(context);
				}
			});
		}

		public abstract void onReceive(Context context);

		public abstract void onError(Context context);

		/**
		 * These getters read mData, which exists only after the first onReceive.
		 */
		public String getAction() {
			return mData.getAction();
		}

		public Intent getIntent() {
			return mData.getIntent();
		}

		public String getErrorText() {
			return mData.getErrorText();
		}

		public String getErrorCode() {
			return mData.getErrorCode();
		}

		/**
		 * register and unregister call this, so a subclass has to return a helper from it.
		 */
		public BroadcastReceiverHelper getBroadcastReceiverHelper() {
			return null;
		}

		public void register(Context context) {
			getBroadcastReceiverHelper().registerReceiver(context, this);
		}

		public void unregister(Context context) {
			getBroadcastReceiverHelper().unregisterReceiver(context, this);
		}
	}

	/**
	 * Snapshot of one received intent.
	 */
	static public class BaseData {
		public String mErrorText = null;
		public String mErrorCode = null;

		public String mAction;
		public Intent mIntent;

		public void clean() {
			mAction = null;
			mErrorText = null;
			mErrorCode = null;
			mIntent = null;
		}

		public void parseIntent(Intent intent) {
			mIntent = intent;
			mAction = intent.getAction();
			mErrorText = intent.getStringExtra(EXTRA_ERROR_TEXT);
			mErrorCode = intent.getStringExtra(EXTRA_ERROR_CODE);
		}

		public String getAction() {
			return mAction;
		}

		public Intent getIntent() {
			return mIntent;
		}

		public String getErrorText() {
			return mErrorText;
		}

		public String getErrorCode() {
			return mErrorCode;
		}

		/**
		 * Only EXTRA_ERROR_TEXT decides the branch: an intent with an error code but no error text
		 * goes to onReceive. Either runnable may be null and is then skipped.
		 */
		public void parseIntent(Intent intent, Runnable onReceive, Runnable onError) {
			parseIntent(intent);
			if (getErrorText() != null) {
				L.d(TAG, String.format("onError: action %s error %s code %s", getAction(), getErrorText(), getErrorCode()));
				if (onError != null) {
					onError.run();
				}
			} else {
				L.d(TAG, String.format("onRecieve: action %s", getAction()));
				if (onReceive != null) {
					onReceive.run();
				}
			}
		}
	}

	/**
	 * Keeps both forms of each error, a plain string and a string resource id. getErrorText and
	 * getErrorCode check the id first.
	 */
	static public class Data {
		String mErrorCode = null;
		String mErrorText = null;
		int mErrorCodeId = INVALIDE_STRING_ID;
		int mErrorTextId = INVALIDE_STRING_ID;

		public void setErrorCode(String errorCode) {
			mErrorCode = errorCode;
		}

		public void setErrorCode(int ID) {
			mErrorCodeId = ID;
		}

		public String getErrorCode() {
			return mErrorCode;
		}

		public int getErrorCodeId() {
			return mErrorCodeId;
		}

		public void setErrorText(String errorText) {
			mErrorText = errorText;
		}

		public void setErrorText(int ID) {
			mErrorTextId = ID;
		}

		public String getErrorText() {
			return mErrorText;
		}

		public int getErrorTextId() {
			return mErrorTextId;
		}

		/**
		 * Resets all four fields, so ids fall back to INVALIDE_STRING_ID.
		 */
		public void clearErrors() {
			mErrorText = null;
			mErrorCode = null;
			mErrorTextId = INVALIDE_STRING_ID;
			mErrorCodeId = INVALIDE_STRING_ID;
		}
	}
}
