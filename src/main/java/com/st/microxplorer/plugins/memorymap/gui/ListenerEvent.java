package com.st.microxplorer.plugins.memorymap.gui;

/** Event Listener */
public interface ListenerEvent extends ListenerRoot 
{  
  /**
   * Send Event
   * @param eo: Event to send
   * @return the result of the event handling
   */
  boolean sendEvent(EventsObject eo);
}
