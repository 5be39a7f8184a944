/*
 * Process-wide event bus: post pushes any object into one serialized publish subject, and each
 * register call builds its own stream on it that hands matching events to the listener on the
 * Android main thread until the activity's lifecycle binding ends it.
 */
package com.cynolin.eventbus;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

	private static final String TAG = "RxBus";
	private final static RxBus instance = new RxBus();

	private final Subject<Object, Object> busSubject = new SerializedSubject<>(PublishSubject.create());

	public static RxBus getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> Subscription register(RxAppCompatActivity activity, Class<T> eventClass, Action1<T> next) {
		return busSubject
				.filter(event -> event.getClass().equals(eventClass))
				.map(event -> (T) event)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(activity.bindToLifecycle())
				.subscribe(next, throwable -> Log.e(TAG, "Can't register call to RxBus (" + eventClass.toString() + ") : " + throwable.getLocalizedMessage()));
	}

	@DebugLog
	public void post(Object event) {
		busSubject.onNext(event);
	}
}
