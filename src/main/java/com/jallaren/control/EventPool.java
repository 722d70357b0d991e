/*
 * A minimal observer mechanism. An OperateManager collects OperateListener objects and, on
 * fireOperate, wraps one payload in an OperateEvent and calls each listener. The event and manager
 * classes are inner classes, so callers create them through an EventPool instance.
 */
package com.jallaren.control;

import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;

public class EventPool {
	public interface OperateListener extends EventListener {
		public void Operate(OperateEvent eventObj);
	}

	public class OperateEvent extends EventObject {
		private Object para;

		public OperateEvent(Object source,Object para) {
			super(source);
			this.para = para;
		}

		/**
		 * Only a String can be set here, although the constructor accepts any object.
		 */
		public void setPara(String para) {
			this.para = para;
		}

		public Object getPara() {
			return para;
		}
	}

	public class OperateManager {
		/**
		 * Created on the first add. As a HashSet, it calls a repeated listener once and in no set
		 * order.
		 */
		private Collection<OperateListener> listeners;

		public OperateManager() {
		}

		public void addOperateListener(OperateListener listener) {
			if (listeners == null) {
				listeners = new HashSet<OperateListener>();
			}
			listeners.add(listener);
		}

		public void removeOperateListener(OperateListener listener) {
			if (listeners != null) {
				listeners.remove(listener);
			}
		}

		public void fireOperate(Object para) {
			if (listeners != null) {
				// The manager itself is the event source. Without any listeners, no event is
				// built.
				OperateEvent event = new OperateEvent(this,para);
				notifyListeners(event);
			}
		}

		private void notifyListeners(OperateEvent event) {
			java.util.Iterator<OperateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				OperateListener listener = (OperateListener) iter.next();
				// A HashSet accepts null, so null registrations are skipped here.
				if (listener == null) {
					continue;
				}
				listener.Operate(event);
			}
		}
	}
	/**
	 * A no-op base that callers subclass anonymously to override Operate.
	 */
	public class OperateEventListener implements OperateListener{
		@Override
		public void Operate(OperateEvent arg0) {
			
		}
	}
}
