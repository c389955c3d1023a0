/*
 * Start screen that runs a two-step startup through UpdateManager. onCreate registers a listener
 * and requests an INIT update. The listener reacts to the result by opening the next screen or by
 * requesting a REFRESH update, and a REFRESH success opens HeadActivity. Failures and the offline
 * init case are shown in a non-cancelable dialog, and its button uses mAllowedStartHead to decide
 * whether HeadActivity opens before this activity finishes. The listener is removed in onDestroy,
 * so results no longer reach a destroyed activity.
 */
package com.gartevo.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.gartevo.base.R;
import com.gartevo.base.manager.UpdateManager;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AnalyticsUtilsV2;

public class ZeroActivity extends BaseActivity {

	public static final String FIRST_START = "first_start";
	/**
	 * Called on the main thread, because UpdateService posts results through a main-looper
	 * handler. code tells which request finished.
	 */
	private UpdateManager.ReceiveListener mReceiveListener = new UpdateManager.ReceiveListener() {

		@Override
		public void onSuccess(int code, int count) {
			// The default is false, so when the flag was never written the big-mag branch goes
			// straight to TopicsActivity.
			boolean isFirstStart = PreferenceManager.getDefaultSharedPreferences(
					ZeroActivity.this).getBoolean(FIRST_START, false);

			// Set before branching so the offline dialog's button still leads to HeadActivity.
			// Only onFail clears it.
			mAllowedStartHead = true;

			// INIT_OFFLINE_CODE arrives as a success when node loading failed and no categories
			// were stored, so the user is told before moving on.
			if (code == UpdateManager.UpdateCodes.INIT_OFFLINE_CODE) {
				showInitResultMessage(R.string.init_offline_title, R.string.init_offline_message);
			} else 	if(code == UpdateManager.UpdateCodes.INIT_CODE) {

				if (CoreApplication.isBigMag()) {

					if (!isFirstStart) {
						Intent intent = new Intent(ZeroActivity.this, TopicsActivity.class);
						startNextActivity(intent);
					} else {
						UpdateManager.getInstance().getContent(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.REFRESH_CODE, UpdateManager.DEFAULT_LIMIT, TAG, ZeroActivity.this);
					}

				} else {

					CategoryManager categoryManager = CategoryManager.getInstance(ZeroActivity.this);
					// The selection is reset to the root node before the first content refresh,
					// but only when categories exist.
					if (categoryManager.checkIsAnyCategories()) {
						categoryManager.setSelected(null, CountriesUtils.getRootNodeId(ZeroActivity.this));
					}

					// The REFRESH result comes back into this same listener, where the
					// REFRESH_CODE branch opens HeadActivity.
					UpdateManager.getInstance().getContent(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.REFRESH_CODE, UpdateManager.DEFAULT_LIMIT, TAG, ZeroActivity.this);
				}

			} else if(code == UpdateManager.UpdateCodes.REFRESH_CODE) {
				Intent intent = new Intent(ZeroActivity.this, HeadActivity.class);
				startNextActivity(intent);
			}

		}

		@Override
		public void onFail() {

			mAllowedStartHead = false;
			showInitResultMessage(R.string.init_failure_title, R.string.init_failure_message);
		}
	};
	public static final String TAG = "GarteVo-ZeroActivity";

	private boolean mAllowedStartHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UpdateManager.getInstance().registerOnReceiveListener(mReceiveListener);
		UpdateManager.getInstance().getContent(UpdateManager.DEFAULT_START_TIMESTAMP, UpdateManager.UpdateCodes.INIT_CODE, UpdateManager.DEFAULT_LIMIT, TAG, ZeroActivity.this);


	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsUtilsV2.getInstance().setScreenName("Start screen");
	}

	@Override
	protected void onDestroy() {

		UpdateManager.getInstance().unRegisterOnReceiveListener(mReceiveListener);

		super.onDestroy();
	}

	/**
	 * finishAffinity closes this activity and any below it in the task, so Back from the next
	 * screen does not return here.
	 */
	private void startNextActivity(Intent intent) {
		startActivity(intent);
		finishAffinity();
	}

	/**
	 * title and message are string resource ids. The dialog style is looked up by name at runtime.
	 */
	private void showInitResultMessage(int title, int message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this, U.Resources.getResourceId(this, "style", "CategoryDialog"));
		builder.setTitle(getResources().getString(title))
				.setMessage(getResources().getString(message))
				.setCancelable(false)
				.setNegativeButton(R.string.init_result_message_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						// True after any success and false after onFail.
						if(mAllowedStartHead) {
							Intent intent = new Intent(ZeroActivity.this, HeadActivity.class);
							startNextActivity(intent);
						}

						finish();

					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

}
