/*
 * Singleton feed of ContactEvent objects: post emits into a serialized publish subject that any
 * thread may call, and getContactFeed exposes it with delivery moved to the Android main thread.
 */
package com.cynolin.eventbus;

import com.cynolin.eventbus.events.ContactEvent;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxContactFeed {

	private final static RxContactFeed instance = new RxContactFeed();

	private final Subject<ContactEvent, ContactEvent> contactFeed = new SerializedSubject<>(PublishSubject.create());


	public static RxContactFeed getInstance() {
		return instance;
	}

	/**
	 * Each call builds a new chain; subscribers see only events posted after they subscribe.
	 */
	public Observable<ContactEvent> getContactFeed() {
		return contactFeed.subscribeOn(Schedulers.newThread())
						  .observeOn(AndroidSchedulers.mainThread());
	}


	@DebugLog
	public void post(ContactEvent event) {
		contactFeed.onNext(event);
	}
}
