package com.cynolin.eventbus;

import hugo.weaving.DebugLog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * This class will serve as the singleton that will allow subscription to events received from the main service
 */
public class MainServiceRxBus {

    /**
     * Created eagerly, so class initialization publishes the single instance to all threads
     * without locking.
     */
    private final static MainServiceRxBus mainServiceBus = new MainServiceRxBus();
	/**
	 * SerializedSubject lets post be called from several threads at once. PublishSubject keeps no
	 * history, so events posted before a subscriber registers never reach it.
	 */
	private final Subject<Object, Object> busSubject = new SerializedSubject<>(PublishSubject.create());

	public static MainServiceRxBus getInstance() {
		return mainServiceBus;
	}

    /**
     * Subscribes to the events of the given class, delivered on the main thread
     * @param eventClass        the event you wish to register for
     * @param next              your listener
     * @param error             called when the subscription fails
     * @return the subscription
     */
	@SuppressWarnings("unchecked")
	public <T> Subscription register(Class<T> eventClass,
                                     Action1<T> next,
                                     Action1<Throwable> error) {
		// Exact class equality is used, so subclasses of eventClass are not delivered; that is
		// what makes the cast in map hold. Posting null makes the filter throw, ending each live
		// subscription through its error action.
		return busSubject
                .filter(event -> event.getClass().equals(eventClass))
                .map(event -> (T) event)
                .subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(next, error);
	}

    /**
     * Post the object that will be processed by any listener
     * @param event             the object to process
     */
    @DebugLog
	public void post(Object event) {
		// With no current subscribers the event is dropped.
		busSubject.onNext(event);
	}
}
