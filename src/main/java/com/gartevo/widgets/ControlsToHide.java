package com.gartevo.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.util.Property;
import android.view.View;

import com.gartevo.core.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Поведение для контролов.
 * Это поведение подходит для ситуаций, когда нам нехватает элементарного control.setVisibility,
 * Он задает также длительность показа и скрытия, а также анимацию с помощью ObjectAnimator.
 * Изменяет свойство alpha и visibility у контролов.
 * Можно задавать как массив ид-шников, так и просто контролы, которыми надо управлять.
 */
public class ControlsToHide
{
	public static final String TAG = "GarteVoL-ControlsToHide: ";

	/**
	 * Длительность показа/скрытии контролов
	 */
	public static final long SHOW_HIDE_DURATION = 500;

	/**
	 * Тип поведения по умолчанию, с анимацией
	 */
	public static final boolean TYPE_WITH_ANIMATE = false;

	/**
	 * Тип поведения без анимации
	 */
	public static final boolean TYPE_NO_ANIMATE = true;

	/**
	 * Контролы, управляемые поведением.
	 */
	View[] mViews = null;

	/**
	 * Current alpha of all controlled views, kept in 0..1; each show or hide animates from this
	 * value, so an interrupted animation resumes from where it stopped.
	 */
	float mControlsVisibility = 1f;
	/**
	 * One animator is reused for both directions, so a new show or hide cancels the one still
	 * running.
	 */
	ObjectAnimator mControlsAnimator = new ObjectAnimator();

	/**
	 * Свойство видимости панели контролов
	 */
	public static Property<ControlsToHide, Float> CONTROLS_VISIBILITY_PROPERTY =
		new Property<ControlsToHide, Float>(Float.class, "controlsVisibility")
		{

			// Lets ObjectAnimator drive the alpha of every controlled view through this object as
			// a single float.
			@Override
			public void set(final ControlsToHide controlsToHide, final Float value)
			{
				controlsToHide.setControlsVisibility(value);
			}

			@Override
			public Float get(final ControlsToHide controlsToHide)
			{
				return controlsToHide.mControlsVisibility;
			}

		};

	/**
	 * Обертка для подачи коллекции контролов для поведения
	 */
	public interface OnGetControlsToHide
	{

		/**
		 * Запрашивает контролы у владельца поведения
		 *
		 * @return контролы, которые хочет получить поведение
		 */
		Collection<View> onGetControlsToHide();

	}

	public interface OnGetControlsToHideByArrayId
	{

		int onGetControlsToHideByArrayId();

	}

	/**
	 * Создает вью при помощи списка ид-шников
	 *
	 * @param activity    Активити, в которой лежат вью контролы
	 * @param arrayResIds Списко ид-шников вью
	 */
	public void onCreateView(Activity activity, OnGetControlsToHideByArrayId arrayResIds)
	{
		if (arrayResIds != null)
		{
			onCreateView(activity, arrayResIds.onGetControlsToHideByArrayId());
		}
	}

	/**
	 * Создает вью из готовой коллекции
	 */
	public void onCreateView(OnGetControlsToHide viewsList)
	{
		if (viewsList != null)
		{
			onCreateView(viewsList.onGetControlsToHide());
		}
	}

	/**
	 * Внутренний метод для обработки ид-шников и поиск ссылок на контролы
	 */
	private void onCreateView(Activity activity, int arrayResIds)
	{
		onCreateView(findViewsByArrayId(activity, arrayResIds));
	}

	/**
	 * Resolves a typed array of view ids against the activity; ids with no matching view are
	 * skipped, so the result can be shorter than the array or empty.
	 */
	public static Collection<View> findViewsByArrayId(Activity activity, int arrayResIds)
	{

		final List<View> views = new ArrayList<>();
		final TypedArray controls = activity.getResources().obtainTypedArray(arrayResIds);

		try
		{

			if (controls != null)
			{
				int id;
				final int arrayLen = controls.length();
				for (int i = 0; i < arrayLen; i++)
				{
					// A missing entry yields -1, which finds no view and is dropped below.
					id = controls.getResourceId(i, -1);
					L.d(TAG, "OnGetControls: id = " + id);
					final View element = activity.findViewById(id);
					if (element != null)
					{
						views.add(element);
					}
				}
			}

		}
		finally
		{
			if (controls != null)
			{
				// The TypedArray is recycled in finally, so it is released even if a lookup
				// throws.
				controls.recycle();
			}
		}

		return views;

	}

	/**
	 * Внутренний метод завязки поведения на контролы
	 */
	private void onCreateView(Collection<View> collection)
	{
		final List<View> panel = new ArrayList<>();
		if ((collection != null) && (collection.size() > 0))
		{
			panel.addAll(collection);
		}
		// Null entries are removed so that later loops can call view methods without null checks.
		panel.removeAll(Collections.singleton(null));
		// An empty or null collection still gives an empty, non-null array, so show and hide stay
		// active but act on nothing.
		mViews = panel.toArray(new View[panel.size()]);
	}

	/**
	 * Отвязывает поведение от контролов
	 */
	public void onDestroyView()
	{
		// After this call, show, hide and alpha updates do nothing until views are bound again.
		mViews = null;
	}

	/**
	 * Изменение текущей видимости контролов
	 */
	void setControlsVisibility(final float visibility)
	{
		if (mViews != null)
		{
			for (View view : mViews)
			{
				view.setAlpha(visibility);
			}
			// The value is stored only while views are bound, so it cannot drift away from the
			// views' real alpha.
			mControlsVisibility = visibility;
		}
	}

	/**
	 * Показ контролов
	 *
	 * @param noAnimation Флаг показа без анимации
	 */
	public void showControls(final boolean noAnimation)
	{
		if (mViews != null)
		{
			if (mControlsAnimator != null)
			{
				mControlsAnimator.cancel();
			}
			// Starting from the current value instead of 0 avoids a jump when a hide is reversed
			// halfway.
			float start = mControlsVisibility;
			float end = 1;
			ObjectAnimator animator = mControlsAnimator;
			animator.setTarget(this);
			animator.setProperty(CONTROLS_VISIBILITY_PROPERTY);
			animator.setFloatValues(start, end);
			// A zero duration still runs through the animator, so the listener still sets the
			// final visibility.
			animator.setDuration(noAnimation ? 0 : SHOW_HIDE_DURATION);
			// The listener removes itself in onAnimationEnd, so adding it on each start does not
			// pile up duplicates once an animation ends.
			animator.addListener(mAnimatorListener);
			animator.start();
		}
	}

	/**
	 * Скрытие контролов
	 *
	 * @param noAnimation Флаг скрытия без анимации
	 */
	public void hideControls(final boolean noAnimation)
	{
		if (mViews != null)
		{
			if (mControlsAnimator != null)
			{
				mControlsAnimator.cancel();
			}
			float start = mControlsVisibility;
			float end = 0;
			ObjectAnimator animator = mControlsAnimator;
			animator.setTarget(this);
			animator.setProperty(CONTROLS_VISIBILITY_PROPERTY);
			animator.setFloatValues(start, end);
			animator.setDuration(noAnimation ? 0 : SHOW_HIDE_DURATION);
			animator.addListener(mAnimatorListener);
			animator.start();
		}
	}

	/**
	 * Сл-ль для анимации скрытия-показа
	 */
	AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter()
	{

		@Override
		public void onAnimationEnd(final Animator animation)
		{
			// Only a fully transparent end state hides the views; INVISIBLE keeps their layout
			// space.
			final int visibility = mControlsVisibility <= 0 ? View.INVISIBLE : View.VISIBLE;
			if (mViews != null)
			{
				for (final View view : mViews)
				{
					view.setVisibility(visibility);
				}
			}
			// Cancel also calls onAnimationEnd, so the listener is removed in that case too.
			animation.removeListener(this);
		}

		@Override
		public void onAnimationStart(final Animator animation)
		{
			if (mViews != null)
			{
				for (final View view : mViews)
				{
					// Views must be visible before the fade so that a show coming from INVISIBLE
					// can be seen.
					view.setVisibility(View.VISIBLE);
				}
			}
		}

	};

}
