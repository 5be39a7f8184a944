/*
 * Loads a conversation's messages as an RxJava Observable, capped by a limit that grows by 200 on
 * each getMoreMessages call. Each subscription fetches up to limit messages, drops those with a
 * timestamp that is not positive, and reverses the order. The field limit is read when the fetch
 * runs, not when getMessages is called.
 */
package com.cynolin.conversationscreen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loader for messages
 */

class MessageLoader {

	private Context context;
	private Conversation conversation;

	final static int INCREMENT_LIMIT_MESSAGES = 200;
	/**
	 * Starts at 200 and becomes 400, then 600, after each getMoreMessages call.
	 */
	private int limit = INCREMENT_LIMIT_MESSAGES;

	MessageLoader(@NonNull Context context, @NonNull Conversation conversation) {
		this.context = context;
		this.conversation = conversation;
	}

	@DebugLog
	public Observable<List<Message>> getMessages() {

		// The database lookup and the three maps run on a new thread; results are delivered
		// on the main thread because observeOn follows them.
		return Observable
				.defer(new Func0<Observable<DataBase>>() {
					@Override
					public Observable<DataBase> call() {
						// Because of defer, the database lookup happens on every subscription
						// rather than once when the Observable is built.
						return Observable.just(DataBase.getInstance(context));
					}
				})
				.subscribeOn(Schedulers.newThread())
				.map(new Func1<DataBase, List<Message>>() {
					@Override
					public List<Message> call(DataBase db) {
						return db.getAllMessages(conversation, limit);
					}
				})
				.map(new Func1<List<Message>, List<Message>>() {
					@Override
					public List<Message> call(List<Message> messages) {
						List<Message> messagesWithTS = new ArrayList<Message>();
						for (Message message : messages) {
							// Filtering comes after the limit is applied, so fewer than limit
							// messages can come back. For example, 200 fetched messages with 3
							// zero timestamps yield 197.
							if (message.getTimestamp() > 0) {
								messagesWithTS.add(message);
							}
						}
						return messagesWithTS;
					}
				})
				.map(new Func1<List<Message>, List<Message>>() {
					@Override
					public List<Message> call(List<Message> messages) {
						// Reverses the new list built by the filter step in place, leaving the
						// list returned by the database untouched.
						Collections.reverse(messages);
						return messages;
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	Observable<List<Message>> getMoreMessages() {
		// The increase also applies to any later getMessages call. The fetch starts again from
		// scratch, so the earlier messages are loaded again along with the new ones.
		limit += INCREMENT_LIMIT_MESSAGES;
		return getMessages();
	}

	public int getLimit() {
		return limit;
	}

}
