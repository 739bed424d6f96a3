/*
 * Abstract cancellable thread; subclasses supply both cancel handling and the run body.
 */
package com.caldania.http;

public abstract class ApiAsyncTask extends Thread {

	public abstract void cancel(boolean interruptIfRunning);

	@Override
	public abstract void run();
}
