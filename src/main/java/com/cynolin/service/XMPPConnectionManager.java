package com.cynolin.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.ServerHosts;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.dnsjava.DNSJavaResolver;
import org.xbill.DNS.ResolverConfig;

/**
 * Single shared instance that opens TLS XMPP connections. It prefers a stored host whose last
 * probe succeeded, else resolves the domain and probes hosts, and stores every probe result.
 */
public class XMPPConnectionManager {

    /** Log debug tag */
    private static final String TAG = "ConnectionManager";

    private static volatile XMPPConnectionManager sInstance = null;

    private Context mAppContext;

    private String mVersionString;
    private String mDeviceId;

    private AtomicBoolean mRefreshingDNS;

    /**
     * Only the first call's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static XMPPConnectionManager getInstance(Context context) {

        if (sInstance == null) {
            synchronized (XMPPConnectionManager.class) {
                if (sInstance == null) {
                    sInstance = new XMPPConnectionManager(context);
                }
            }
        }
        return sInstance;
    }

    public XMPPConnectionManager(Context context) {

        mAppContext = context.getApplicationContext();

        mVersionString = CommonUtils.getVersion(mAppContext);
        mDeviceId = CommonUtils.sha1(CommonUtils.getDeviceId(mAppContext));

        mRefreshingDNS = new AtomicBoolean(false);

        //makes reference to smackConfiguration and initializes it to make sure statics are loaded properly.
        SmackConfiguration.getVersion();

        // Set up the XML packet debugger.
        SmackConfiguration.DEBUG = false;

    }


    public synchronized XMPPTCPConnection connect() throws SmackException, IOException, XMPPException {
        Log.d(TAG, "[connect()]");

        XMPPTCPConnection connection;

        // Connecting does blocking network I/O, so calls from the main thread are rejected.
        if(checkMainThread()) {
            throw (new IllegalStateException("This function cannot being called from main thread"));
        }

        ServerHosts server;
        if ((server = getHostFromDatabase()) != null) {

            Log.d(TAG, "There is valid host in database, trying to connect to "+server.getIpAddress()+ ":" + server.getPort());
            try {
                connection = connectToHost(server.getIpAddress(), server.getPort());
            } catch (Exception e) {

                Log.d(TAG, "Connectiong with " + server.getIpAddress() +":"+server.getPort()+" was failed, trying to resolve first valid one.");
                e.printStackTrace();

                connection = resolveServersDNS(true);
            }

        } else {

            Log.d(TAG, "There isn't any valid hosts into database, so trying to resolve first valid one.");
            connection = resolveServersDNS(true);
        }

        // The background refresh only runs after a connection attempt that did not throw. It
        // re-probes hosts so stored results follow network changes.
        resolveServerDNSAsync();

        Log.d(TAG, "[connect()] Connected!");

        return connection;
    }


    public synchronized XMPPTCPConnection connectToHost(String host, int port) throws SmackException, IOException, XMPPException {

        XMPPTCPConnection connection;

        Log.i(TAG, "[connectToHost()] host:"+host + " port:"+port);

        XMPPTCPConnectionConfiguration.Builder configuration = XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms") // TODO: needs to be moved to some config properties
                .setHost(host)
                .setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required) // Force TLS
                .setDebuggerEnabled(false)
                .setKeystoreType("AndroidCAStore")
                .setKeystorePath(null);

        // define hostname verifier if it is devel environment
        if ("prod".equals("devel")) {
            configuration.setHostnameVerifier((hostname, session) -> {
                if (hostname.equals("test.ym.ms")) {
                    return true;
                } else {
                    return false;
                }
            });
        }

        connection = new XMPPTCPConnection(configuration.build());

        connection.connect();

        // add version and deviceID into resource
        CynolinXMPPCredentials Yuilopxmppcredentials = CynolinXMPPCredentials.getCredentials(mAppContext);
        // The resource is "Ax" + version + "xx" + hashed device id + "x". For example, version 3.1
        // and hash abc give "Ax3.1xxabcx".
        try {
            connection.login(Yuilopxmppcredentials.getXmppLog(), Yuilopxmppcredentials.getXmppPass(), "Ax" + mVersionString + "xx" + mDeviceId + "x");
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }

        return connection;
    }


    /**
     *  Asyncronous DNS refresh, that will update local host list with resolved hosts if any of
     *  them fails
     */
    private synchronized void resolveServerDNSAsync() {

        // The flag keeps a second refresh thread from starting while one runs. The catch below
        // ensures it is cleared even when resolution throws an Exception.
        if(!mRefreshingDNS.get()) {

            Log.d(TAG, "[resolveServerDNSAsync()]");
            mRefreshingDNS.set(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With connect false, hosts are only probed and saved, never logged in to.
                        resolveServersDNS(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRefreshingDNS.set(false);
                }
            }).start();
        }
    }

    /**
     * Resolve the hostnames returned by DNS resolution again and stores the result into database.
     * @param connect whether to connect to the first reachable host and return that connection
     * @return the connection if one was made, null otherwise
     * @throws SmackException
     * @throws IOException
     * @throws XMPPException
     */
    private synchronized XMPPTCPConnection resolveServersDNS(boolean connect) throws SmackException, IOException, XMPPException {
        Log.d(TAG, "[resolveServersDNS()] returnFirst?"+connect);

        XMPPTCPConnection connection = null;

        DNSUtil.setDNSResolver(DNSJavaResolver.getInstance());
        // Reloads the system DNS configuration, so the resolver uses the servers of the current
        // network.
        ResolverConfig.refresh();

        List<HostAddress> hosts = null;
        try {
            //TODO: put this into config file
            hosts = DNSUtil.resolveXMPPDomain("xmpp.ym.ms", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(hosts != null) {
            // Hosts are tried in resolver order. With connect true, the first reachable one is
            // used, and later hosts are neither probed nor saved.
            for (HostAddress host : hosts) {
                boolean resolved = true;
                String rHost = host.getFQDN();
                int rPort = host.getPort();
                String rIp = "";

                Socket sock = new Socket();
                try {
                    //FIXME: small patch but should be reviewed to do this work in other way.
                    SocketAddress sockaddr = new InetSocketAddress(rHost, rPort);
                    int timeoutMs = getConnectionBaseTimeout(mAppContext);
                    Log.i(TAG, "Trying to resolve host "+rHost+ ":"+ rPort +" with timeout of "+timeoutMs);
                    sock.connect(sockaddr, timeoutMs);
                    // The address actually reached is what gets stored and later connected to.
                    rIp = sock.getInetAddress().getHostAddress();
                } catch (UnknownHostException uhe) {
                    resolved = false;
                    Log.e(TAG, "Exception resolving host"+rHost+ ":"+ rPort);
                    uhe.printStackTrace();

                    // Failed hosts are saved with a null IP and a non-OK result, so
                    // getHostFromDatabase never picks them.
                    saveHost(rHost, null, rPort, "NOT_RESOLVED");
                } catch(IOException ioe) {
                    resolved = false;
                    Log.e(TAG, "Cannot connect to host"+rHost+ ":"+ rPort);
                    ioe.printStackTrace();

                    saveHost(rHost, null, rPort, "CANNOT_CONNECT");
                } finally {
                    try {
                        sock.close();
                    } catch (IOException ignored) {
                    }
                }

                if(resolved) {
                    saveHost(rHost, rIp, rPort, "OK");

                    if(connect) {
                        // Errors from connecting or logging in propagate here, and the remaining
                        // hosts are not tried.
                        connection = connectToHost(rIp, rPort);
                        return connection;
                    }
                }
            }
        } else {
            // Reached only when resolution threw. The method then returns null.
            Log.fatal(TAG, "[resolveServersDNS()] hosts==null", new Log.FatalException("[resolveServersDNS()] hosts==null"));
        }
        return null;
    }


    /**
     * Method to get connection base timeout
     * @param context
     * @return timeout in milliseconds, longer on mobile or unknown networks
     */
    private static int getConnectionBaseTimeout(Context context) {
        // 2 s on a known non-mobile network. It becomes 15 s on mobile or when network info is
        // null.
        int timeout = 2 * 1000;

        NetworkInfo netinfo = ConnStatsHelper.getNetworkInfo(context);

        if(netinfo == null || netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            timeout = 15 * 1000;
        }

        return timeout;
    }

    /**
     * Save host resolution into Database
     * @param hostname
     * @param ipAddress
     * @param port
     * @param result
     */
    private synchronized void saveHost(String hostname, String ipAddress, int port, String result) {
        Log.d(TAG, "[saveHost()] host:"+hostname + " ip:"+ipAddress+":"+port + " result:"+result);

        ServerHosts server = new ServerHosts();

        server.setHost(hostname);
        server.setIpAddress(ipAddress);
        server.setPort(port);
        server.setLastConnResult(result);
        server.setLastConnType(ConnStatsHelper.getConnType(mAppContext));
        DataBase.getInstance(mAppContext).insertOrUpdateServerHost(server);
    }

    /**
     * Random extracts a host from database where last connection was success
     * @return a random host, or null if there is none
     */
    private ServerHosts getHostFromDatabase() {

        List<ServerHosts> serverhosts = DataBase.getInstance(mAppContext).getAllServerHostsWithOK();

        if(serverhosts != null && !serverhosts.isEmpty()) {
            // Indices 0 to size-1 inclusive. For example, 3 hosts give 0, 1 or 2.
            return serverhosts.get(randInt(0, (serverhosts.size() -1)));
        } else {
            return null;
        }
    }


    /**
     * Returns true if we are in main thread, false otherwise
     * @return bool
     */
    private boolean checkMainThread() {

        Thread cT = Thread.currentThread();
        Thread mT = mAppContext.getMainLooper().getThread();

        // Threads are compared by id.
        return (cT.getId() == mT.getId());
    }


    /**
     * Returns a pseudo-random number between min and max, inclusive.
     * The difference between min and max can be at most
     * <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min Minimum value
     * @param max Maximum value.  Must not be less than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }
}
