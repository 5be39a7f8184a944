/*
 * Singleton feed of MessageEvent objects: post pushes each event into a serialized publish subject
 * and getMessageFeed returns that stream with notifications observed on the Android main thread.
 */
package com.cynolin.eventbus;

import com.cynolin.eventbus.events.MessageEvent;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxMessagesFeed {

	private final static RxMessagesFeed instance = new RxMessagesFeed();

	private final Subject<MessageEvent, MessageEvent> messagesFeed = new SerializedSubject<>(PublishSubject.create());

	public static RxMessagesFeed getInstance() {
		return instance;
	}

	public Observable<MessageEvent> getMessageFeed() {
		return messagesFeed.subscribeOn(Schedulers.newThread())
		               .observeOn(AndroidSchedulers.mainThread());
	}


	@DebugLog
	public void post(MessageEvent event) {
		// Only onNext is sent on this private subject, so subscribers never see completion from
		// this feed.
		messagesFeed.onNext(event);
	}
}
