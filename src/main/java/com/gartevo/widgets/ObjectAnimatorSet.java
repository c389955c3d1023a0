/*
 * Groups ObjectAnimators so one call starts, ends or reverses each of them in the order they were
 * added; isRunning returns true as soon as any member is running, and false for an empty set.
 */
package com.gartevo.widgets;

import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class ObjectAnimatorSet {
	List<ObjectAnimator> mAnimators = new ArrayList<ObjectAnimator>();

	public void add(ObjectAnimator animator) {
		mAnimators.add(animator);
	}

	public void clear() {
		mAnimators.clear();
	}

	public boolean isRunning() {
		for (ObjectAnimator o : mAnimators) {
			if (o.isRunning()) {
				return true;
			}
		}
		return false;
	}

	public void start() {
		for (ObjectAnimator o : mAnimators) {
			o.start();
		}
	}

	public void end() {
		for (ObjectAnimator o : mAnimators) {
			o.end();
		}
	}

	public void reverse() {
		for (ObjectAnimator o : mAnimators) {
			o.reverse();
		}
	}
}
