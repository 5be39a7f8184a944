/*
 * Queries an energy ads service over XMPP as an RxJava 1 observable. The public entry point first
 * checks that the connection is both connected and authenticated. While the only failure is a
 * disconnection, it resubscribes that check with growing delays. Only after the check passes does
 * it flat-map into a single get IQ whose reply is emitted as one item. Waiting for the reply
 * blocks, so the request is subscribed on a new thread, and failures reach subscribers as errors.
 */
package com.cynolin.smackx.manager;

import com.cynolin.smackx.stanza.iq.EnergyAdsIQ;
import com.cynolin.utils.logs.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AdsIQManager {

    private static final String TAG = "IQManager";

    /* This is a no retry command.
        Retry has to be done by caller */
    private static Observable<XMPPConnection> ensureConnected(final XMPPConnection conn) {
        // State is read on each subscription, so every resubscription made by retryCount checks
        // the connection again. A connection that is up but not yet authenticated fails the same
        // way as a disconnected one.
        return Observable.create(new Observable.OnSubscribe<XMPPConnection>() {
            @Override
            public void call(Subscriber<? super XMPPConnection> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (!conn.isConnected() || !conn.isAuthenticated()) {
                    subscriber.onError(new UppTalkIQException(UppTalkIQException.Type.XmppConnectionDisconnected));
                } else {
                    subscriber.onNext(conn);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Resubscribes at most count times, pairing each failure with an index from 0 to count; the
     * failure paired with index count is passed on as an error.
     */
    private static Observable<XMPPConnection> retryCount(
        final Observable<XMPPConnection> connectionObservable, final int count) {
        return connectionObservable.retryWhen(
            new Func1<Observable<? extends Throwable>, Observable<?>>() {
                @Override
                public Observable<?> call(Observable<? extends Throwable> attempts) {
                    // Each failure is paired with the next index from the range, and the index
                    // equal to count turns into the final error below.
                    return attempts.zipWith(Observable.range(0, count + 1),
                        new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer attempt) {
                                // A code of -1 marks any failure that is not a disconnection. The
                                // flatMap maps it to an empty observable, so no timer fires and no
                                // resubscription is made for it.
                                if (!(throwable instanceof UppTalkIQException)) {
                                    return -1;
                                }
                                UppTalkIQException uppTalkIQException = (UppTalkIQException) throwable;
                                if (uppTalkIQException.getType() != UppTalkIQException.Type.XmppConnectionDisconnected) {
                                    return -1;
                                }
                                // With count 3, indices 0 to 2 get delays and the fourth
                                // disconnection failure ends the retries.
                                if (attempt == count) {
                                    return -2;
                                }
                                // Growing delay between reconnection checks, capped at 3 seconds
                                int delay = 200 + (int) Math.pow(10 * attempt, 2);
                                // Attempts 0, 1 and 2 give 200, 300 and 600 ms; attempt 6 would
                                // give 3800, clipped to 3000.
                                return Math.min(delay, 3000);
                            }
                        }).flatMap(new Func1<Integer, Observable<?>>() {
                        @Override
                        public Observable<?> call(Integer delay) {
                            // A positive value waits that many milliseconds and then emits, which
                            // makes retryWhen resubscribe the connection check. A value of -2
                            // becomes a disconnection error that retryWhen passes downstream.
                            return delay > 0 ?
                                Observable.timer(delay, TimeUnit.MILLISECONDS) :
                                delay == -2 ?
                                    Observable.error(new UppTalkIQException(UppTalkIQException.Type.XmppConnectionDisconnected)) :
                                    Observable.empty();
                        }
                    });

                }
            }
        );
    }

    public static Observable<EnergyAdsIQ> queryAdsState(final XMPPConnection xmppConnection) {
        // Only the connection check is retried; an error from the query itself is passed on as is.
        return retryCount(ensureConnected(xmppConnection), 3).flatMap
            (
                new Func1<XMPPConnection, Observable<EnergyAdsIQ>>() {
                    @Override
                    public Observable<EnergyAdsIQ> call(XMPPConnection xmppConnection) {
                        return innerQueryAdsState(xmppConnection);
                    }
                }
            );
    }

    static Observable<EnergyAdsIQ> innerQueryAdsState(final XMPPConnection xmppConnection) {
        // Each subscription runs on its own new thread because nextResult blocks until a reply or
        // a timeout.
        return
            Observable.create(new Observable.OnSubscribe<EnergyAdsIQ>() {
                @Override
                public void call(Subscriber<? super EnergyAdsIQ> subscriber) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    // A get request to the service's fixed address, sent from the connection's
                    // current user.
                    EnergyAdsIQ energyAdsIQ = new EnergyAdsIQ("jabber:client");
                    energyAdsIQ.setType(IQ.Type.get);
                    energyAdsIQ.setTo("energyservice.ym.ms");
                    energyAdsIQ.setFrom(xmppConnection.getUser());

                    try {
                        // nextResult waits up to the connection's reply timeout for the stanza
                        // answering this IQ and returns null if none arrives.
                        PacketCollector collector = xmppConnection.createPacketCollectorAndSend(energyAdsIQ);
                        Stanza packet = collector.nextResult();
                        // Cancelling removes the collector from the connection once the single
                        // reply has been taken.
                        collector.cancel();

                        // A reply without an error is cast to EnergyAdsIQ, so it must have been
                        // parsed into that type.
                        if (packet != null && packet.getError() == null) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext((EnergyAdsIQ) packet);
                                subscriber.onCompleted();
                            }
                        } else {
                            if (!subscriber.isUnsubscribed()) {
                                // A null reply becomes a TimeoutException, and an error reply is
                                // wrapped with its XMPP error.
                                subscriber.onError(packet == null
                                    ? new TimeoutException("No response to ads query")
                                    : new XMPPException.XMPPErrorException(packet.getError()));
                            }
                        }
                    } catch (SmackException.NotConnectedException e) {
                        // This covers a connection that dropped after ensureConnected passed.
                        if (!subscriber.isUnsubscribed()) {
                            Log.e(TAG, "Error requesting ads info. Not connected...", e);
                            subscriber.onError(e);
                        }
                    }
                }
            }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Carries a Type so that callers and retryCount can tell failure kinds apart; the message is
     * the type's name.
     */
    public static class UppTalkIQException extends Exception {
        private final Type type;

        public UppTalkIQException(UppTalkIQException.Type type) {
            super(type.toString());
            this.type = type;
        }

        public UppTalkIQException.Type getType() {
            return type;
        }

        public enum Type {
            ExpectedExtensionMissing,
            XmppConnectionDisconnected
        }
    }

}
