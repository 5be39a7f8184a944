/*
 * Fans calls on one ServiceListener out to many registered listeners, each held through a weak
 * reference, so being registered never keeps a listener alive. getRootListener lazily builds a
 * dynamic proxy whose handler reads the shared list. attachListener and detachListener edit that
 * list under its own lock, and the pruning iterator drops entries whose listeners were collected.
 * Void calls on the proxy reach each live listener in registration order, calls declared on Object
 * run on this aggregator, and any other non-void call fails.
 */
package com.cynolin.utils;

import com.cynolin.service.callback.ServiceListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ForwardingServiceListener implements Iterable<ServiceListener>, ServiceListenerAggregator
{
   /**
    * Guarded by its own monitor, which attach, detach, iterator creation and the proxy's snapshot
    * lock; the lock on this in getRootListener does not cover it.
    */
   private final List<WeakReference<ServiceListener>> listeners = new LinkedList<WeakReference<ServiceListener>>();
   private ServiceListener rootListener;

   private ServiceListener newForwardingListener()
   {
      final ServiceListener forwardingServiceListener = (ServiceListener) Proxy.newProxyInstance(
            ServiceListener.class.getClassLoader(), new Class<?>[] { ServiceListener.class }, new InnerHandler(this));
      return forwardingServiceListener;
   }

   public ServiceListener getRootListener()
   {
      ServiceListener l = rootListener;
      if (l == null)
      {
         // Re-reads under the lock so a caller that waited while another thread built the proxy
         // returns that proxy instead of building a second.
         synchronized (this)
         {
            l = rootListener;
            if (l == null)
            {
               l = newForwardingListener();
               rootListener = l;
            }
         }
      }
      return l;
   }

   @Override
   public void attachListener(final ServiceListener listener)
   {
      // Duplicates are found by identity, not equals, so attaching one object twice keeps one
      // entry; the scan also prunes cleared references.
      synchronized (listeners)
      {
         for (ServiceListener registeredListener : this)
         {
            if (registeredListener == listener)
            {
               return;
            }
         }
         listeners.add(new WeakReference<ServiceListener>(listener));
      }
   }

   @Override
   public void detachListener(final ServiceListener listener)
   {
      synchronized (listeners)
      {
         // The pruning iterator's remove deletes the underlying weak reference; only the first
         // identical entry goes, and an unknown listener leaves the list unchanged.
         final Iterator<ServiceListener> iter = this.iterator();
         while (iter.hasNext())
         {
            final ServiceListener registeredListener = iter.next();
            if (registeredListener == listener)
            {
               iter.remove();
               break;
            }
         }
      }
   }

   @Override
   public Iterator<ServiceListener> iterator()
   {
      return new InnerIterator(this);
   }

   /**
    * Each hasNext call advances the underlying iterator, removing cleared references, and stores
    * the listener it finds for next, so callers must alternate hasNext and next, as the for-each
    * loops here do.
    */
   private static class InnerIterator implements Iterator<ServiceListener>
   {
      private Iterator<WeakReference<ServiceListener>> trueIter;
      private ServiceListener nextElem;

      public InnerIterator(ForwardingServiceListener forwardingServiceListener)
      {
         synchronized (forwardingServiceListener.listeners)
         {
            trueIter = forwardingServiceListener.listeners.iterator();
         }
      }

      @Override
      public boolean hasNext()
      {
         while (trueIter.hasNext())
         {
            final WeakReference<ServiceListener> ref = trueIter.next();
            nextElem = ref.get();
            if (nextElem != null)
            {
               return true;
            }
            else
            {
               trueIter.remove();
               continue;
            }
         }
         return false;
      }

      @Override
      public ServiceListener next()
      {
         final ServiceListener retVal = nextElem;
         nextElem = null;
         return retVal;
      }

      @Override
      public void remove()
      {
         trueIter.remove();
      }
   }

   private static class InnerHandler implements InvocationHandler
   {
      private ForwardingServiceListener forwardingServiceListener;

      public InnerHandler(ForwardingServiceListener forwardingServiceListener)
      {
         this.forwardingServiceListener = forwardingServiceListener;
      }

      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
         final Class<?> returnType = method.getReturnType();
         if (returnType.equals(Void.class) || returnType.equals(void.class))
         {
            // Listeners are copied under the lock and called after it is released, so a callback
            // that attaches or detaches does not change the list mid-iteration. An exception from
            // one listener ends the loop, so later listeners miss that call.
            final List<ServiceListener> snapshot = new LinkedList<ServiceListener>();
            synchronized (forwardingServiceListener.listeners)
            {
               for (ServiceListener serviceListener : forwardingServiceListener)
               {
                  snapshot.add(serviceListener);
               }
            }
            for (ServiceListener serviceListener : snapshot)
            {
               method.invoke(serviceListener, args);
            }
            return null;
         }
         else
         {
            final Class<?> declaringClass = method.getDeclaringClass();
            if (declaringClass.equals(Object.class))
            {
               return method.invoke(forwardingServiceListener, args);
            }
            else
            {
               throw new IllegalArgumentException("Not able to forward method " + method.getName()
                     + " with returning type " + returnType + " and declaring class: " + declaringClass.getName());
            }
         }
      }
   }
}
