/*
 * Measures UDP round-trip time to a STUN server and records the public address it reports, for
 * hosts queued through one process-wide instance. completeCheck gives each host to a pooled
 * PeriodicalCheckerTask, with at most one task per host at a time. That task repeatedly resolves
 * the host through its _stun._udp SRV record, or an A record if that fails, and runs a CheckerTask
 * on its own thread. CheckerTask writes the latest timing, attempt number, connection type and
 * public address into this object's fields, which all tasks share under this object's monitor.
 * Results go to the database, and getLastEstimation turns the latest ones into a score.
 */
package com.cynolin.voip.STUN;

import android.content.Context;

import com.cynolin.database.DataBase;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;
import org.jivesoftware.smack.util.dns.dnsjava.DNSJavaResolver;

public class STUNChecker {

    public static final String LOG_TAG = "STUNChecker";

    /**
     * volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a partly built instance.
     */
    private static volatile STUNChecker sInstance = null;
    private static int NUMBER_OF_CORES =
        Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Replaced by initThreadPool whenever completeCheck finds it shut down by stopChecks.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Round-trip time in ms of the most recent answered request. Only a successful CheckerTask
     * sets it and only resetLastResult zeroes it, so a check that gets no answer leaves the
     * earlier value in place.
     */
    private long _lastResult = 0;
    /**
     * 1-based index of the CheckerTask timeout that got an answer: 1 for 500 ms, 2 for 1000 ms, 3
     * for 1500 ms.
     */
    private int _lastTryNumber = 0;
    private int _lastConnectionType = 0;
    private String _lastPublicIP = null;
	/**
	 * Hosts whose PeriodicalCheckerTask is queued or running, guarded by this object's monitor;
	 * each task removes its own host when it ends.
	 */
	private ArrayList<String> inQueue = null;

	/**
	 * Port from the last header of the last STUN response; -1 until a response with headers
	 * arrives.
	 */
	private int _lastPublicPort = -1; 
    private String _lastPublicHostAd = null;
    private STUNChecker() {
        inQueue = new ArrayList<String>();
        initThreadPool();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new java.lang.CloneNotSupportedException();
    }

    public static STUNChecker getInstance() {

        // The unlocked first test keeps the usual path lock-free. The second test, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (STUNChecker.class) {
                if (sInstance == null) {
                    sInstance = new STUNChecker();
                }
            }
        }

        return sInstance;
    }

    private void initThreadPool() {
    	// Core and maximum size are both the core count and the queue is unbounded, so the pool
    	// never grows past NUMBER_OF_CORES threads and extra hosts wait in the queue. The
    	// keep-alive only applies to threads above core size, and there are none.
    	mThreadPoolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES,
    			KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
    			new LinkedBlockingQueue<Runnable>());
    }
    
    public synchronized void resetLastResult() {
    	_lastResult = 0;
    }
    
    public int getPort(){
    	
    	return _lastPublicPort;
    }
    public String getHostAd(){
    	return _lastPublicHostAd;
    }
    
    /**
     * Blocks the caller for up to 500 + 1000 + 1500 ms of receive timeouts. It returns
     * _lastResult, which may come from an earlier check if this one got no answer.
     */
    private synchronized long check(String host, int port, int connectionType) {
    	new CheckerTask(host, port, connectionType).run();
        return _lastResult;
    }

    private synchronized void check(Context ctx, String hostbase) {
        
        List<SRVRecord> addresses = null;
        HostAddress hostAddress = null;
        try {
            // A lookup failure is caught and leaves addresses null, so control falls through to
            // the A-record fallback.
            addresses = DNSJavaResolver.getInstance().lookupSRVRecords("_stun._udp."+hostbase);
            Log.d(LOG_TAG, "[check()] Hostbase:"+hostbase+" addresses:"+Arrays.toString(addresses.toArray()));
        } catch (Exception e) {          
            e.printStackTrace();
        }
        
        if (addresses != null && addresses.size() > 0) {
            List<HostAddress> hostAddList = STUNUtils.sortSRVRecords(addresses);
            if (hostAddList != null && hostAddList.size() > 0) {
                // Picks an entry uniformly at random from the sorted list, which spreads checks
                // over the servers.
                int rnd = new Random().nextInt(hostAddList.size());
                hostAddress = hostAddList.get(rnd);
            }
        }

        if (hostAddress == null) {
            Log.e(LOG_TAG, "[check()] Cannot resolve _stun._udp."+hostbase);
            hostAddress = STUNUtils.resolveA(hostbase);
        }

        if (hostAddress != null) {
            Log.d(LOG_TAG, "[check()] Making check to address:"+hostAddress.toString());
            // The network type is read now and stored as _lastConnectionType only if the request
            // is answered.
            check(hostAddress.getFQDN(), hostAddress.getPort(),
                    CommonUtils.getNetworkType(ctx));
        } else {
            Log.e(LOG_TAG, "[check()] Cannot resolve "+hostbase);
        }

    }

    public synchronized void completeCheck(final Context ctx, final String host) {
        Log.d(LOG_TAG, "[completeCheck()] Trying to start completeCheck to host ->"+host);
        // A pool that stopChecks shut down cannot accept tasks, so it is rebuilt to let hosts be
        // submitted again.
        if(mThreadPoolExecutor.isShutdown())
        	initThreadPool();

        // Hosts are deduplicated by exact string. A second request while one is queued or running
        // is only logged.
        if (!inQueue.contains(host)){
            Log.d(LOG_TAG, "[completeCheck()] Start processing host ->"+host);
            inQueue.add(host);
            try {
            	mThreadPoolExecutor.submit(new PeriodicalCheckerTask(ctx, host));
            } catch (RejectedExecutionException exception) {
                exception.printStackTrace();
                Log.e(LOG_TAG,exception.getMessage());
            } 
        } else {
            Log.d(LOG_TAG, "[completeCheck()] Host "+host+" is already being processed");
        }
    }

    public synchronized void stopChecks() {
        Log.w(LOG_TAG,"[stopChecks()]");
    		inQueue.clear();
    		// shutdownNow drops queued tasks and interrupts running ones. A sleeping
    		// PeriodicalCheckerTask then leaves its loop, saves any result above 0 and removes its
    		// host. inQueue is cleared first so dropped hosts can be requested again.
    		mThreadPoolExecutor.shutdownNow();
    }
    
    public synchronized double getLastEstimation(long bestResult) {
        // A bestResult of 0 means none was supplied, so the latest round-trip time is used
        // instead.
        if (bestResult==0&&_lastResult!=0)
            bestResult=_lastResult;
        // Example: bestResult 200, try 1, connection type 1 gives (2500 - 200 * 0.75) * 0.7 / 100
        // = 16.45. Faster replies and earlier tries score higher, the connection type scales the
        // result linearly, and type 0 always gives 0.
        double result = (2500 - bestResult*(((double)_lastTryNumber-0.5)*1.5))*(_lastConnectionType*0.7)/100;
        Log.d(LOG_TAG, LOG_TAG+"[getLastEstimation()] lastResult "+_lastResult+" bestResult "+bestResult+" lastTryNumber "+_lastTryNumber+" lastConnectionType "+_lastConnectionType+" result "+result);
        return result;
    }

	/**
	 * Sends one STUN change request per attempt with growing receive timeouts and stores the
	 * timing and public address of the first answer in the singleton.
	 */
	static class CheckerTask implements Runnable {

        private DatagramSocket socket = null;
        /**
         * At most three attempts. i is a field, so an instance is used for one run only and check
         * builds a new one each time.
         */
        private int[] timeouts = new int[] { 500, 1000 , 1500 };
        private int i = 0;
        private String _host = null;
        private int _port;
        private int _connectionType;

        public CheckerTask(String host, int port, int connectionType) {
            this._host = host;
            this._port = port;
            this._connectionType = connectionType;
        }

        @Override
		public void run() {
            STUNChecker stunChecker = STUNChecker.getInstance();
            while (i < timeouts.length) {
                try {
                    // Each attempt uses a new socket and a new request, and the finally block
                    // closes the socket.
                    socket = new DatagramSocket();
                    STUNCheck.StunRequest srq = STUNCheck.createSTUNChangeRequest();
                    byte[] b = srq.getBytes().array();
                    DatagramPacket packet = new DatagramPacket(b, b.length);
                    packet.setAddress(InetAddress.getByName(_host));
                    packet.setPort(_port);                   
                    // The timer starts before the send, so the time includes the send and any
                    // second receive.
                    long timeSend = System.currentTimeMillis();
                    socket.send(packet);
                    // The receive goes into a new 400-byte buffer instead of the request's bytes,
                    // so a reply longer than the request still fits.
                    packet.setData(new byte[400]);

                    socket.setSoTimeout(timeouts[i]);
                    
                    Log.d(LOG_TAG, "[CheckerTask.run()] Host:"+_host+":"+_port+" Sent -> "+Arrays.toString(packet.getData())+", Receive timeout ==> " + socket.getSoTimeout());
                    socket.receive(packet);
                    STUNCheck.StunResponse sr = STUNCheck.parseResponse(packet.getData());
                    // On an id mismatch, one more datagram is read with the same timeout and is
                    // not checked again. A null parse skips this.
                    if (sr!=null&&srq.getId()!=sr.getId()) {
                        Log.d(LOG_TAG, "RESENDING REQUEST CAUSE -> srq.getId()!=sr.getId()");
                        socket.receive(packet);
                        sr = STUNCheck.parseResponse(packet.getData());
                    }
                    // Get results in our object
                    stunChecker._lastResult = System.currentTimeMillis()-timeSend;
                    stunChecker._lastTryNumber = i+1;
                    stunChecker._lastConnectionType = _connectionType;
                    Log.d(LOG_TAG, "[CheckerTask.run()] Success!["+stunChecker._lastTryNumber+"] Connection type-> "+stunChecker._lastConnectionType+" Time elapsed -> "+stunChecker._lastResult+"ms Receive Headers-> ");
                    if (sr != null) {
                        for (STUNCheck.Header h : sr.getHeaders()) {
                            // Every header overwrites the public address fields, so the last
                            // header wins.
                            stunChecker._lastPublicIP = h.getAddress().toString();
                            stunChecker._lastPublicPort = h.getAddress().getPort();
                            stunChecker._lastPublicHostAd = h.getAddress().getAddress().getHostAddress();

                        }
                    }
                    break;
                } catch (SocketTimeoutException e) {
                    // A timeout moves to the next, longer timeout; after the third, the loop ends
                    // and no result field is changed.
                    Log.d(LOG_TAG, "[CheckerTask.run()] Socket Timeout with-> "+timeouts[i]+"ms");
                    i++;
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "[CheckerTask.run()] Exception-> "+ex.toString());
                    // Any other error, such as a failed DNS lookup or send, ends all remaining
                    // attempts at once.
                    i = timeouts.length;
                } finally {
                    if (socket != null)
                        socket.close();
                }
            }
        }

    }
    
    /**
     * Runs check on one host on a widening schedule and stops early on a clear improvement, then
     * saves the latest time for the host and frees it in inQueue.
     */
    private static class PeriodicalCheckerTask implements Runnable {
    	private Context _ctx = null;
        private String _host = null;
        /**
         * Waits are 500, 2000, 8000, 32000 and 128000 ms, so at most five checks run; the next
         * value, 512000, is above maxTime.
         */
        private int retryTime = 500;
        private int maxTime = 128000;
        private int percent = 30;
        private LinkedList<Long> values = new LinkedList<Long>();
        public PeriodicalCheckerTask(Context ctx, String host) {
            this._ctx = ctx;
            this._host = host;
        }

        @Override
		public void run() {
            // Read once when the task starts and used for every database write, so it can differ
            // from the type CheckerTask records later.
            int typeConnection = CommonUtils.getNetworkType(_ctx);
            long lastResult = 0;
            STUNChecker stunChecker = STUNChecker.getInstance();
            while (retryTime <= maxTime) {
                try {
                    Thread.sleep(retryTime);
                } catch (InterruptedException e) {
                    // An interrupt, as from stopChecks, ends the loop, but the result so far is
                    // still saved below.
                    break;
                }
                Log.d(LOG_TAG, "[PeriodicalCheckerTask.run()] checking/resolving host:"+_host);
                // Holding the singleton's lock across the check and the read stops another host's
                // task from changing _lastResult in between.
                synchronized (stunChecker) {
                    stunChecker.check(_ctx, _host);
                    lastResult = stunChecker._lastResult;
                }
                // On an early stop, the value is neither added to values nor written in the loop;
                // it is written after the loop.
                if (isPercentDesired(lastResult))
                    break;
                values.addLast(lastResult);
                Log.d(LOG_TAG, "[PeriodicalCheckerTask.run()] Try->"+retryTime+" Level ->"+lastResult);
                retryTime = retryTime * 4;
                Log.d(LOG_TAG, "[PeriodicalCheckerTask.run()] Setting values in DB while retrying - updateRelay - _host "+_host+" lastResult "+lastResult+" typeConnection "+typeConnection);
                /** save relay in database while retrying */
                if(lastResult>0) {
                    DataBase db = DataBase.getInstance(_ctx);
                    db.updateRelay(_host, lastResult, System.currentTimeMillis(), typeConnection);
                }
                else
                	Log.d(LOG_TAG,"[PeriodicalCheckerTask.run()] lastresult was 0! we must not update this value on database because its an error.");
            }
            Log.d(LOG_TAG, "[PeriodicalCheckerTask.run()] Finished STUN check, setting values in DB");
            /** save relay in database */
            if(lastResult>0) {
                DataBase db = DataBase.getInstance(_ctx);
                Log.d(LOG_TAG, "[PeriodicalCheckerTask.run()] UpdateRelay - _host "+_host+" lastResult "+lastResult+" typeConnection "+typeConnection);
                db.updateRelay(_host, lastResult, System.currentTimeMillis(), typeConnection);
            }
            else
            	Log.d(LOG_TAG,"[PeriodicalCheckerTask.run()] lastresult was 0! we must not update this value on database because its an error.");
             synchronized (stunChecker) {
                 // Freeing the host lets completeCheck accept it again.
                 stunChecker.inQueue.remove(_host);
             }
        }

        /**
         * True only when value is at least percent lower than every earlier value. Example: values
         * [200] and value 150 give (200 - 150) / 150 * 100 = 33.3 >= 30, so true; value 160 gives
         * 25, so false. An empty list or a value of 0 gives false, so the first round never stops
         * the loop.
         */
        private boolean isPercentDesired(double value) {
            boolean result = false;
            if (value!=0) {
                for (Long v : values) {
                    if (((v - value)/value * 100) >= percent) {
                        result = true;
                        Log.d(LOG_TAG, "[isPercentDesired()] Percent desired->"+percent+" Value ->"+value+" Other[n] ->"+v+" Result->"+result);
                    } else {
                        Log.d(LOG_TAG, "[isPercentDesired()] Percent desired->"+percent+" Value to probe with others ->"+value+" Result->"+result);
                        return false;
                    }
                }
                Log.d(LOG_TAG, "[isPercentDesired()] Percent desired->"+percent+" Value to probe with others ->"+value+" Result->"+result);
            }
            return result;
        }

    }

}
