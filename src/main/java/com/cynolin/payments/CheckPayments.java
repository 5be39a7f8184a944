/*
 * Runnable job that sends each locally stored pending payment to the server and deletes it from
 * the pending store once the server replies without error. It holds the XMPP service only through
 * a weak reference, so if the service has been collected the run does nothing. Payments are
 * notified one at a time with a synchronous call through ProductsManager. A payment whose reply is
 * null or carries an error stays pending for a later run, and any exception ends the run with the
 * rest left untouched.
 */
package com.cynolin.payments;

import com.cynolin.payments.data.DbPayments;
import com.cynolin.products.ProductsManager;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class CheckPayments implements Runnable
{

    private static final String TAG = "CheckPayments";

    /**
     * Weak so that a queued job does not keep the service reachable.
     */
    private final WeakReference<XMPPService> mService;

    public CheckPayments(final XMPPService service)
    {
        Log.d(TAG, "Constructor!");
        mService = new WeakReference<XMPPService>(service);
    }

    @Override
    public void run()
    {
        try
        {
            Log.d(TAG, "Starting the job!");
            final XMPPService service = mService.get();
            if (service != null)
            {
                final List<DbPayments.Payment> payments = DbPayments.getPendingPayments(service);
                // A null list and an empty list both take the no-pending branch.
                if (payments != null && payments.size() >= 1)
                {
                    final ProductsManager pm = ProductsManager.getInstanceFor(service.mXMPPConnection, service);
                    for (final DbPayments.Payment p : payments)
                    {
                        Log.d(TAG, "Trying to notify payment to our server with order id-> " + p.orderId);
                        final IQ result = pm.notifyPurchaseSync(service, p);
                        // Deletion happens only after a reply with no error, so a failed
                        // notification is retried on the next run.
                        if (result != null && result.getError() == null)
                        {
                            Log.d(TAG, "Successfull notified payment, deleting from pending db -> " + p.orderId);
                            DbPayments.deletePayment(service, p.orderId);
                        }
                    }
                }
                else
                {
                    Log.d(TAG, "No pending payments to be notified");
                }
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

}
