/*
 * Singleton feed carrying LastActivityEvent objects from post to every current subscriber of
 * getLastActivityFeed, with observers notified on the Android main thread.
 */
package com.cynolin.eventbus;

import com.cynolin.eventbus.events.LastActivityEvent;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxLastActivityFeed {

	private final static RxLastActivityFeed instance = new RxLastActivityFeed();

	/**
	 * Serialized so that concurrent post calls from different threads reach observers one at a
	 * time, and publish-only, so late subscribers miss earlier events.
	 */
	private final Subject<LastActivityEvent, LastActivityEvent> lastActivityFeed = new SerializedSubject<>(PublishSubject.create());

	public static RxLastActivityFeed getInstance() {
		return instance;
	}

	public Observable<LastActivityEvent> getLastActivityFeed() {
		return lastActivityFeed.subscribeOn(Schedulers.newThread())
								.observeOn(AndroidSchedulers.mainThread());
	}

	@DebugLog
	public void post(LastActivityEvent event) {
		lastActivityFeed.onNext(event);
	}

}
