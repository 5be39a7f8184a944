/*
 * Marks sent SMS messages as failed when no delivery state arrives within 20 seconds. Callers add
 * messages to a shared list through the singleton; an add with no live worker starts a daemon
 * thread that, once a second, copies the list under the instance lock, checks each message's
 * timestamp and removes those whose time is up. The worker clears its reference and ends when the
 * list is empty, so the next add starts a new one.
 */
package com.cynolin.service.messaging;

import android.content.Context;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Message;
import com.cynolin.eventbus.RxMessagesFeed;
import com.cynolin.eventbus.events.MessageEvent;
import com.cynolin.utils.logs.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Util class that marks sent SMS messages as timed out when no delivery status arrives in time.
 */
public class SMSTimeoutMaker {

    private static final String TAG = "SMSTimeoutMaker";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance; the
     * context from the first call is kept for all later ones.
     */
    private static volatile SMSTimeoutMaker sInstance = null;
    private Thread mWorkerThread;
    private Context mContext;

    private static final long MAXTIME_WAITING = 1000 * 20; // 20s as maximum waiting time for a delivery state

    private ArrayList<Message> mSMSWaitingList = new ArrayList<>();

    private SMSTimeoutMaker(Context context) {
        mContext = context;
    }

    public static SMSTimeoutMaker getInstance(Context context) {
        if(sInstance == null) {
            synchronized (SMSTimeoutMaker.class) {
                if(sInstance == null) sInstance = new SMSTimeoutMaker(context);
            }
        }
        return sInstance;
    }


    public synchronized void add(Message message) {
        Log.d(TAG, "Adding SMS message to timeout " +message.toMessage().toXML());
        mSMSWaitingList.add(message);
        // The worker may have exited on an empty list, so a dead or cleared thread is replaced;
        // the list and this field are both guarded by this instance's lock.
        if(mWorkerThread == null || !mWorkerThread.isAlive()) {
            Log.d(TAG, "Thread not alive, starting..");
            mWorkerThread = new Thread(new TimeoutRunnable(), "sms-timeout-maker");
            mWorkerThread.setDaemon(true);
            mWorkerThread.start();
        } else {
            Log.d(TAG, "Thread is alive, adding..");
        }
    }

    class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.w(TAG, "Thread was interrupted, aborting process.");
                    e.printStackTrace();
                    return;
                }
                List<Message> pending;
                // Working on a copy lets database access and event posting run without the lock
                // while add keeps appending.
                synchronized (SMSTimeoutMaker.this) {
                    if(mSMSWaitingList.isEmpty()) {
                        Log.d(TAG, "Empty list, breaking loop and finishing the processor.");
                        mWorkerThread = null;
                        return;
                    }
                    pending = new ArrayList<>(mSMSWaitingList);
                }
                List<Message> timeoutElapsed = new ArrayList<>();
                for (Message message : pending) {
                    // E.g. a message stamped at 100,000 ms times out once the clock passes 120,000
                    // ms.
                    if (message.getTimestamp() < System.currentTimeMillis() - MAXTIME_WAITING) {
                        Log.d(TAG, "Time has elapsed for message: " + message.toMessage().toXML());
                        //Check if the message has been updated.
                        Message userMessage = DataBase.getInstance(mContext).getMessageFromPacketId(message.getPacketId());
                        // The status is read fresh from the database by packet id; only a stored
                        // status below STATE_SENT becomes STATE_SEND_ERROR and is posted to the
                        // messages feed, and either way the message leaves the list.
                        if (userMessage != null && userMessage.getDeliveryStatus() < Message.STATE_SENT) {
                            Log.d(TAG, "The message was no delivered in time");
                            message.setDeliveryStatus(Message.STATE_SEND_ERROR);
                            message.update();
                            RxMessagesFeed.getInstance().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE, message));

                        } else {
                            Log.d(TAG, "The message was delivered");
                        }
                        timeoutElapsed.add(message);
                    }
                }
                if (!timeoutElapsed.isEmpty()) {
                    synchronized (SMSTimeoutMaker.this) {
                        mSMSWaitingList.removeAll(timeoutElapsed);
                    }
                }
            }
        }
    }
}
