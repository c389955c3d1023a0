/*
 * Extends ViewPager so that, on each scroll step, the current page and the next one get a
 * transition chosen from TransitionEffect, while the page after them is hidden. Page views come
 * from an OnGetViewListener, and without one no effect is applied. The effect is read from a
 * private preferences file on every onPageScrolled call. setSpinner lets a Spinner write that
 * preference, so the choice persists and takes effect on the next scroll. Ad views tagged adblock
 * on the two visible pages are played or paused as the scroll passes halfway.
 */
package com.gartevo.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.core.app.CoreApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.evrivia.sdk.nativead.EvriviaNativeView;

import static java.lang.Math.abs;

@SuppressWarnings("unused")
public class AnimatedViewPager extends ViewPager {
    /**
     * Used when the preference has never been written.
     */
    public static final TransitionEffect ANIM_TYPE_DEFAULT = TransitionEffect.STACK_NO_RESIZE;
    public static final String APP_PREFERENCES = "pref_pager_animation";
    public static final String APP_PAGER_ANIMATION = "animation_type";
    public boolean isBigMotors = false;
    /**
     * Smallest scale of the incoming page in animateStack; onPageScrolled sets it to 0.8 for STACK
     * and 1.0 for STACK_NO_RESIZE.
     */
    private float mScaleMax = 0.8f;
    private TransitionEffect mAnimType = TransitionEffect.NONE;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    OnGetViewListener mOnGetViewListener = null;

    private Spinner mSpinner;

    public enum TransitionEffect {
        NONE, NOTEBOOK, STACK, STACK_NO_RESIZE
    }

    public interface OnGetViewListener {
        View getView(int position);
    }

    public AnimatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        isBigMotors = CoreApplication.isBigMotors();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Обработка смены анимации
        SharedPreferences settings = getContext().getSharedPreferences(APP_PREFERENCES, Activity.MODE_PRIVATE);
        // The stored value is an enum ordinal, so it must be a valid index into values(), or the
        // lookup below throws.
        int PAGE_ANIMATION = settings.getInt(APP_PAGER_ANIMATION, AnimatedViewPager.ANIM_TYPE_DEFAULT.ordinal());
        mAnimType = TransitionEffect.values()[PAGE_ANIMATION];
        if (mSpinner != null) {
            // The spinner position is set to the ordinal, so the entries array must be in enum
            // order.
            mSpinner.setSelection(mAnimType.ordinal());
        }

        // Защита от случаев, когда возвращается слишком маленькое positionOffset
        if (abs(positionOffset) < 0.001)
            positionOffset = 0;

        // The listener maps pager positions to page views; any of the three may be null, and each
        // effect skips null views.
        final View viewObjectCurrent = findViewFromObject(position);
        final View viewObjectNext = findViewFromObject(position + 1);
        final View viewObjectNextNext = findViewFromObject(position + 2);

        // Значения по умолчанию
        allParametersToDefault(viewObjectCurrent);
        allParametersToDefault(viewObjectNext);
        allParametersToDefault(viewObjectNextNext);

        // Runs before the effect, so ad playback follows the offset whatever effect is active.
        manageEvriviaVideo(positionOffset, viewObjectCurrent, viewObjectNext);
        switch (mAnimType) {
            case STACK:
                mScaleMax = 0.8f;
                animateStack(viewObjectCurrent, viewObjectNext, viewObjectNextNext, positionOffset);
                break;
            // NONE only clears translation and page shadows; scale, rotation and alpha were
            // already reset above.
            case NONE:
                if (viewObjectCurrent != null) {
                    viewObjectCurrent.setTranslationX(0);
                    View shadow = viewObjectCurrent.findViewById(R.id.article_page_shadow);
                    if (shadow != null)
                        shadow.setAlpha(0);
                }
                if (viewObjectNext != null) {
                    viewObjectNext.setTranslationX(0);
                    View shadow = viewObjectNext.findViewById(R.id.article_page_shadow);
                    if (shadow != null)
                        shadow.setAlpha(0);
                }
                break;
            case NOTEBOOK:
                animateNotebook(viewObjectCurrent, viewObjectNext, viewObjectNextNext, positionOffset);
                break;// NOTEBOOK
            case STACK_NO_RESIZE:
                mScaleMax = 1.0f;
                animateStack(viewObjectCurrent, viewObjectNext, viewObjectNextNext, positionOffset);
                break;
        }// SWITCH
        // The base class receives the possibly zeroed offset after the views are placed.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }// onPageScrolled

    /**
     * управление видео рекламой
     *
     * @param positionOffset процент скролла
     * @param out            скрывающийся
     * @param in             появляющийся
     */
    private void manageEvriviaVideo(float positionOffset, View out, View in) {
        if(in != null) {
            View view = in.findViewWithTag("adblock");
            if (view != null) {
                // The incoming ad view is toggled by pause() below half scroll and play() from halfway
                // on; the outgoing one always gets play().
                if(positionOffset < 0.5 ) {
                    ((EvriviaNativeView) view).pause();
                }
                else ((EvriviaNativeView) view).play();
            }
        }
        if(out != null) {
            View view = out.findViewWithTag("adblock");
            if (view != null) {
                ((EvriviaNativeView) view).play();
            }
        }
    }

    /**
     * Clears scale, rotation and fade left by a previously used effect; translation is left for
     * each effect to set.
     */
    private void allParametersToDefault(View view) {
        if (view != null) {
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotationY(0);
            view.setAlpha(1);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setOnGetViewListener(OnGetViewListener listener) {
        this.mOnGetViewListener = listener;
    }

    public void removeOnGetViewListener() {
        this.mOnGetViewListener = null;
    }

    /**
     * Logs an error on each call when no listener is set, which happens three times per scroll
     * step.
     */
    private View findViewFromObject(int position) {
        final View viewObject;
        if (mOnGetViewListener != null) {
            viewObject = mOnGetViewListener.getView(position);
        } else {
            L.e("AnimatedViewPager mOnGetViewListener is null, animation set to default");
            viewObject = null;
        }
        return viewObject;
    }

    protected void animateStack(final View viewObjectCurrent, final View viewObjectNext, final View viewObjectNextNext, float positionOffset) {
        float scale, translation;
        View shadow;

        if (viewObjectNext != null) { // Это тот объект слева, который начинает наезжать сбоку
            manageLayer(viewObjectNext, false);

            // Example with mScaleMax 0.8 and width 1080: offset 0.5 gives scale 0.9 and
            // translation -540, and offset 1 gives scale 1 and translation 0; the shadow fades
            // from 1 to 0 over the same range.
            scale = (1 - mScaleMax) * positionOffset + mScaleMax;
            translation = -getWidth() + getWidth() * positionOffset;

            viewObjectNext.setScaleX(scale);
            viewObjectNext.setScaleY(scale);
            viewObjectNext.setTranslationX(translation);

            viewObjectNext.setVisibility(View.VISIBLE);
            shadow = viewObjectNext.findViewById(R.id.article_page_shadow);
            if (shadow != null)
                shadow.setAlpha(1 - positionOffset);
        }
        if (viewObjectCurrent != null) { // Это тот объект, на который наезжает тот, что из-за угла
            manageLayer(viewObjectCurrent, false);

            translation = positionOffset;
            viewObjectCurrent.setTranslationX(translation);
            viewObjectCurrent.setScaleX(1);
            viewObjectCurrent.setScaleY(1);
            // Bringing the current page to the front draws it above the incoming one; the layout
            // and redraw requests follow the change in child order.
            viewObjectCurrent.bringToFront();
            viewObjectCurrent.getParent().requestLayout();
            ((View) viewObjectCurrent.getParent()).invalidate();
            viewObjectCurrent.setVisibility(View.VISIBLE);
            shadow = viewObjectCurrent.findViewById(R.id.article_page_shadow);
            if (shadow != null)
                shadow.setAlpha(0);
        }
        if (viewObjectNextNext != null) {
            // The page two ahead is hidden so it does not show behind the two animated pages.
            viewObjectNextNext.setVisibility(View.INVISIBLE);
        }
    }

    protected void animateNotebook(final View viewObjectCurrent, final View viewObjectNext, final View viewObjectNextNext, float positionOffset) {
        if (viewObjectNext != null) {
            // Notebook turns hardware layers on for both pages, while the stack effect turns them
            // off.
            manageLayer(viewObjectNext, true);

            // Example with width 1080: offset 0.25 puts the next page at -810.
            viewObjectNext.setTranslationX((positionOffset - 1) * getWidth());
            viewObjectNext.setVisibility(View.VISIBLE);

            viewObjectNext.setPivotX(0);
            viewObjectNext.setRotationY(0);
        }
        if (viewObjectCurrent != null) {
            manageLayer(viewObjectCurrent, true);

            viewObjectCurrent.setTranslationX(getWidth() * positionOffset);
            viewObjectCurrent.setPivotX(0);
            // Rotates about the left edge, from 0 at offset 0 to -90 degrees at offset 1; the
            // large camera distance keeps the perspective mild during the turn.
            viewObjectCurrent.setRotationY(-90 * positionOffset);
            viewObjectCurrent.setCameraDistance(12000);
            viewObjectCurrent.bringToFront();
            viewObjectCurrent.setVisibility(View.VISIBLE);
        }
        if (viewObjectNextNext != null)
            viewObjectNextNext.setVisibility(View.INVISIBLE);
    }

    private void manageLayer(View v, boolean enableHardware) {
        int layerType = enableHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        // The layer type is only changed when it differs, so repeated scroll steps do not reset
        // it.
        if (layerType != v.getLayerType())
            v.setLayerType(layerType, null);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false tells ViewPager that no child can scroll horizontally, so the pager
        // takes every horizontal drag itself.
        return false;
    }

    public void setSpinner(Spinner spinner) {
        // Определим ключи и отображаемые названия
        Resources res = getResources();
        final String[] spinnerKeys = res.getStringArray(R.array.animated_view_pager__spinner__keys);
        final String[] spinnerValues = res.getStringArray(R.array.animated_view_pager__spinner__entries);
        // Keys and entries are matched by index, so both arrays must be the same length.
        if (spinnerKeys == null || spinnerValues == null || spinnerKeys.length != spinnerValues.length) {
            throw new RuntimeException("Mistmatch in animated_view_pager__spinner__keys and entries");
        }

        // Наполним spinner
        Map<String, String> map = new HashMap<String, String>();
        int len = spinnerKeys.length;
        for (int i = 0; i < len; i++) {
            // Map from shown entry to key; a duplicated entry keeps only its last key.
            map.put(spinnerValues[i], spinnerKeys[i]);
        }
        final Map<String, String> spinnerMap = map;

        int spinnerID = U.Resources.getLayoutId(getContext(), "i_page__spinner__item");
        // Spinner items are the entries in array order.
        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(getContext(), spinnerID, Arrays.asList(spinnerValues));
        int spinnerDropDownID = U.Resources.getLayoutId(getContext(), "i_page__spinner__dropdown_item");
        spinnerAdapter.setDropDownViewResource(spinnerDropDownID);
        spinner.setAdapter(spinnerAdapter);

        mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected entry text is turned back into its key, which is upper-cased and
                // matched against the enum names.
                String key = spinnerMap.get(mSpinner.getSelectedItem());
                try {
                    // A key with no matching enum name, or a null key, falls back to NONE; this
                    // selection is stored in the preference, so the next scroll keeps it.
                    mAnimType = TransitionEffect.valueOf(String.valueOf(key).toUpperCase(Locale.ENGLISH));
                } catch (IllegalArgumentException e) {
                    mAnimType = TransitionEffect.NONE;
                }
                getContext().getSharedPreferences(APP_PREFERENCES, Activity.MODE_PRIVATE).edit()
                        .putInt(APP_PAGER_ANIMATION, mAnimType.ordinal()).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Not written to preferences, so the next onPageScrolled replaces it with the
                // stored effect.
                mAnimType = TransitionEffect.NONE;
            }
        };
        spinner.setOnItemSelectedListener(mOnItemSelectedListener);

        // Kept so onPageScrolled can sync the selection and onItemSelected can read the selected
        // item.
        mSpinner = spinner;
    }
}
