/*
 * Thread factory that wraps each task in a new thread set to the maximum Java thread priority.
 */
package com.torvelio.zbmang.threadpool;

import java.util.concurrent.ThreadFactory;

public class MaxPriorityThreadFactory implements ThreadFactory {

	public Thread newThread(Runnable r) {  
		  
	  Thread t = new Thread(r);  
	  
	  t.setPriority(Thread.MAX_PRIORITY);  
	  
	  return t;  
	 }
}
