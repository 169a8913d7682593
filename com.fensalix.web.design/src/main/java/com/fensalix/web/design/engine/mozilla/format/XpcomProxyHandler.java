/*
 * Wraps XPCOM objects in dynamic proxies so that their interface calls run on the thread of a
 * ThreadDispatcher. A call made on that thread goes straight to the target. From any other thread
 * the call is packed into a Runnable and handed to the dispatcher, and its result or exception is
 * read back from the handler's fields after execute returns. Returned XPCOM objects are wrapped as
 * well, so objects reached through a proxy stay proxied.
 */
package com.fensalix.web.design.engine.mozilla.format;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.interfaces.nsISupports;

public class XpcomProxyHandler implements InvocationHandler
{
	protected nsISupports target;
	protected ThreadDispatcher dispatcher;

	protected XpcomProxyHandler(nsISupports target,
			ThreadDispatcher dispatcher)
	{
		this.target = target;
		this.dispatcher = dispatcher;
	}

	// The return object from the dispatched method
	private Object result;

	// An exception to re-throw from the dispatched method
	private Throwable error;

	public Object invoke(final Object proxy, final Method method, final Object[] args)
			throws Throwable
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				try
				{
					try
					{
						// Runnable.run cannot return a value, so the result is stored on the
						// handler for invoke to read.
						setResult(XpcomProxyHandler.this, method.invoke(target, args));
					}
					catch (IllegalAccessException ignore)
					{
						ignore.printStackTrace();
					}
					catch (InvocationTargetException ex2)
					{
						// The target's own exception is rethrown here so that the outer catch
						// records it as the call's error.
						Throwable ex3 = ex2.getCause();
						if (ex3 != null)
							throw ex3;
					}
				}
				catch (Throwable ex4)
				{
					setError(XpcomProxyHandler.this, ex4);
					// Errors are rethrown on the dispatcher thread after being recorded; other
					// throwables are only recorded.
					if (ex4 instanceof Error)
						throw (Error) ex4;
				}
			}
		};

		Object result = null;
		Throwable error = null;
		// Call directly on the dispatcher thread, otherwise hand the call over to it
		if (Thread.currentThread() == dispatcher.getThread())
		{
			try
			{
				result = method.invoke(target, args);
			}
			catch (IllegalAccessException ignore)
			{
				ignore.printStackTrace();
			}
			catch (InvocationTargetException ex2)
			{
				error = ex2.getCause();
			}
		}
		else
		{
			// The lock keeps cross-thread calls through one handler apart, because they share the
			// result and error fields. Both fields are reset first so a call never reads values
			// left by the previous call.
			synchronized (this)
			{
				this.error = null;
				this.result = null;
				dispatcher.execute(runnable);
				result = this.result;
				error = this.error;
			}
		}

		// Throwing the target's cause lets callers see the same exception a direct call would
		// raise, not an InvocationTargetException.
		if (error != null)
		{
			throw error;
		}

		if ((result instanceof nsISupports))
		{
			result = wrap((nsISupports) result, dispatcher);
		}

		return result;
	}

	public static Object wrap(nsISupports from, ThreadDispatcher handler)
	{
		// A proxy that already uses this handler type is returned as is, which prevents a proxy
		// around a proxy.
		if ((Proxy.isProxyClass(from.getClass()))
				&& (Proxy.getInvocationHandler(from) instanceof XpcomProxyHandler))
		{
			return from;
		}

		// getInterfaces lists only the interfaces declared directly by the runtime class, not
		// those of its superclasses.
		Class[] interfaceArray = from.getClass().getInterfaces();

		// Proxy every interface except those whose name has the filtered suffix
		List classList = new ArrayList(interfaceArray.length);
		for (int i = 0; i < interfaceArray.length; i++)
		{
			boolean skip = interfaceArray[i].getName().endsWith(decode(""));
			if (!skip)
			{
				classList.add(interfaceArray[i]);
			}
		}

		Class[] actual = new Class[classList.size()];
		classList.toArray(actual);

		// Each wrap creates its own handler, so separate proxies do not share result or error
		// fields.
		return Proxy.newProxyInstance(from.getClass().getClassLoader(),
				actual, new XpcomProxyHandler(from, handler));
	}

	
	/**
	 * Static setters that let the Runnable built in invoke write the handler's result and error
	 * fields.
	 */
	static Object setResult(XpcomProxyHandler owner, Object value)
	{
		return owner.result = value;
	}

	static Throwable setError(XpcomProxyHandler owner, Throwable value)
	{
		return owner.error = value;
	}

    /**
     * XORs each character with one of five keys chosen by its index modulo 5; the output has the
     * same length as the input.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5)
            {
                case 0 :
                    key = 127;
                    break;
                case 1 :
                    key = 110;
                    break;
                case 2 :
                    key = 43;
                    break;
                case 3 :
                    key = 60;
                    break;
                default :
                    key = 106;
            }
            chars[index] = (char) (c ^ key);
        }

        return new String(chars);
    }


}
