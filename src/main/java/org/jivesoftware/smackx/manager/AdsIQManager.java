/*
 * Checks that an XMPP connection is connected and authenticated, retries that check with growing
 * delays while it reports disconnection, and then flat-maps the connection into an ads-state query
 * that runs on a new thread. ensureConnected produces either the connection or a typed
 * UppTalkIQException. retryCount resubscribes to it based on that exception's type. queryAdsState
 * chains the two with three retries before handing off to innerQueryAdsState.
 */
package org.jivesoftware.smackx.manager;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.stanza.iq.EnergyAdsIQ;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AdsIQManager {
  private static final String TAG = "IQManager";

  /**
   * The state is read inside OnSubscribe, so every resubscription by retryCount re-checks the live
   * connection instead of reusing an earlier result.
   */
  private static Observable<XMPPConnection> ensureConnected(
    final XMPPConnection conn) {
    return Observable.create(new Observable.OnSubscribe<XMPPConnection>() {
      @Override
      public void call(Subscriber<? super XMPPConnection> subscriber) {
        if (subscriber.isUnsubscribed()) {
          return;
        }
        if (conn.isConnected() && conn.isAuthenticated()) {
          subscriber.onNext(conn);
          subscriber.onCompleted();
        } else {
          subscriber.onError(
            new UppTalkIQException(UppTalkIQException.Type.XmppConnectionDisconnected)
          );
        }
      }
    });
  }

  private static Observable<XMPPConnection> retryCount(
    Observable<XMPPConnection> connectionObservable,
    final int count
  ) {

    return connectionObservable
      .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
        @Override
        public Observable<?> call(Observable<? extends Throwable> errObs) {
          // Pairing each error with range(0, count + 1) allows at most count retries. A disconnection
          // after the last retry is passed on as an error rather than completing the stream.
          return errObs.zipWith(Observable.range(0, count + 1),
            new Func2<Throwable, Integer, Integer>() {
              @Override
              public Integer call(Throwable throwable, Integer integer) {
                // Errors other than disconnection map to -1, which flatMap turns into an empty
                // stream; when retryWhen's notification stream completes, the resulting observable
                // completes without emitting.
                if (!(throwable instanceof UppTalkIQException)) {
                  return -1;
                }
                UppTalkIQException uppTalkIQException =(UppTalkIQException)throwable;
                if (uppTalkIQException.getType() != UppTalkIQException.Type.XmppConnectionDisconnected) {
                  return -1;
                }
                // With count 3, the first three disconnections get indexes 0, 1 and 2, giving
                // waits of 200, 300 and 600 ms, and the fourth gets index 3 and yields -2.
                if (integer == count) {
                  return -2;
                }
                // Growing retry delay in milliseconds, capped at 3000
                return (int)Math.min(200 + Math.pow(10 * integer, 2), 3000);
              }
            })
            .flatMap(new Func1<Integer, Observable<?>>() {
              @Override
              public Observable<?> call(Integer integer) {
                // A timer emission makes retryWhen resubscribe after the delay, while -2 becomes a
                // fresh disconnection error that ends the stream.
                return (integer > 0)
                  ? Observable.timer(integer, TimeUnit.MILLISECONDS)
                  : (integer == -2)
                    ? (Observable) Observable.error(
                      new UppTalkIQException(UppTalkIQException.Type.XmppConnectionDisconnected))
                    : (Observable) Observable.empty();
              }
            });
        }
      });
  }

  public static Observable<EnergyAdsIQ> queryAdsState(
    XMPPConnection xmppConnection
  ) {
    // Three retries allow up to four connection checks before the query is reached.
    return retryCount(ensureConnected(xmppConnection), 3)
      .flatMap(new Func1<XMPPConnection, Observable<EnergyAdsIQ>>() {
        @Override
        public Observable<EnergyAdsIQ> call(XMPPConnection xmppConnection) {
          return innerQueryAdsState(xmppConnection);
        }
      });
  }

  /**
   * subscribeOn moves the OnSubscribe body onto a freshly created thread for each subscription.
   */
  static Observable<EnergyAdsIQ> innerQueryAdsState(
    final XMPPConnection xmppConnection
  ) {
    return Observable.create(
      new Observable.OnSubscribe<EnergyAdsIQ>() {
        @Override
        public void call(Subscriber<? super EnergyAdsIQ> subscriber) {
          if (subscriber.isUnsubscribed()) {
          }
        }
      })
      .subscribeOn(Schedulers.newThread());

  }

  /**
   * Carries an enum Type, also used as the exception message, so retryCount can tell
   * disconnections from other failures.
   */
  public static class UppTalkIQException extends Exception {
    public static enum Type {
      ExpectedExtensionMissing,
      XmppConnectionDisconnected
    }

    private final Type type;
    public UppTalkIQException(Type type) {
      super(type.toString());
      this.type = type;
    }

    public Type getType() {
      return this.type;
    }
  }
}
