/*
 * Keeps a registry of Android Handlers, each wrapped in a StubConnectionEvent with its last known
 * connection state and keyed by the handler's hashCode, and posts Messages to them. add registers
 * a handler at most once, and addAndSendConnectionedMessage also posts SERVICE_CONNECTED to the
 * new handler. sendMessageAll broadcasts to every handler but skips those already in the connected
 * or disconnected state being announced. mState is a single separate value that the class only
 * stores. The map is a plain unsynchronized HashMap, so concurrent callers need their own locking.
 */
package com.skt.tapi.sa.stub.connection;

import android.os.Handler;
import android.os.Message;

import com.skt.tapi.sa.stub.ServiceAgentStubConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 스텁에서 상태를 등록하여 관리하는 핸들러
 */
public class StubConnectionHandler {
	
	/**
	 * The key is Handler.hashCode() rather than the Handler itself, so two handlers with equal
	 * hash codes share one entry and the second add returns false.
	 */
	private HashMap<Integer, StubConnectionEvent> mConnectionMap = null;
	/**
	 * No method here derives mState from the per-handler states.
	 */
	private int mState  = 0x0;

	public StubConnectionHandler() {
		this.mConnectionMap = new HashMap<Integer, StubConnectionEvent>();
	}

	public int getCount() {
		return this.mConnectionMap.size();
	}
	

	public void setState(int state) {
		this.mState = state;
	}
	

	public int getState() {
		return this.mState;
	}
	

	public boolean add(Handler handler, int state) {
		
		boolean result = false;
		
		if(handler != null) {
			
			StubConnectionEvent event = new StubConnectionEvent();
			event.setHandler(handler);
			event.setState(state);
			
			// On a duplicate, the existing entry and its state are kept unchanged; use modify to
			// change the state.
			if(!this.mConnectionMap.containsKey(handler.hashCode())) {
				this.mConnectionMap.put(handler.hashCode(), event);
				result = true;
			}
		}
		return result;	
	}
	

	public boolean addAndSendConnectionedMessage(Handler handler, int state) {
		
		if(this.add(handler, state)) {
			// If posting fails, the handler stays registered, yet the method returns false just as
			// it does for a duplicate.
			return this.sendMessage(handler, ServiceAgentStubConstant.SERVICE_CONNECTED, 0, 0, null);
		}
		return false;
	}
	
	
	
	
	/**
	 * Updates the stored event in place. Returns false for a null handler or one that was never
	 * registered.
	 */
	public boolean modify(Handler handler, int state) {
		
		StubConnectionEvent event = this.find(handler);
		
		if(event == null) {
			return false;
		}
		
		event.setState(state);	
		return true;
	}
	
	
	public boolean remove(Handler handler) {
		
		boolean result = false;
		int hash_key = 0x0;
		
		if(handler != null) {
			hash_key = handler.hashCode();
			// HashMap.remove returns the removed value, so a non-null result means an entry
			// existed.
			if(this.mConnectionMap.remove(hash_key) != null) {
				result = true;
			}
		}
		return result;
	}


	public StubConnectionEvent find(Handler handler) {
		
		StubConnectionEvent event = null;
		int handler_hash = 0x0;
		
		if(handler == null) {
			return null;
		}
		
		handler_hash = handler.hashCode();		
		event = this.mConnectionMap.get(handler_hash);

		return event;
		
	}
	
	

	public boolean sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		
		if(handler == null)  {
			return false;
		}
		
		Message message = handler.obtainMessage(what, arg1, arg2, obj);
		return handler.sendMessage(message);
	}

	

	public int sendMessageAll(int what, int arg1, int arg2, Object obj) {

		int result = 0x0;

		if (this.mConnectionMap.isEmpty()) {
			return result;
		}

		Set<Integer> keyset = this.mConnectionMap.keySet();

		if (keyset == null) {
			return result;
		}

		Iterator<Integer> it = keyset.iterator();
		StubConnectionEvent event = null;

		while (it.hasNext()) {

			// Any what other than the two states, such as SERVICE_CONNECT_FAIL, is sent to every
			// handler and leaves all states unchanged.
			event = this.mConnectionMap.get(it.next());
			boolean send = true;

			// Example: three handlers in states 1, 3 and 3, with what=1. The first is skipped, the
			// other two are set to 1 and sent the message, and the result is 2 if both posts
			// succeed.
			if (what == ServiceAgentStubConstant.SERVICE_CONNECTED) {
				if (event.getState() == ServiceAgentStubConstant.SERVICE_CONNECTED) {
					send = false;
				} else {
					// The state is set before sending, so a failed post still marks the handler
					// connected and later broadcasts skip it.
					event.setState(ServiceAgentStubConstant.SERVICE_CONNECTED);
				}
			} else if (what == ServiceAgentStubConstant.SERVICE_DISCONNECTED) {
				if (event.getState() == ServiceAgentStubConstant.SERVICE_DISCONNECTED) {
					send = false;
				} else {
					event.setState(ServiceAgentStubConstant.SERVICE_DISCONNECTED);
				}
			}

			if (send) {
				if (this.sendMessage(event.getHandler(), what, arg1, arg2, obj)) {
					// Only successful posts are counted.
					result++;
				}
			}
		}

		return result;
	}
	

	/**
	 * Drops every registration but leaves mState as it was.
	 */
	public void removeAll() {
		this.mConnectionMap.clear();
	}
}
