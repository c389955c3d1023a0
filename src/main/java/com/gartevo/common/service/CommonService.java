/*
 * Declares the contract for a content service that clients bind to, plus a static registry of the
 * concrete service class. ICommonService lists the pin, section and article operations. All but
 * getPin report back through callback interfaces, each pairing onFail with onSuccess. The concrete
 * class is recorded once with registerCommonService and later looked up with
 * getRegisteredCommonService, which throws if the registration step was skipped.
 */
package com.gartevo.common.service;

import android.app.Service;
import android.database.Cursor;
import android.os.Binder;

import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.PinEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;

public abstract class CommonService extends Service {
	
	/**
	 * Process-wide and unsynchronized. The last registration wins.
	 */
	private static Class<? extends CommonService> sCommonService = null;
	
	/**
	 * A Binder that also carries the ICommonService methods, which concrete subclasses implement.
	 */
	public static abstract class CommonBinder extends Binder implements ICommonService {
	
	}

	public static interface ICommonService {

		/**
		 * The only synchronous call: it maps the current row of the given cursor to a PinEntity.
		 */
		PinEntity getPin(Cursor cursor);

		void getSections(OnGetSectionsCallback callback);

		void getArticlesLocal(OnGetArticlesCallback callback);

		void getPinsLocal(OnGetArticlesCallback callback);

		void isPinned(final String url, OnContainsCallback isPinnedCallback);

		void addPin(PinEntity pin, OnSimpleCallback callback);

		void removePin(PinEntity pin, OnSimpleCallback callback);

	}

	/**
	 * Delivers pins and articles as cursors together with grid items.
	 */
	public static interface OnGetContentCallback {
		void onFail();

		void onSuccess(ContentController.ContentCursor pins, ContentController.ContentCursor articles, GridEntity[] listItems);
	}

	public static interface OnGetArticlesCallback {
		void onFail();

		void onSuccess(ContentController.ContentCursor articles, ContentController.ContentCursor pins);
	}

	public static interface OnGetPinsCallback {
		void onFail();

		void onSuccess(ContentController.ContentCursor pins);
	}

	public static interface OnGetSectionsCallback {
		void onFail();

		void onSuccess(SectionEntity[] sections);
	}

	public static interface OnContainsCallback {
		void onFail();

		void onSuccess(boolean contains);
	}

	public static interface OnSimpleCallback {
		void onFail();

		void onSuccess();
	}
	
	public static void registerCommonService(Class<? extends CommonService> cls){
		sCommonService = cls;
	}

	/**
	 * Throws RuntimeException until registerCommonService has stored a class.
	 */
	public static Class<? extends CommonService> getRegisteredCommonService() {
		if (sCommonService == null) {
			throw new RuntimeException("You should register CommonContentService in the applicaiton onCreate method");
		}

		return sCommonService;
	}
}
