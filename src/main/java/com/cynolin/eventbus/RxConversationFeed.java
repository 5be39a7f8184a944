/*
 * Singleton feed of ConversationEvent objects: post may be called from any thread since the
 * subject is serialized, and subscribers to getConversationFeed receive each event on the Android
 * main thread.
 */
package com.cynolin.eventbus;

import com.cynolin.eventbus.events.ConversationEvent;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxConversationFeed {

	private final static RxConversationFeed instance = new RxConversationFeed();

	private final Subject<ConversationEvent, ConversationEvent> conversationFeed = new SerializedSubject<>(PublishSubject.create());


	public static RxConversationFeed getInstance() {
		return instance;
	}

	/**
	 * A publish subject keeps no history, so an event posted before subscribing is lost to that
	 * subscriber.
	 */
	public Observable<ConversationEvent> getConversationFeed() {
		return conversationFeed.subscribeOn(Schedulers.newThread())
		               .observeOn(AndroidSchedulers.mainThread());
	}


	@DebugLog
	public void post(ConversationEvent event) {
		conversationFeed.onNext(event);
	}
}
