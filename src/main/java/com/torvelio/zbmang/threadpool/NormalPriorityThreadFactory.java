/*
 * Thread factory that wraps each task in a new plain thread set to the normal Java thread
 * priority.
 */
package com.torvelio.zbmang.threadpool;

import java.util.concurrent.ThreadFactory;

public class NormalPriorityThreadFactory implements ThreadFactory {

	public Thread newThread(Runnable r) {  
		  
	  Thread t = new Thread(r);  
	  
	  t.setPriority(Thread.NORM_PRIORITY);  
	  
	  return t;  
	 }
}
